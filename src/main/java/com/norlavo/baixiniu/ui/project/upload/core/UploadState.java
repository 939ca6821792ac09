/*
 * Upload state codes, where positive values are ongoing states and negative values are final
 * states.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

/**
 * 上传状态码(UploadFile.state 与 UploadStatusCallback 的消息码)
 */
public class UploadState {

    public static final byte PENDING = 1;
    public static final byte CONNECTED = 2;
    public static final byte PROGRESS = 3;
    public static final byte RETRY = 5;
    public static final byte STARTED = 6;
    public static final byte ERROR = -1;
    public static final byte PAUSED = -2;
    public static final byte COMPLETED = -3;

    /**
     * 完成、出错、暂停都是结束状态(小于 0)
     */
    public static boolean isOver(int status) {
        return status < 0;
    }
}
