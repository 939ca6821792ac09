/*
 * Turns upload events from the uploading thread into state changes on an UploadFile, and replays
 * most of them on a private HandlerThread. Each event method first records state. It then posts a
 * Message to the handler, or runs the matching handle method inline when no handler exists.
 * Progress is throttled: onConnected derives a byte step from the total length, and onProgress
 * adds bytes under increaseLock. A PROGRESS message is posted only when both that byte step and a
 * minimum time gap are met. A message for a state that UploadState.isOver reports as final quits
 * the thread, so later events are only logged.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.lanlevan.module.libs.LogUtil;

public class UploadStatusCallback implements Handler.Callback {

    /**
     * Lower bound for the time gap between progress reports; smaller values given to the
     * constructor are raised to this.
     */
    private static final int CALLBACK_SAFE_MIN_INTERVAL_MILLIS = 5;
    /**
     * Byte step used when the total length is unknown or too small to divide.
     */
    private static final int CALLBACK_SAFE_MIN_INTERVAL_BYTES = 1;
    /**
     * Marker stored in callbackMinIntervalBytes to switch progress reports off.
     */
    private static final int NO_ANY_PROGRESS_CALLBACK = -1;
    /**
     * Elapsed-realtime time of the last reported progress; written on the handler thread and read
     * on the uploading thread, hence volatile.
     */
    private volatile long lastCallbackTimestamp = 0;
    /**
     * Bytes uploaded since the last reported progress; changed only under increaseLock but read
     * without it in isNeedCallbackToUser.
     */
    private volatile long callbackIncreaseBuffer = 0;
    private final Object increaseLock = new Object();
    private static final String ALREADY_DEAD_MESSAGE = "require callback %d but the host thread of the flow has already dead, what is occurred because of there are several reason can final this flow on different thread.";
    private Handler handler;
    private HandlerThread handlerThread;
    private UploadFile uploadFile;
    private ProcessParams processParams;
    private int maxRetryTimes;
    private int callbackProgressMinInterval;
    private long callbackMinIntervalBytes;
    /**
     * Upper count of progress reports per upload, turned into a byte step by onConnected; zero or
     * less disables progress reports.
     */
    private int callbackProgressMaxCount;

    /**
     * Uses three retries and passes the constant 1 as the report count, so the byte step becomes
     * half the total length, e.g. 1000 bytes gives 500.
     */
    public UploadStatusCallback(final UploadFile uploadFile) {
        this(uploadFile, 3, CALLBACK_SAFE_MIN_INTERVAL_MILLIS, CALLBACK_SAFE_MIN_INTERVAL_BYTES);
    }

    public UploadStatusCallback(final UploadFile uploadFile, final int maxRetryTimes, final int callbackProgressMinInterval,
                         final int callbackProgressMaxCount) {
        this.uploadFile = uploadFile;
        // Clamps the gap: 2 becomes 5, while 20 stays 20.
        this.callbackProgressMinInterval = callbackProgressMinInterval >=
                CALLBACK_SAFE_MIN_INTERVAL_MILLIS ? callbackProgressMinInterval : CALLBACK_SAFE_MIN_INTERVAL_MILLIS;
        this.callbackProgressMaxCount = callbackProgressMaxCount;
        this.processParams = new ProcessParams();
        this.maxRetryTimes = maxRetryTimes;
        // Each instance starts its own thread, which keeps running until a final-state message
        // quits it.
        handlerThread = new HandlerThread("upload-status-callback");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

    }

    public boolean isAlive() {
        return handlerThread != null && handlerThread.isAlive();
    }

    public void onPending() {
        uploadFile.setState(UploadState.PENDING);
        onStatusChanged(UploadState.PENDING);
    }

    public void onStartThread() {
        uploadFile.setState(UploadState.STARTED);
        onStatusChanged(UploadState.STARTED);
    }

    public void onConnected(boolean isResuming, long totalLength, String eTag, String fileName) throws
            IllegalArgumentException {
        processParams.setResuming(isResuming);
        uploadFile.setState(UploadState.CONNECTED);
        uploadFile.setTotal(totalLength);
        onStatusChanged(UploadState.CONNECTED);
        // callbackMinIntervalBytes stays 0 until this runs, so onConnected must come before the
        // first onProgress for the byte step to apply.
        callbackMinIntervalBytes = calculateCallbackMinIntervalBytes(totalLength, callbackProgressMaxCount);
    }

    /**
     * Returns -1 when reports are off, 1 for an unknown length of -1, else total / (count + 1)
     * floored at 1; e.g. total 3 with count 9 gives 3 / 10 = 0, so 1.
     */
    private static long calculateCallbackMinIntervalBytes(long totalLength, final long callbackProgressMaxCount) {
        if (callbackProgressMaxCount <= 0) {
            return NO_ANY_PROGRESS_CALLBACK;
        } else if (totalLength == -1) {
            return CALLBACK_SAFE_MIN_INTERVAL_BYTES;
        }

        long interval = totalLength / (callbackProgressMaxCount + 1);
        return ((interval <= 0) ? CALLBACK_SAFE_MIN_INTERVAL_BYTES : interval);
    }

    public void onProgress(long soFarBytes) {
        // The delta is taken before sofar is overwritten, and under the lock so it does not
        // interleave with the resets in onRetry and handleProgress.
        synchronized (increaseLock) {
            // Adds the increase since the previous progress report.
            callbackIncreaseBuffer += soFarBytes - uploadFile.getSofar();
            uploadFile.setSofar(soFarBytes);
        }
        uploadFile.setState(UploadState.PROGRESS);
        final long currentTimestamp = SystemClock.elapsedRealtime();
        // The throttle decision is made here on the caller's thread; the handler then reports
        // unconditionally, so posting or not posting is the throttle.
        final boolean isNeedCallback = isNeedCallbackToUser(currentTimestamp);
        if (handler == null) {
            handleProgress(currentTimestamp, isNeedCallback);
            return;
        }
        if (isNeedCallback) {
            sendMessage(handler.obtainMessage(UploadState.PROGRESS));
        }
    }

    public void onRetry(Exception ex, int retryingTimes, long soFarBytes) {
        // Clears the pending bytes and takes soFarBytes off the stored progress, so the next
        // onProgress measures its delta from the lowered value.
        synchronized (increaseLock) {
            callbackIncreaseBuffer = 0;
            uploadFile.setSofar(uploadFile.getSofar() - soFarBytes);
        }
        if (handler == null) {
            handleRetry(ex, retryingTimes);
            return;
        }
        sendMessage(handler.obtainMessage(UploadState.RETRY, retryingTimes, 0, ex));
    }

    public void onPaused() {
        if (handler == null) {
            handlePaused();
            return;
        }
        sendMessage(handler.obtainMessage(UploadState.PAUSED));
    }

    public void onError(Exception ex) {
        if (handler == null) {
            handleError(ex);
            return;
        }
        sendMessage(handler.obtainMessage(UploadState.ERROR, ex));
    }

    public void onCompleted(String uploadUrl) {
        if (handler == null) {
            handleCompleted(uploadUrl);
            return;
        }
        final Message message = handler.obtainMessage(UploadState.COMPLETED);
        final Bundle data = new Bundle();
        data.putString("url", uploadUrl);
        message.setData(data);
        sendMessage(message);
    }

    private void sendMessage(final Message message) {
        // The thread quits after a final state, and events that arrive afterwards are only logged,
        // not delivered.
        if (!handlerThread.isAlive()) {
            LogUtil.i(this, ALREADY_DEAD_MESSAGE, message.what);
            return;
        }
        try {
            handler.sendMessage(message);
        } catch (IllegalStateException e) {
            if (!handlerThread.isAlive()) {
                LogUtil.i(this, ALREADY_DEAD_MESSAGE, message.what);
                return;
            }
            throw e;
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case UploadState.PROGRESS:
                final long currentTimestamp = SystemClock.elapsedRealtime();
                // Passes true because onProgress already decided to report before posting.
                handleProgress(currentTimestamp, true);
                break;
            case UploadState.COMPLETED:
                final Bundle data = msg.getData();
                // Reads the URL under the same "url" key that onCompleted put into the Bundle.
                handleCompleted(data.getString("url"));
                break;
            case UploadState.RETRY:
                handleRetry((Exception) msg.obj, msg.arg1);
                break;
            case UploadState.ERROR:
                handleError((Exception) msg.obj);
                break;
            case UploadState.PAUSED:
                handlePaused();
                break;
        }
        // Quitting here ends the looper, so this instance handles no events after its first final
        // state.
        if (UploadState.isOver(msg.what)) {
            handlerThread.quit();
        }
        return true;
    }

    private void handleProgress(final long currentTimestamp, final boolean isNeedCallback) {
        // No report is made when so-far equals total; the completed event covers the end.
        if (uploadFile.getSofar() == uploadFile.getTotal()) {
            return;
        }
        if (isNeedCallback) {
            // Only a report that is actually made resets the timestamp and buffer, so unreported
            // bytes keep adding up toward the next step.
            lastCallbackTimestamp = currentTimestamp;
            onStatusChanged(UploadState.PROGRESS);
            synchronized (increaseLock) {
                callbackIncreaseBuffer = 0;
            }
        }
    }

    /**
     * Requires reports enabled, the buffer at least the byte step, and the gap at least the
     * minimum interval; e.g. step 500 and buffer 620 give false after 3 ms but true after 6 ms.
     */
    private boolean isNeedCallbackToUser(final long currentTimestamp) {
        final long spantimestamp = currentTimestamp - lastCallbackTimestamp;
        return callbackMinIntervalBytes != NO_ANY_PROGRESS_CALLBACK && callbackIncreaseBuffer >= callbackMinIntervalBytes
                && spantimestamp >= callbackProgressMinInterval;
    }

    private void handleCompleted(final String uploadUrl) {
        uploadFile.setState(UploadState.COMPLETED);
        uploadFile.setUploadUrl(uploadUrl);
        onStatusChanged(UploadState.COMPLETED);
        FileUploadBroadcastHandler.sendCompletedBroadcast(uploadFile);
    }


    private void handleRetry(final Exception ex, final int retryingTimes) {
        processParams.setException(ex);
        // Stores retries left: with 3 allowed and retryingTimes 1, this is 2.
        processParams.setRetryingTimes(maxRetryTimes - retryingTimes);
        uploadFile.setState(UploadState.RETRY);
        onStatusChanged(UploadState.RETRY);
    }

    private void handlePaused() {
        uploadFile.setState(UploadState.PAUSED);
        onStatusChanged(UploadState.PAUSED);
    }

    private void handleError(final Exception ex) {
        processParams.setException(ex);
        uploadFile.setState(UploadState.ERROR);
        onStatusChanged(UploadState.ERROR);
    }

    private void onStatusChanged(final byte status) {
    }

    /**
     * Extra per-upload detail kept beside the UploadFile state: the resume flag from onConnected,
     * the last exception from a retry or error, and the retries left. Its setters are
     * package-private, so only this package writes them.
     */
    public static class ProcessParams {

        private Exception exception;

        private boolean isResuming;

        private int retryingTimes;

        void setResuming(final boolean resuming) {
            isResuming = resuming;
        }

        public boolean isResuming() {
            return isResuming;
        }

        void setException(final Exception ex) {
            exception = ex;
        }

        void setRetryingTimes(final int retryingTimes) {
            this.retryingTimes = retryingTimes;
        }

        public Exception getException() {
            return exception;
        }

        public int getRetryingTimes() {
            return retryingTimes;
        }

    }
}
