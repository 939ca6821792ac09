/*
 * Template callback: call passes its varargs unchanged to the subclass's callback.
 */
package com.norlavo.baixiniu.ui.widget;

public abstract class XCallbackListener {

    public void call(Object... data) {
        callback(data);
    }

    protected abstract void callback(Object... data);

}
