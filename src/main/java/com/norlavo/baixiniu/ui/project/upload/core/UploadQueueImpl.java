/*
 * Process-wide singleton queue. It runs each UploadFile as an Uploader task on a
 * FileUploadThreadPool created with size 6, and forwards pause, pause-all, retry and delete
 * requests by id to that pool. Each upload gets the shared UploadManager from the base class and a
 * fresh Configuration whose server is the static uploadHost. uploadHost must therefore be set
 * before the first upload, when the shared manager is built. The file's own state listener joins
 * the base class's listener set when the file is queued.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import com.lanlevan.module.libs.LogUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.util.List;

/**
 * 上传队列实现
 */
public class UploadQueueImpl extends UploadQueue<UploadFile> {

    /**
     * 文件上传任务
     */
    private FileUploadThreadPool uploadThreadPool;
    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile UploadQueueImpl instance;

    /**
     * 七牛上传服务器(host:port/path)，App 启动时取设置项 setting_upload_host
     */
    public static String uploadHost;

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

    /**
     * Example: a 600 KB file is above the 512 KB threshold, so it goes up in 256 KB chunks of 256,
     * 256 and 88 KB. A 400 KB file is sent in one request. Timeouts are 10 s to connect and 60 s
     * for the response, over plain HTTP.
     */
    public Configuration initConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        //设置分片上传时,每片的大小
        builder.chunkSize(256 * 1024);
        //设置分片上传文件大小
        builder.putThreshhold(512 * 1024)
                .connectTimeout(10)//链接超时10秒
                .responseTimeout(60);//服务器超时60秒
        //上传服务器地址
        builder.zone(new FixedZone(new String[]{uploadHost})).useHttps(false);
        return builder.build();
    }

    @Override
    public Long upload(UploadFile uploadFile) {
        // addListener ignores a null listener. The returned id is 0 when the file has no id.
        Uploader uploader = new Uploader(uploadFile, getUploadManager(), initConfiguration());
        uploadThreadPool.execute(uploader);
        addListener(uploadFile.getUploadStateChangedListener());
        return uploadFile.getId();
    }

    public boolean hasUploadingFile() {
        return uploadThreadPool.hasUploadingFile();
    }

    @Override
    public void upload(List<UploadFile> uploadFiles) {
        // Null or empty lists are ignored, and each file is queued independently.
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            for (UploadFile uploadFile : uploadFiles) {
                upload(uploadFile);
            }
        }
    }

    @Override
    public boolean canAddUploadQueue() {
        return false;
    }

    @Override
    public void delete(long id) {
        LogUtil.i(this, "delete()");
        // Removes only a task that is still alive; its tracking entry in the pool remains.
        uploadThreadPool.remove(id);
    }

    /**
     * 在线程池中执行任务
     */
    public void runTask(Runnable runnable) {
        // Runs the work on the upload executor without tracking it, so it cannot be paused or
        // retried by id.
        uploadThreadPool.execute(runnable);
    }

    public void remove(RunnableUpload runnable) {
        uploadThreadPool.remove(runnable);
    }

    /**
     * 根据id暂停在队列中正在运行的任务.
     *
     * @param id task_id
     */
    @Override
    public void pause(long id) {
        LogUtil.i(this, "pause()");
        uploadThreadPool.pause(id);
    }

    public void pauseAll() {
        LogUtil.i(this, "pause()");
        uploadThreadPool.pauseAll();
    }

    /**
     * 根据id重新执行队列中的任务.
     *
     * @param id task_id
     */
    @Override
    public void retry(long id) {
        LogUtil.i(this, "retry()");
        // Resubmits only a tracked task that is no longer alive.
        uploadThreadPool.retry(id);
    }

    @Override
    public long getUploadId(UploadFile model) {
        return 0;
    }

    @Override
    public List<UploadFile> getUploadList() {
        return null;
    }

    @Override
    public boolean isUploaded(UploadFile model) {
        return false;
    }
}
