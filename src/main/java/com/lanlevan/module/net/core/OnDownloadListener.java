/*
 * Callback contract for one file download, reporting progress, success or failure by url and save
 * path.
 */
package com.lanlevan.module.net.core;

/**
 * 文件下载的回调 (在下载线程上调用)
 */
public interface OnDownloadListener {

    void onDownloadSuccess(String url, String savePath);

    /**
     * @param progress 百分比 0 - 100
     */
    void onDownloading(String url, String savePath, int progress);

    void onDownloadFailed(String url, String savePath, Exception e);
}
