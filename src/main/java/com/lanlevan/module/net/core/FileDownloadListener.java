/*
 * Optional download hooks with logging defaults under one tag, so a subclass overrides only what
 * it needs; onProgress does nothing by default and receives the bytes done, the total bytes and a
 * percentage.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;

import java.io.File;

/**
 * 下载文件的回调
 */

public abstract class FileDownloadListener {

    private static final String TAG = "FileDownloadListener";

    protected void onStart(String url) {
        LogUtil.i(TAG, "start download " + url);
    }

    protected void onFailure(String url, int statusCode, Throwable error) {
        LogUtil.i(TAG, "download " + url + " failure," + error.getMessage());
    }

    protected void onProgress(String url, long progress, long total, int percent) {
    }

    protected void onFinish(String url) {
        LogUtil.i(TAG, "download " + url + " finish!");

    }

    protected void onSuccess(String url, File file) {
        LogUtil.i(TAG, "download " + url + " file success!");
    }
}
