/*
 * Abstract upload queue that builds one Qiniu UploadManager on first use from the subclass's
 * initConfiguration() and passes upload events on to a set of listeners. Subclasses implement the
 * queue operations and call the protected notify methods to report failure, success and progress
 * to every registered listener. The maximum number of simultaneous uploads is only stored and
 * returned here; nothing in this class enforces it.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import android.content.Context;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.ContextGetter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 上传队列
 */
abstract class UploadQueue<T> {

    private static final String TAG = "UploadQueue";

    private volatile UploadManager qiniuUploadManager;
    private int maxUpload = 5;

    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, so it is notified
     * once per event; the order in which listeners are called is unspecified.
     */
    private Set<UploadStateChangedListener> listenerSet = new HashSet<>();

    protected UploadManager getUploadManager() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built manager, and the lock on UploadManager.class stops two threads from each creating
        // one.
        if (qiniuUploadManager == null) {
            synchronized (UploadManager.class) {
                if (qiniuUploadManager == null) {
                    Collections.singletonList(listenerSet);
                    qiniuUploadManager = new UploadManager(initConfiguration());
                }
            }
        }
        return qiniuUploadManager;
    }

    /**
     * 初始化配置
     */
    public abstract Configuration initConfiguration();

    /**
     * 最大同时上传数
     */
    public int getMaxUpload() {
        return maxUpload;
    }


    public UploadQueue setMaxUpload(int maxUpload) {
        this.maxUpload = maxUpload;
        return this;
    }

    /**
     * 返回当前队列中是否还能再加上传任务
     */
    public abstract boolean canAddUploadQueue();

    public abstract Long upload(T t);

    public abstract void upload(List<T> list);

    public abstract void delete(long id);

    public abstract void pause(long id);

    public abstract void retry(long id);

    public void clearUploadList() {
        // Empties the listener set only; no upload task is touched.
        listenerSet.clear();
    }

    /**
     * 获取上传中的队列
     */
    public abstract List<T> getUploadList();

    /**
     * 上传的状态监听
     */
    public UploadQueue addListener(UploadStateChangedListener listener) {
        if (listener != null) {
            listenerSet.add(listener);
        }
        return this;
    }

    public UploadQueue removeListener(UploadStateChangedListener listener) {
        if (listener != null && !listenerSet.isEmpty()) {
            Iterator<UploadStateChangedListener> it = listenerSet.iterator();
            while (it.hasNext()) {
                UploadStateChangedListener obj = it.next();
                // Matches by identity (==) rather than equals and stops at the first match.
                if (obj == listener) {
                    it.remove();
                    break;
                }
            }
        }
        return this;
    }

    protected UploadQueue notifyOnFailure(T t, int errorCode) {
        // Each listener is called in turn on the thread that invoked this method.
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadFailure(t, errorCode);
        }
        return this;
    }

    protected UploadQueue notifyOnOnSuccess(T t) {
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadSuccess(t);
        }
        return this;
    }

    protected UploadQueue notifyOnProgress(T t, double percent) {
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadProgress(t, percent);
        }
        return this;
    }


    /**
     * 是否已上传
     */
    public abstract boolean isUploaded(T t);

    /**
     * @return task id
     */
    public abstract long getUploadId(T t);

    protected Context getContext() {
        // Returns the application context held by the Qiniu SDK's ContextGetter rather than one
        // passed in.
        return ContextGetter.applicationContext();
    }
}
