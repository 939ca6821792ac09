/*
 * Lazily creates one shared instance holding an OkHttpClient with default builder settings and a
 * Handler on the main looper. Asynchronous results can be posted through that Handler. The static
 * get and post methods return new builders on each call and do not touch the instance.
 */
package com.lanlevan.module.net.core.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.module.net.core.okhttp.builder.GetBuilder;
import com.lanlevan.module.net.core.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * okhttp 的简单封装: 构建 GET / POST 请求, 异步结果回到主线程
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        // Bound to the main looper explicitly, so the instance can be created from any thread.
        this.delivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient.Builder().build());
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 主线程上的 Handler, 用来回调异步请求的结果
     */
    public Handler getDelivery() {
        return delivery;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
