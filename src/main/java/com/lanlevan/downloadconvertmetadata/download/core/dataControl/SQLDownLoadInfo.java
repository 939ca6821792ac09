/*
 * Mutable record of one download task: its identifiers, source URL, file name and save path, plus
 * total and downloaded sizes in bytes, each read and written through plain getters and setters.
 */
package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

/**
 * 一个下载任务的信息：任务ID、网址、文件名、保存路径、总大小和已下载大小（字节）。
 */
public class SQLDownLoadInfo {
    private String taskID;
    private String url;
    private String fileName;
    private String filePath;
    private String userID;
    /**
     * Both byte counts start at 0 until set, and the setters store values exactly as given.
     */
    private long fileSize;
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
