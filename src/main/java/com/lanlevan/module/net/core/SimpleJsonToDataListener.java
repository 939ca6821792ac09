/*
 * Base for ISimpleJsonToDataListener whose start, finish and failure callbacks only log.
 * Subclasses implement just the remaining callbacks.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;

public abstract class SimpleJsonToDataListener<T> implements ISimpleJsonToDataListener<T> {

    @Override
    public void onStart() {
        LogUtil.i("NetBase", "onStart");
    }

    @Override
    public void onFinish() {
        LogUtil.i("NetBase", "onFinish");
    }

    @Override
    public void onFailure(int resultCode, Throwable throwable) {
        // Calls getMessage directly, so throwable must be non-null.
        LogUtil.i("NetBase", "parse data error: resultCode :" + resultCode + ",throwable:" + throwable.getMessage());
    }
}
