/*
 * Per-task cancellation flag handed to the Qiniu upload manager, which asks isCancelled during an
 * upload. The volatile field lets a setCancel call on another thread become visible to the upload
 * thread.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * 任务id 和是否取消标识
 */
public class CancellationSignal implements UpCancellationSignal {
    private volatile boolean cancel = false;
    private long id;

    CancellationSignal(long id, boolean cancel) {
        this.cancel = cancel;
        this.id = id;
    }

    public void setCancel(boolean c) {
        cancel = c;
    }

    public long getId() {
        return id;
    }

    public boolean isCancelled() {
        return cancel;
    }

}
