package com.lanlevan.baixiniu.ui.project.upload.core;

import java.io.IOException;

/**
 * Callbacks from an upload run: progress, completion and errors. isRetry decides whether a given
 * exception leads to another attempt.
 */
public interface ProcessCallback {

    /**
     * method call on onComplete()
     *
     * @throws IOException exception
     */
    void onCompleted(RunnableUpload runnableUpload, long bytesWritten, long totalBytes) throws IOException;

    void onProgress(long writingPercent);

    void onError(Exception e);

    void onRetry(Exception e, long reTryCount);

    /**
     * @param e exception
     * @return couldRetry
     */
    boolean isRetry(Exception e);


    void syncProgressFromCache();

}
