/*
 * Base class for upload tasks run by FileUploadThreadPool. Subclasses supply getId and extend run.
 * This class holds the alive flag and an error-retry counter capped at three, and reports the
 * pending and paused states to an optional RunnableUploadStateChange. pause clears alive and uses
 * up the retry budget, so an error that arrives later stops the task instead of retrying it.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import com.lanlevan.module.libs.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动线程任务
 */
public abstract class RunnableUpload implements Runnable {

    /**
     * 出错重试次数上限
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * Counts the retries made by onErrorRetry. It is volatile so that pause, called from another
     * thread, can set it to the limit.
     */
    private volatile int retryTime;

    //是否需要进行强制重新下载
    private boolean isForceReDownload = false;

    //是否强制要求wifi才能下载
    private boolean isWifiRequired = true;

    /**
     * Starts true, so a task that has just been created or queued already reports as alive before
     * it runs.
     */
    private volatile boolean alive = true;

    RunnableUploadStateChange runnableUploadStateChange;

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    UploadStatusCallback mUploadStatusCallback;

    public void setStatusCallback(UploadStatusCallback callback) {
        mUploadStatusCallback = callback;
    }

    public abstract Long getId();

    public RunnableUpload setRunnableUploadStateChange(RunnableUploadStateChange stateChange) {
        this.runnableUploadStateChange = stateChange;
        return this;
    }

    /**
     * 上传出错重试
     */
    boolean onErrorRetry() {
        // Example: errors seen with retryTime at 0, 1 and 2 each trigger a retry. The fourth error
        // finds 3, clears alive and returns false. Each retry calls run on the current thread, so
        // it finishes before this method returns.
        if (retryTime < MAX_RETRY_TIME) {
            //异常后再进行上传
            retryTime++;
            LogUtil.i(this, "异常重试第 %s 次 !!!", retryTime);
            run();
            LogUtil.i(this, "开始重试 !!!");
            return true;
        }
        setAlive(false);
        return false;
    }


    /**
     * 任务进入等待
     */
    public void pending() {
        if (runnableUploadStateChange != null) {
            runnableUploadStateChange.pendingRunnable();
        }
    }

    public void pause() {
        setAlive(false);
        //关闭失败重试机制
        retryTime = 3;
        if (runnableUploadStateChange != null) {
            runnableUploadStateChange.pauseRunnable();
        }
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

    @Override
    public void run() {
        // Lowers the priority of whichever thread calls run, including the thread that calls it
        // again from onErrorRetry.
        pending();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /*获取响应中的文件地址
     * @param jsonObject 返回响应的jsonObject
     * @return url
     */
    public String getJsonResponseFileUrl(JSONObject jsonObject) {
        // Returns the string at data.url. It returns null when the object is null, when either key
        // is missing, or when a JSONException is thrown, for example when data is not an object.
        if (jsonObject != null) {
            LogUtil.i(this, "getJsonResponseFileUrl()-->" + jsonObject.toString());
            try {
                if (jsonObject.has("data")){
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject != null && jsonObject.has("url")) {
                        return jsonObject.getString("url");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public interface RunnableUploadStateChange {
        /**
         * 任务等待
         */
        void pendingRunnable();

        /**
         * 任务暂停
         */
        void pauseRunnable();
    }
}
