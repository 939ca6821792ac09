/*
 * Holds the application context and a global debug flag, and forwards four request components to
 * NetBase: path roots, base params, the request builder and the response parser. Each forwarding
 * method acts only when the OkHttp client class is present at runtime.
 */
package com.lanlevan.module.net.core;

import android.app.Application;

public class NetModule {

    public static Application context;
    /**
     * Each NetParam copies this when it is constructed, so changing it later does not affect
     * params that already exist.
     */
    public static boolean debug;

    public void initPathInitialization(PathInitialization pathInitialization) {
        if (hasOkHttpClient()) {
            NetBase.initPathInitialization(pathInitialization);
        }
    }

    public void initBaseParamsBuilder(BaseParamsBuilder baseParamsBuilder) {
        if (hasOkHttpClient()) {
            NetBase.initBaseParamsBuilder(baseParamsBuilder);
        }
    }

    public void initRequestBuilderResolve(RequestBuilderResolve requestBuilderResolve) {
        if (hasOkHttpClient()) {
            NetBase.initRequestBuilderResolve(requestBuilderResolve);
        }
    }

    public void initResponseParser(ResponseParser responseParser) {
        if (hasOkHttpClient()) {
            NetBase.initResponseParser(responseParser);
        }
    }

    /**
     * 判断是否有 okhttp 库
     *
     * @return true 使用 okhttpClient, false 不使用
     */
    private boolean hasOkHttpClient() {
        // The class is looked up by name so that a missing OkHttp library yields false instead of
        // a link error. When it is missing, every init call prints a stack trace and skips
        // registration.
        try {
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
