package com.norlavo.baixiniu.ui.project.upload.core;

import java.util.ArrayList;

/**
 * 上传状态
 */
public interface UploadStateChangedListener<T extends UploadFile> {
    /**
     *初始化上传队列
     */
    void onCreateUploadFileQueue(ArrayList<T> uploadFiles);

    /**
     * 上传状态
     */
    void onUploadStateChange(T uploadFile);

    /**
     * 上传失败
     */
    void onUploadFailure(T uploadFile, int errorCode);

    /**
     * 上传进度
     */
    void onUploadProgress(T uploadFile, double percent);

    /**
     * 上传成功
     */
    void onUploadSuccess(T uploadFile);
}
