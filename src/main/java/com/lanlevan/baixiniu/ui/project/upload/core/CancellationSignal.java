/*
 * Adapts a mutable cancel flag, tagged with an id, to the Qiniu SDK's cancellation interface,
 * which reads it through isCancelled().
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import com.qiniu.android.storage.UpCancellationSignal;

public class CancellationSignal implements UpCancellationSignal {

    /**
     * Volatile so that a setCancel call on one thread is seen by the thread that polls
     * isCancelled().
     */
    private volatile boolean cancel = false;
    private long id;

    CancellationSignal(long id, boolean cancel) {
        this.cancel = cancel;
        this.id = id;
    }


    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public long getId() {
        return id;
    }


    @Override
    public boolean isCancelled() {
        return cancel;
    }

}
