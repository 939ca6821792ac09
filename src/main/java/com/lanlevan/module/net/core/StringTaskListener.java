/*
 * Callback base for raw string responses: start, finish and failure only log under the NetBase
 * tag, and subclasses must implement onSuccess.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;

public abstract class StringTaskListener {

    protected void onStart() {
        LogUtil.i("NetBase", "onStart");

    }

    protected void onFinish() {
        LogUtil.i("NetBase", "onFinish");
    }

    protected abstract void onSuccess(int code, String response);

    protected void onFailure(int code,Throwable throwable) {
        // A null throwable makes getMessage throw here.
        LogUtil.i("NetBase", "parse data error: resultCode :" + code + ",throwable:" + throwable.getMessage());
    }
}
