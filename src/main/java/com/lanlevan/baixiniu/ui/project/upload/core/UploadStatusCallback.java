/*
 * Records an upload's state, byte count and retry data on its UploadFile and replays events on a
 * private HandlerThread started in the constructor. Upload code calls the on* methods from its own
 * threads. onProgress and onRetry update counters under increaseLock at once, while progress,
 * retry, pause, error and completion events are posted as messages whose handle* methods run on
 * the looper in the order they were sent. Progress messages are throttled by both elapsed
 * milliseconds and accumulated bytes. Once handleMessage sees a code that UploadState.isOver
 * accepts, the thread quits, and sendMessage logs and drops any later event.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.lanlevan.module.libs.LogUtil;

/**
 * 文件上传状态回调
 */
public class UploadStatusCallback implements Handler.Callback {

    private HandlerThread handlerThread;
    private Handler handler;

    private static final String ALREADY_DEAD_MESSAGE = "require callback %d but the host thread of the flow has already dead, what is occurred because of there are several reason can final this flow on different thread.";


    private UploadFile uploadFile;
    private int callbackProgressMinInterval;
    /**
     * Byte step set by onConnected. The value -1 disables progress callbacks; until onConnected
     * runs it holds 0.
     */
    private long callbackMinIntervalBytes;
    /**
     * Written on the handler thread in handleProgress and read on the caller thread in
     * isNeedCallbackToUser, hence volatile.
     */
    private volatile long lastCallbackTimestamp;
    /**
     * Bytes reported since the last delivered progress callback; changed under increaseLock and
     * cleared after each callback or retry.
     */
    private volatile long callbackIncreaseBuffer;
    private final Object increaseLock;
    private int callbackProgressMaxCount;
    private int maxRetryTimes;
    private ProcessParams processParams;

    private static final int CALLBACK_SAFE_MIN_INTERVAL_MILLIS = 5;
    private static final int CALLBACK_SAFE_MIN_INTERVAL_BYTES = 1;
    private static final int NO_ANY_PROGRESS_CALLBACK = -1;

    public UploadStatusCallback(UploadFile uploadFile) {
        // Defaults are 3 retries, the 5 ms floor as the interval and one progress callback; with a
        // total of 1000 this gives a 500-byte step.
        this(uploadFile, 3, CALLBACK_SAFE_MIN_INTERVAL_MILLIS, 1);
    }

    /**
     * Intervals below the 5 ms floor are raised to it, so passing 2 yields 5.
     */
    public UploadStatusCallback(UploadFile uploadFile, int __maxRetryingTimes, int __callbackProgressMinInterval, int __callbackProgressMaxCount) {
        this.lastCallbackTimestamp = 0L;
        this.callbackIncreaseBuffer = 0L;
        this.increaseLock = new Object();
        this.uploadFile = uploadFile;
        // 进度回调最小时间间隔
        this.callbackProgressMinInterval = __callbackProgressMinInterval >= CALLBACK_SAFE_MIN_INTERVAL_MILLIS ? __callbackProgressMinInterval : CALLBACK_SAFE_MIN_INTERVAL_MILLIS;
        // 进度回调次数
        this.callbackProgressMaxCount = __callbackProgressMaxCount;
        this.processParams = new ProcessParams();
        // 重连次数
        this.maxRetryTimes = __maxRetryingTimes;
        // The thread is started before the Handler is built because getLooper only returns a
        // looper for a running thread.
        this.handlerThread = new HandlerThread("upload-status-callback");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this);
    }

    /**
     * Splits the total into count+1 steps. A total of 1000 with a count of 1 gives 1000/2 = 500
     * bytes, while a total of 1 gives 0, which is raised to 1. A non-positive count returns -1 to
     * switch callbacks off, and an unknown total of -1 yields 1.
     */
    private static long calculateCallbackMinIntervalBytes(long totalLength, long callbackProgressMaxCount) {
        if (callbackProgressMaxCount <= 0L) {
            return -1L;
        } else if (totalLength == -1L) {
            return 1L;
        } else {
            long callbackMinIntervalBytes = totalLength / (callbackProgressMaxCount + 1L);
            return callbackMinIntervalBytes <= 0L ? 1L : callbackMinIntervalBytes;
        }
    }

    public boolean isAlive() {
        // Becomes false once handleMessage has quit the thread on a final code.
        return this.handlerThread != null && this.handlerThread.isAlive();
    }

    public void onPending() {
        this.uploadFile.setState((byte) 1);
        this.onStatusChanged((byte) 1);
    }

    public void onStartThread() {
        this.uploadFile.setState((byte) 6);
        this.onStatusChanged((byte) 6);
    }

    public void onConnected(boolean isResuming, long total, String resumeETag, String resumeFilePath) throws IllegalArgumentException {
        this.processParams.setResuming(isResuming);
        this.uploadFile.setState((byte) 2);
        this.uploadFile.setTotal(total);
        this.onStatusChanged((byte) 2);
        // Before this call the byte step is 0, so any non-negative buffer passes the byte test;
        // from here on it is derived from the total.
        this.callbackMinIntervalBytes = calculateCallbackMinIntervalBytes(total, callbackProgressMaxCount);
    }

    public void onProgress(long increaseBytes) {
        synchronized (increaseLock) { //线程同步
            // The buffer adds the increase since the previous report; the passed value becomes
            // sofar.
            callbackIncreaseBuffer += increaseBytes - uploadFile.getSofar();
            // With sofar at 200 and a passed value of 500, the buffer grows by 300 and sofar
            // becomes 500.
            uploadFile.setSofar(increaseBytes);
        }
        uploadFile.setState((byte) 3);
        long now = SystemClock.elapsedRealtime();
        boolean needCallbackToUser = isNeedCallbackToUser(now);
        // Without a handler, the progress step runs inline and is told whether the thresholds were
        // met. With one, a message is posted only when they were met, and handleMessage then
        // passes true.
        if (handler == null) {
            handleProgress(now, needCallbackToUser);
        } else if (needCallbackToUser) {
            sendMessage(handler.obtainMessage(3));
        }
    }

    public void onRetry(Exception e, int curRetryTimes, long increaseBytesReset) {
        synchronized (increaseLock) {
            // Progress is rolled back by increaseBytesReset, so a sofar of 800 with a reset of 300
            // leaves 500; the pending buffer is discarded so it cannot trigger a callback.
            callbackIncreaseBuffer = 0;
            uploadFile.setSofar(uploadFile.getSofar() - increaseBytesReset);
        }
        if (handler == null) {
            handleRetry(e, curRetryTimes);
        } else {
            // arg1 carries the retry count and obj the exception, which handleMessage unpacks for
            // handleRetry.
            sendMessage(handler.obtainMessage(5, curRetryTimes, 0, e));
        }
    }

    public void onPaused() {
        if (handler == null) {
            handlePaused();
        } else {
            sendMessage(handler.obtainMessage(-2));
        }
    }

    public void onError(Exception e) {
        if (handler == null) {
            handleError(e);
        } else {
            sendMessage(handler.obtainMessage(-1, e));
        }
    }

    public void onCompleted(String url) {
        if (handler == null) {
            handleCompleted(url);
        } else {
            // The URL travels in the message's Bundle under "url", the key handleMessage reads
            // back.
            Message msg = handler.obtainMessage(-3);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            msg.setData(bundle);
            sendMessage(msg);
        }
    }

    private void sendMessage(Message message) {
        if (!handlerThread.isAlive()) {
            LogUtil.i(this, ALREADY_DEAD_MESSAGE, message.what);
        } else {
            try {
                handler.sendMessage(message);
            } catch (IllegalStateException e) {
                // The thread can quit between the isAlive check and the send. The exception is
                // swallowed and logged only if the thread has died by then; while the thread is
                // alive it is rethrown.
                if (handlerThread.isAlive()) {
                    throw e;
                }
                LogUtil.i(this, ALREADY_DEAD_MESSAGE, message.what);
            }

        }
    }

    /**
     * Runs on the handler thread, so the handle* methods execute in posting order; returning true
     * marks each message as handled.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                handleProgress(SystemClock.elapsedRealtime(), true);
                break;
            case 5:
                handleRetry((Exception) msg.obj, msg.arg1);
                break;
            case -2:
                handlePaused();
                break;
            case -3:
                Bundle bundle = msg.getData();
                handleCompleted(bundle.getString("url"));
                break;
            case -1:
                handleError((Exception) msg.obj);
        }

        // After a final code the looper quits, and any event sent afterward is logged by
        // sendMessage instead of delivered.
        if (UploadState.isOver(msg.what)) {
            handlerThread.quit();
        }

        return true;
    }

    private void onStatusChanged(byte status) {

    }

    private void handleProgress(long now, boolean needCallback) {
        //回调百分比
        if (uploadFile.getSofar() == uploadFile.getTotal()) {
            return;
        }
        if (needCallback) {
            // Storing the time and zeroing the buffer restart both thresholds, so the next
            // callback needs another full byte step and interval.
            this.lastCallbackTimestamp = now;
            this.onStatusChanged((byte) 3);
            synchronized (this.increaseLock) {
                this.callbackIncreaseBuffer = 0L;
            }
        }
    }

    private void handleCompleted(String url) {
        this.uploadFile.setState((byte) -3);
        this.uploadFile.setUploadUrl(url);
        this.onStatusChanged((byte) -3);
        FileUploadBroadcastHandler.sendCompletedBroadcast(uploadFile);
    }

    private void handleRetry(Exception e, int curRetryTimes) {
        this.processParams.setException(e);
        // Stores the retries remaining; with the default of 3 and a curRetryTimes of 1 it records
        // 2.
        this.processParams.setRetryingTimes(this.maxRetryTimes - curRetryTimes);
        this.uploadFile.setState((byte) 5);
        this.onStatusChanged((byte) 5);
    }


    private void handlePaused() {
        this.uploadFile.setState((byte) -2);
        this.onStatusChanged((byte) -2);
    }

    private void handleError(Exception e) {
        this.processParams.setException(e);
        this.uploadFile.setState((byte) -1);
        this.onStatusChanged((byte) -1);
    }


    private boolean isNeedCallbackToUser(long now) {
        long elapseTime = now - this.lastCallbackTimestamp;
        // All three conditions must hold: callbacks are enabled, at least one byte step is
        // buffered, and the interval has passed. With a 500-byte step and 5 ms, 600 buffered bytes
        // only 3 ms after the last callback give false.
        return this.callbackMinIntervalBytes != -1L && this.callbackIncreaseBuffer >= this.callbackMinIntervalBytes && elapseTime >= this.callbackProgressMinInterval;
    }

    /**
     * Per-upload details: the resume flag passed to onConnected, the last exception from a retry
     * or error, and the retries left as computed in handleRetry.
     */
    public static class ProcessParams {
        private boolean isResuming;
        private Exception exception;
        private int retryingTimes;

        void setResuming(boolean isResuming) {
            this.isResuming = isResuming;
        }

        public boolean isResuming() {
            return this.isResuming;
        }

        void setException(Exception e) {
            this.exception = e;
        }

        void setRetryingTimes(int retryingTimes) {
            this.retryingTimes = retryingTimes;
        }

        public Exception getException() {
            return this.exception;
        }

        public int getRetryingTimes() {
            return this.retryingTimes;
        }
    }
}
