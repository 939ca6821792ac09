/*
 * Callbacks for an upload's state change, its failure with one of the error codes below, its
 * success, and its progress, typed by the item being uploaded.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

public interface UploadStateChangedListener<T> {

    int ERROR_CODE_UPLOAD = -1;
    int ERROR_CODE_IO = 0;
    int ERROR_CODE_NETWORK = 1;
    int ERROR_CODE_OTHERS = 2;
    int ERROR_CODE_OUTOFMEMORY = 3;
    int ERROR_CODE_FILENOTEXIT = 4;


    void onUploadStateChange(T t);

    void onUploadFailure(T t, int errorCode);

    void onUploadSuccess(T t);

    void onUploadProgress(T t, double percent);
}
