/*
 * Turns a JSON command reply into a typed result and dispatches it to overridable callbacks.
 * handleMessage parses the reply with Gson into the subclass's type argument. It routes to
 * handlerSuccess when the parsed object's rval is 0 and to handlerFailed otherwise. Both call
 * onFinish after their own callback.
 */
package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.enitity.AResBase;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

public abstract class CommandRequestListener<T extends AResBase> {

    private static final Gson gson = new Gson();

    /**
     * 非 Void 类型，且成功时回调
     *
     * @param result 解析后的 JSON 数据 T
     */
    public void onSuccess(T result) {
    }

    /**
     * 失败时回调
     *
     * @param result 解析后的 JSON 数据 T
     */
    public void onFailure(T result) {
    }

    /**
     * 不论成功还是失败最后都会回调
     */
    public void onFinish() {
    }

    public void onDisconnect() {

    }

    /**
     * 根据泛型确定当前解析响应后的结果
     *
     * @return Class<?> type
     */
    @SuppressWarnings("unchecked")
    private Class<T> getGeneType() {
        // Reads T from the immediate superclass declaration, so the listener must be a subclass
        // that names a concrete type argument directly; otherwise the cast fails.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) superClass.getActualTypeArguments()[0];
    }

    /**
     * 解析响应结果
     *
     * @param jsonStr JSON 字符串
     * @return T
     */
    private T parseData(String jsonStr) {
        Class<T> clazz = getGeneType();
        // A Void type argument skips parsing and gives null, which handleMessage treats as a
        // failure.
        if (clazz.isAssignableFrom(Void.class)) {
            return null;
        }
        return gson.fromJson(jsonStr, clazz);
    }

    public final void handleMessage(String msg) {
        T result = parseData(msg);
        // A null parse result, like any non-zero rval, goes to onFailure, so onFailure may receive
        // null.
        if (result != null && result.getRval() == 0) {
            handlerSuccess(result);
        } else {
            handlerFailed(result);
        }
    }

    public final void handlerFailed(T result) {
        onFailure(result);
        onFinish();
    }

    public final void handlerSuccess(T result) {
        onSuccess(result);
        onFinish();
    }
}
