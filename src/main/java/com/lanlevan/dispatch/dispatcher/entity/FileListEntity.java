/*
 * Mutable holder for one entry of the camera's file list. Each field is a String with its own
 * getter and setter, and none of them is validated or converted, so the time and size stay text.
 * Callers must parse them and handle null.
 */
package com.lanlevan.dispatch.dispatcher.entity;

/**
 * 相机文件列表中的一项：文件名、相机内路径、下载/播放/缩略图地址、时间和大小。
 */
public class FileListEntity {
    private String fileName;
    private String cameraPath; // 相机内的完整路径
    private String httpPath; // 下载地址
    private String playbackUrl; // 播放地址
    private String thumbPath; // 缩略图地址
    private String time; // 创建时间，形如 2018/01/01 12:00:00
    /**
     * Set as text, so a caller that needs a byte count has to parse it and deal with null or
     * non-numeric values.
     */
    private String size; // 字节数

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCameraPath() {
        return cameraPath;
    }

    public void setCameraPath(String cameraPath) {
        this.cameraPath = cameraPath;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
