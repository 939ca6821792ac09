package com.lanlevan.ambarella.api;

/**
 * Progress and result of AmbaSdk.putFile. Progress is posted to the main thread, onSuccess and
 * onFailed run on the sending thread.
 */
public interface FileSendListener {
    void onSuccess();

    void onFailed();

    void onProgress(int progress);
}
