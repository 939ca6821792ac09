/*
 * Exposes one process-wide UploadTask that forwards uploads, pauses, deletions and removals to
 * UploadQueueImpl.getInstance(); upload returns the same instance so calls can be chained.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import java.util.ArrayList;

public class UploadTask {

    private static volatile UploadTask uploadTask;

    private UploadQueueImpl uploadQueue;

    private UploadTask() {
        uploadQueue = UploadQueueImpl.getInstance();
    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to threads that
     * skip the lock.
     */
    public static UploadTask get() {
        if (uploadTask == null) {
            synchronized (UploadTask.class) {
                if (uploadTask == null) {
                    uploadTask = new UploadTask();
                }
            }
        }
        return uploadTask;
    }

    public boolean hasUploadingFile(){
        return uploadQueue.hasUploadingFile();
    }

    public UploadTask upload(UploadFile uploadFile) {
        // A null file is ignored.
        if (uploadFile != null){
            uploadQueue.upload(uploadFile);
        }
        return this;
    }

    /**
     * A null or empty list is skipped, and the same instance is still returned.
     */
    public UploadTask upload(ArrayList<UploadFile> uploadFiles) {
        // 添加链表
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            uploadQueue.upload(uploadFiles);
        }
        return this;
    }

    /**
     * 暂停上传文件
     *
     * @param uploadId 文件id
     */
    public void pause(long uploadId) {
        uploadQueue.pause(uploadId);
    }


    /**
     * 删除正在上传的文件
     */
    public void delete(long fileId) {
        uploadQueue.delete(fileId);
    }

    public void remove(RunnableUpload runnableUpload){
        uploadQueue.remove(runnableUpload);
    }

    /**
     * 暂停全部
     */
    public void pauseAll() {
        uploadQueue.pauseAll();
    }
}
