/*
 * Holds why a download failed as a FailType category plus a free-text message; both are fixed in
 * the constructor and only read afterwards, and neither is checked, so either may be null.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

/**
 * 下载失败原因：类型和说明。
 */
public class DownloadFailReason {

    public enum FailType {
        //网络或服务器错误
        NETWORK,
        //服务器应答不是 2xx
        SERVER,
        //本地文件写入失败
        FILE
    }

    private final FailType type;
    private final String message;

    public DownloadFailReason(FailType type, String message) {
        this.type = type;
        this.message = message;
    }

    public FailType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
