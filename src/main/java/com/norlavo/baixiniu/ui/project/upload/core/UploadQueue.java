/*
 * Abstract upload queue. It declares the operations concrete queues provide and holds the shared
 * pieces: a lazily built Qiniu UploadManager, a set of status listeners, and a limit on
 * simultaneous uploads. Subclasses supply the Configuration, and the manager is built from it
 * once, on first use. The notify helpers pass each failure, success or progress event to every
 * registered listener, in HashSet iteration order, and return this for chaining.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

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
abstract class UploadQueue<T extends UploadFile> {

    @SuppressWarnings({"unused",})
    private static final String TAG = "UploadQueue";

    public abstract boolean canAddUploadQueue();

    public abstract Long upload(T uploadFile);

    public abstract void upload(List<T> uploadFile);

    public abstract void delete(long id);

    public abstract void pause(long id);

    public abstract void retry(long id);

    public abstract List<T> getUploadList();

    public abstract boolean isUploaded(T model);

    public abstract long getUploadId(T model);

    /**
     * Set semantics drop a listener already present by equals and hashCode.
     */
    private Set<UploadStateChangedListener> listenerSet; //having not-duplicated listener
    /**
     * Defaults to 5. This class stores and returns it but does not apply it to any executor.
     */
    private int maxUpload; //Maximum number of simultaneous upload
    /**
     * volatile so the double-checked lock in getUploadManager hands out a fully built manager.
     */
    private volatile UploadManager qiniuUploadManager;

    UploadQueue() {
        listenerSet = new HashSet<>();
        maxUpload = 5;
    }

    public abstract Configuration initConfiguration();

    /**
     * initConfiguration is called only on the first build. A configuration change made later does
     * not reach this cached manager.
     */
    protected UploadManager getUploadManager() {
        if (qiniuUploadManager == null) {
            // The lock is the UploadManager class object, which is shared by every queue instance.
            synchronized (UploadManager.class) {
                if (qiniuUploadManager == null) {
                    Collections.singletonList(listenerSet);
                    qiniuUploadManager = new UploadManager(initConfiguration());
                }
            }
        }
        return qiniuUploadManager;
    }

    public int getMaxUpload() {
        return maxUpload;
    }

    /**
     * set the Maximum number of simultaneous upload
     *
     * @param maxUpload Maximum number of simultaneous upload
     * @return current upload queue instance
     */
    public UploadQueue setMaxUpload(int maxUpload) {
        // No range check; zero or negative values are stored as given.
        this.maxUpload = maxUpload;
        return this;
    }

    /**
     * remove all listeners
     */
    public void clearUploadList() {
        // Removes every listener, despite its name. Queued and running upload tasks are not
        // touched.
        listenerSet.clear();
    }

    /**
     * add a listener to listen uploading status
     *
     * @param listener listener to listen the upload status
     * @return current upload queue instance
     */
    public UploadQueue addListener(UploadStateChangedListener listener) {
        if (listener != null) {
            listenerSet.add(listener);
        }
        return this;
    }

    /**
     * @see UploadQueue#addListener(UploadStateChangedListener)
     */
    public UploadQueue removeListener(UploadStateChangedListener listener) {
        // Matches by reference rather than by equals, and removes at most one entry.
        if (listener != null && !listenerSet.isEmpty()) {
            for (Iterator<UploadStateChangedListener> it = listenerSet.iterator(); it.hasNext(); ) {
                UploadStateChangedListener l = it.next();
                if (l == listener) {
                    it.remove();
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Each method returns this, so calls can be chained.
     */
    protected UploadQueue notifyOnFailure(T uploadingFile, int exceptionCode) {
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadFailure(uploadingFile, exceptionCode);
        }
        return this;
    }

    protected UploadQueue notifyOnOnSuccess(T uploadFile) {
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadSuccess(uploadFile);
        }
        return this;
    }

    protected UploadQueue notifyOnProgress(T uploadingFile, double percent) {
        for (UploadStateChangedListener listener : listenerSet) {
            listener.onUploadProgress(uploadingFile, percent);
        }
        return this;
    }

    protected Context getContext() {
        return ContextGetter.applicationContext();
    }
}
