package com.lanlevan.baixiniu.ui.project.upload.core;

import android.util.SparseArray;

import com.lanlevan.module.libs.LogUtil;

import java.util.concurrent.ThreadPoolExecutor;

public class FileUploadThreadPool {

    private ThreadPoolExecutor mThreadPool;
    private final String THREAD_PREFIX = "Network";

    /**
     * Tasks are keyed by their id narrowed to int. getRunnable casts the same way, so put and get
     * use matching keys.
     */
    private SparseArray<RunnableUpload> runnablePool
            = new SparseArray<>();

    FileUploadThreadPool(int threadNums) {
        this.mThreadPool = FileUploadExecutors.newDefaultThreadPool(threadNums,
                THREAD_PREFIX);
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    /**
     * Registers the task under its id before submitting it, so pause, retry and remove can find it
     * later. A task with a null id still runs but is not tracked.
     */
    public void execute(final RunnableUpload runnable) {
        synchronized (this) {
            Long id = runnable.getId();
            if (id != null) {
                runnablePool.put(id.intValue(), runnable);
            }
        }
        mThreadPool.execute(runnable);
    }

    /**
     * Plain tasks share the pool but are never tracked, so they cannot be paused, retried or
     * removed by id.
     */
    public void execute(final Runnable runnable) {
        mThreadPool.execute(runnable);
    }


    /**
     * get a runnable from the runnable pool
     *
     * @param fileId file id
     * @return the runnable
     */
    private RunnableUpload getRunnable(long fileId) {
        return runnablePool.get((int) fileId);
    }


    /**
     * isInThreadPool
     *
     * @param fileId file id
     * @return true if the runnable exists and is alive
     */
    public boolean isInThreadPool(long fileId) {
        RunnableUpload runnable = getRunnable(fileId);
        // True only when a task is registered and its alive flag is still set.
        boolean result = !(runnable == null || !runnable.isAlive());
        LogUtil.i(this, "isInThreadPool--> %b", result);
        return result;
    }


    /**
     * Does nothing for unknown or already stopped tasks.
     */
    public void pause(long fileId) {
        if (isInThreadPool(fileId)) {
            RunnableUpload runnable = getRunnable(fileId);
            runnable.pause();
            runnable.setAlive(false);
        }
    }

    /**
     * 是否存在上传中的任务
     * runnablePool 是否存在任务 alive 都为 false
     *
     * @return 是否存在上传中的任务
     */
    public boolean hasUploadingFile() {
        // Entries are never removed from runnablePool, so stopped tasks stay in it. Only each
        // alive flag tells whether anything is still uploading.
        int size = runnablePool.size();
        for (int i = 0; i < size; i++) {
            RunnableUpload runnableDown = runnablePool.valueAt(i);
            if (runnableDown.isAlive()) {
                return true;
            }
        }
        return false;
    }

    public void pauseAll() {
        if (runnablePool != null) {
            int size = runnablePool.size();
            for (int i = 0; i < size; i++) {

                RunnableUpload runnableDown = runnablePool.valueAt(i);
                runnableDown.pause();
                runnableDown.setAlive(false);
            }
        }
    }

    /**
     * retry,here you have to pause then re execute runnable
     *
     * @param fileId file id
     */
    public void retry(long fileId) {
        // Only a registered task that is no longer alive is retried: it is marked alive and the
        // same instance resubmitted to the pool.
        RunnableUpload runnableDownload = getRunnable(fileId);
        if (runnableDownload != null && !runnableDownload.isAlive()) {
            runnableDownload.setAlive(true);

            mThreadPool.execute(runnableDownload);
        }
    }

    /**
     * 移除任务
     *
     * @param runnableDown 任务对象
     */
    public void remove(RunnableUpload runnableDown) {
        // ThreadPoolExecutor.remove only drops a task still waiting in the queue; a task that is
        // already running is unaffected.
        boolean remove = mThreadPool.remove(runnableDown);
        if (remove) {
            mThreadPool.remove(runnableDown);
        }
    }


    /**
     * The task is paused before removal because remove only drops a queued task. The pause flags
     * are what reach one that is already running.
     */
    public void remove(long fileId) {
        if (isInThreadPool(fileId)) {
            RunnableUpload runnableDown = getRunnable(fileId);
            runnableDown.pause();
            runnableDown.setAlive(false);
            mThreadPool.remove(runnableDown);
        }
    }


}
