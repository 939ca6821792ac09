/*
 * Callbacks for DownLoadManager tasks. A task reports onStart and onProgress steps, then ends with
 * onStop, onError or onSuccess. A task stopped before it began gets only onStop.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.SQLDownLoadInfo;

/**
 * 下载任务状态回调，均在主线程调用；progress 为 0–100。
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo downLoadInfo);

    void onProgress(SQLDownLoadInfo downLoadInfo, int progress);

    void onStop(SQLDownLoadInfo downLoadInfo);

    void onError(SQLDownLoadInfo downLoadInfo, DownloadFailReason failType);

    void onSuccess(SQLDownLoadInfo downLoadInfo);
}
