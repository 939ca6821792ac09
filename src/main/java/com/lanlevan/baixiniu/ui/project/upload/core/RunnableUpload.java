/*
 * Base for upload tasks run on the thread pool: subclasses supply the id and extend run(), while
 * this class holds the alive flag and the retry counter that both the worker thread and the
 * controlling threads read. run() reports the pending state to the attached
 * RunnableUploadStateChange and lowers the worker to background priority. pause() clears alive and
 * uses up the retries. onErrorRetry() re-runs the task on the calling thread at most three times,
 * and getJsonResponseFileUrl pulls the uploaded file's URL out of a response body.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import com.lanlevan.module.libs.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RunnableUpload implements Runnable {

    private static final int MAX_RETRY_TIME = 3;

    private boolean isForceReDownload = false;

    private boolean isWifiRequired = true;

    /**
     * task fuse
     */
    private volatile boolean alive = true;

    /**
     * retry time
     */
    private volatile int retryTime;


    UploadStatusCallback mUploadStatusCallback;
    RunnableUploadStateChange runnableUploadStateChange;

    /**
     * set task fuse
     *
     * @param alive
     */
    public void setAlive(boolean alive) {
        this.alive = alive;
    }


    public void setStatusCallback(UploadStatusCallback uploadStatusCallback) {
        mUploadStatusCallback = uploadStatusCallback;
    }


    public RunnableUpload setRunnableUploadStateChange(RunnableUploadStateChange runnableDownloadStateChange) {
        this.runnableUploadStateChange = runnableDownloadStateChange;
        return this;
    }

    /**
     * retry
     */
    boolean onErrorRetry() {
        // Allows up to MAX_RETRY_TIME re-runs: with retryTime at 0, 1 and 2 the counter becomes 1,
        // 2 and 3, and each time run() is called directly on this thread, which invokes the
        // subclass override rather than submitting to the pool again; the fourth failure clears
        // alive and returns false.
        if (retryTime < MAX_RETRY_TIME) {
            retryTime++;
            LogUtil.i(this, "异常重试第 %s 次 !!!", retryTime);
            run();
            LogUtil.i(this, "开始重试 !!!");
            return true;
        } else {
            setAlive(false);
        }
        return false;
    }

    /**
     * notify the pending state
     */
    public void pending() {
        if (runnableUploadStateChange != null)
            runnableUploadStateChange.pendingRunnable();
    }


    /**
     * pause the task and stop retrying
     */
    public void pause() {
        setAlive(false);
        // Setting the counter to the limit makes any later onErrorRetry() return false, so a
        // paused task cannot restart itself from its error path.
        retryTime = MAX_RETRY_TIME;
        if (runnableUploadStateChange != null)
            runnableUploadStateChange.pauseRunnable();
    }


    public boolean isForceReDownload() {
        return isForceReDownload;
    }

    public void setForceReDownload(boolean forceReDownload) {
        isForceReDownload = forceReDownload;
    }

    public boolean isWifiRequired() {
        return isWifiRequired;
    }

    public void setWifiRequired(boolean wifiRequired) {
        isWifiRequired = wifiRequired;
    }


    public boolean isAlive() {
        return alive;
    }

    /**
     * notify pending and lower the thread priority to background
     */
    @Override
    public void run() {
        pending();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public abstract Long getId();


    public interface RunnableUploadStateChange {

        void pendingRunnable();

        void pauseRunnable();
    }


    public String getJsonResponseFileUrl(JSONObject jsonObject) {
        if (jsonObject != null) {
            LogUtil.i(this, "getJsonResponseFileUrl()-->" + jsonObject.toString());
            try {
                // Expects a body shaped like {"data": {"url": ...}}; a null input, a missing key,
                // or a data value that is not an object all give null.
                if (jsonObject.has("data")) {

                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                    if (dataJsonObject != null && dataJsonObject.has("url"))
                        return dataJsonObject.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
