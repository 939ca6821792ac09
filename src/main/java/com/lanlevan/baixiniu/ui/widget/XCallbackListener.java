/*
 * Subclasses implement callback, and callers invoke call, which forwards its arguments unchanged.
 */
package com.lanlevan.baixiniu.ui.widget;

/**
 * 带有回调的监听器
 */

public abstract class XCallbackListener {

    /**
     * 调用
     */
    public void call(Object... parms){
        this.callback(parms);
    }

    /**
     * 回调
     * @param parms
     */
    protected abstract void callback(Object... parms);
}
