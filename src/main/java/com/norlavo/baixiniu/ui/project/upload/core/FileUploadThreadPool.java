/*
 * Wraps a ThreadPoolExecutor and records each RunnableUpload in a SparseArray keyed by its id, so
 * a task can be paused, retried or removed by id after it is submitted. A task counts as being in
 * the pool only while its alive flag is true. pause and remove call the task's pause and clear
 * that flag, and retry resubmits the same instance. Entries are never taken out of the array, so
 * hasUploadingFile and pauseAll walk every task ever tracked.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import android.util.SparseArray;

import com.lanlevan.module.libs.LogUtil;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 上传线程池管理
 */
public class FileUploadThreadPool {

    /**
     * 队列相关
     **/
    private ThreadPoolExecutor mThreadPool;

    private final String THREAD_PREFIX = "Network";
    /**
     * Keys are task ids cast to int. Two ids with the same low 32 bits share one slot, and the
     * later task replaces the earlier one.
     */
    private SparseArray<RunnableUpload> runnablePool = new SparseArray<>();

    FileUploadThreadPool(int POOL_SIZE) {
        mThreadPool = FileUploadExecutors.newDefaultThreadPool(POOL_SIZE, THREAD_PREFIX);
    }

    /**
     * 获取线程池
     */
    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    /**
     * 上传任务加入到队列
     */
    public void execute(RunnableUpload runnable) {
        // Only this registration is synchronized. A task whose getId returns null still runs but
        // is not tracked, so it cannot be paused or retried by id.
        synchronized (this) {
            Long id = runnable.getId();
            if (id != null) {
                runnablePool.put(id.intValue(), runnable);
            }
        }
        mThreadPool.execute(runnable);
    }

    public void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }


    /**
     * 根据id获取在队列中的任务
     *
     * @param id task_id
     */
    private RunnableUpload getRunnable(long id) {
        RunnableUpload downLoadRunnable = runnablePool.get((int) id);
        return downLoadRunnable;
    }

    /**
     * 根据id判断是否在线程池中
     *
     * @param id task_id
     */
    public boolean isInThreadPool(long id) {
        RunnableUpload downLoadRunnable = getRunnable(id);
        //有任务且任务仍处于活动状态才表示是在队列中执行的
        boolean isInThreadPool = downLoadRunnable != null && downLoadRunnable.isAlive();
        LogUtil.i(this, "isInThreadPool--> %b", isInThreadPool);
        return isInThreadPool;
    }

    /**
     * Does nothing for an unknown id or for a task that is already not alive.
     */
    public void pause(long id) {
        if (isInThreadPool(id)) {
            RunnableUpload downLoadRunnable = getRunnable(id);
            downLoadRunnable.pause();
            downLoadRunnable.setAlive(false);
        }
    }

    /**
     * Returns true as soon as any tracked task is alive. Because alive starts true, a task still
     * waiting in the executor queue also counts as uploading.
     */
    public boolean hasUploadingFile() {
        int len = runnablePool.size();
        for (int i = 0; i < len; i++) {
            RunnableUpload runnable = runnablePool.valueAt(i);
            if (runnable.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls pause on every tracked task, including tasks that already finished or were paused
     * earlier.
     */
    public void pauseAll() {
        if (runnablePool != null) {
            int len = runnablePool.size();

            for (int i = 0; i < len; i++) {
                RunnableUpload downLoadRunnable = runnablePool.valueAt(i);
                downLoadRunnable.pause();
                downLoadRunnable.setAlive(false);
            }
        }
    }

    /**
     * 重新上传
     */
    public void retry(long id) {
        // Acts only on a tracked task that is no longer alive. The same instance is marked alive
        // and then submitted to the executor again.
        RunnableUpload downLoadRunnable = getRunnable(id);
        if (downLoadRunnable != null && !downLoadRunnable.isAlive()) {
            downLoadRunnable.setAlive(true);
            mThreadPool.execute(downLoadRunnable);
        }
    }

    /**
     * 删除任务
     */
    public void remove(RunnableUpload runnable) {
        if (mThreadPool.remove(runnable)) {
            mThreadPool.remove(runnable);
        }
    }

    /**
     * 删除任务
     *
     * @param id task_id
     */
    public void remove(long id) {
        // Acts only on an alive task. ThreadPoolExecutor.remove takes a task out only while it is
        // still waiting in the queue, so a task that is already running is stopped only through
        // pause.
        if (isInThreadPool(id)) {
            RunnableUpload downLoadRunnable = getRunnable(id);
            downLoadRunnable.pause();
            downLoadRunnable.setAlive(false);
            mThreadPool.remove(downLoadRunnable);
        }
    }
}
