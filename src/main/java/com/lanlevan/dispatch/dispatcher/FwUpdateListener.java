/*
 * Callbacks for a firmware update's success, failure and int progress.
 */
package com.lanlevan.dispatch.dispatcher;

public interface FwUpdateListener {
    void onSuccess();

    void onFailure();

    void onProgress(int progress);
}
