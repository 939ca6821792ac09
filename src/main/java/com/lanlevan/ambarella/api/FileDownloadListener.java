/*
 * Download callbacks whose defaults only log through SdkLog, except onFailure, which does nothing;
 * subclasses override what they need.
 */
package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.util.SdkLog;

import java.io.File;

public abstract class FileDownloadListener {
    public void onSuccess(File file) {
        SdkLog.logInfo("download " + file.getAbsolutePath() + " success!");
    }

    public void onFailure() {
    }

    /**
     * progress arrives from the caller; it is not computed here from written and total.
     */
    public void onProgress(String fileName, long written, long total, int progress) {
        SdkLog.logInfo("download progress:" + fileName + ",written:" + written + ",total:" + total + ",progress:" + progress);
    }

    public void onFinish(String url) {
        SdkLog.logInfo("download " + url + " finish!");
    }
}
