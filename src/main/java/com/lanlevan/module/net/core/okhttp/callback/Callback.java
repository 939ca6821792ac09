/*
 * Result handler in three steps: parseNetworkResponse turns the raw OkHttp Response into T, then
 * onResponse receives that value or onError receives the failure.
 */
package com.lanlevan.module.net.core.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求结果的回调: parseNetworkResponse 在请求线程上读出结果, 其余在回调线程上调用
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response, Response rawResponse);
}
