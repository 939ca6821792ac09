/*
 * Process-wide entry point that forwards upload, pause, delete and remove requests to the
 * UploadQueueImpl instance. Null or empty upload input is dropped, and the upload methods return
 * this object so calls can be chained.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import java.util.ArrayList;

public class UploadTask {
    private static volatile UploadTask uploadTask;

    private UploadQueueImpl uploadQueue;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even when
     * threads race.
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


    private UploadTask() {
        uploadQueue = UploadQueueImpl.getInstance();
    }

    public boolean hasUploadingFile()  {
        return uploadQueue.hasUploadingFile();
    }

    public UploadTask upload(UploadFile uploadFile) {
        if (uploadFile != null) {
            uploadQueue.upload(uploadFile);
        }

        return this;
    }

    public UploadTask upload(ArrayList<UploadFile> fileUploadList) {
        if (fileUploadList != null && !fileUploadList.isEmpty()) {
            uploadQueue.upload(fileUploadList);
        }

        return this;
    }

    /**
     * Files are addressed by uuid here and in delete, but by RunnableUpload in remove.
     */
    public void pause(long fileUuid) {
        uploadQueue.pause(fileUuid);
    }

    public void delete(long fileUuid) {
        uploadQueue.delete(fileUuid);
    }

    public void remove(final RunnableUpload task) {
        uploadQueue.remove(task);
    }

    public void pauseAll() {
        uploadQueue.pauseAll();
    }


}
