/*
 * Listener base that only logs start, finish and failure under NetBase's tag and leaves onSuccess
 * to subclasses; NetBase reads the concrete type argument to pick the class to parse into.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;

/**
 * 解析Json数据的回调，默认实现开始、结束、失败的日志输出
 * @param <T>
 */
public abstract class JsonToDataListener<T> implements IJsonToDataListener<T> {

    @Override
    public void onStart() {
        LogUtil.i(NetBase.TAG, "onStart");
    }

    @Override
    public void onFinish() {
        LogUtil.i(NetBase.TAG, "onFinish");
    }

    @Override
    public void onFailure(int resultCode, Throwable error) {
        LogUtil.i(NetBase.TAG, "parse data error: "
                + "resultCode :" + resultCode + "," + "throwable:" + error.getMessage());
    }
}
