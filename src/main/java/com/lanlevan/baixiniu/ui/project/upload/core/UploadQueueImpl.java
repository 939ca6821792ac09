/*
 * Process-wide upload queue: a singleton created on first use that wraps each UploadFile in an
 * Uploader task and runs it on a FileUploadThreadPool built with 6 threads. Pause, retry and
 * delete calls are passed to that pool by task id. All uploads share the Qiniu manager built from
 * a configuration with 256 KB chunks and a 512 KB threshold.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import com.lanlevan.module.libs.LogUtil;
import com.qiniu.android.storage.Configuration;

import java.util.List;

public class UploadQueueImpl extends UploadQueue<UploadFile> {


    private static volatile UploadQueueImpl instance;
    private FileUploadThreadPool uploadThreadPool;

    private UploadQueueImpl() {
        uploadThreadPool = new FileUploadThreadPool(6);
    }

    public static UploadQueueImpl getInstance() {
        if (instance == null) {
            synchronized (UploadQueueImpl.class) {
                if (instance == null) {
                    instance = new UploadQueueImpl();
                }
            }
        }
        return instance;
    }

    @Override public Configuration initConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        builder.chunkSize(256 * 1024);        // 分段大小 256K
        // A 1 MB file is above the threshold, so it is sent as 1048576 / 262144 = 4 chunks.
        builder.putThreshhold(512 * 1024);        // 文件大于 512K 分段上传
        builder.connectTimeout(10);           // 连接超时 10 秒
        builder.responseTimeout(60);          // 服务器响应超时 60 秒
        return builder.build();
    }

    @Override public Long upload(UploadFile file) {
        // A new Configuration is built for each Uploader with the same settings that built the
        // shared manager.
        Uploader uploader = new Uploader(file, getUploadManager(), initConfiguration());
        // The pool records the task in its id map only when getId() is non-null; without an id,
        // pause, retry and delete cannot reach the task later.
        uploadThreadPool.execute(uploader);
        addListener(file.getUploadStateChangedListener());
        // May return null when the UploadFile was built with the path-only constructor.
        return file.getId();
    }


    public boolean hasUploadingFile() {
        return uploadThreadPool.hasUploadingFile();
    }

    @Override public void upload(List<UploadFile> list) {
        if (list != null && !list.isEmpty()) {
            for (UploadFile file : list) {
                upload(file);
            }
        }
    }

    @Override
    public void delete(long id) {
        LogUtil.i(this, "delete()");
        // Only a task still marked alive is paused and taken out of the executor's queue; other
        // ids are ignored.
        uploadThreadPool.remove(id);
    }

    public void runTask(Runnable runnable) {
        uploadThreadPool.execute(runnable);
    }

    public void remove(RunnableUpload runnableUpload) {
        uploadThreadPool.remove(runnableUpload);
    }

    @Override public void pause(long id) {
        LogUtil.i(this, "pause()");
        uploadThreadPool.pause(id);
    }

    public void pauseAll() {
        LogUtil.i(this, "pause()");
        uploadThreadPool.pauseAll();
    }

    @Override public void retry(long id) {
        LogUtil.i(this, "retry()");
        // Resubmits the same task instance only if it is registered and no longer alive.
        uploadThreadPool.retry(id);
    }

    @Override public boolean canAddUploadQueue() {
        return false;
    }

    @Override public List<UploadFile> getUploadList() {
        return null;
    }

    @Override public boolean isUploaded(UploadFile uploadFile) {
        return false;
    }

    @Override public long getUploadId(UploadFile uploadFile) {
        return 0;
    }
}
