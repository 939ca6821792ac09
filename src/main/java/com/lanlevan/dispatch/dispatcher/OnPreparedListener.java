/*
 * Callback reporting preparation success, or failure with a DispatcherException.
 */
package com.lanlevan.dispatch.dispatcher;

public interface OnPreparedListener {
    void onPrepared();

    void onPrepareFailed(DispatcherException e);
}
