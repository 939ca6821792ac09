/*
 * Lifecycle callbacks for a request whose JSON reply is parsed into NetDataBase data.
 */
package com.lanlevan.module.net.core;

/**
 * 接口，包括请求开始，请求完成，解析Json后的处理
 *
 */

public interface IJsonToDataListener<T> {

    void onStart();

    void onSuccess(int resultCode, String result, NetDataBase<T> data);

    void onFinish();

    void onFailure(int resultCode, Throwable error);
}
