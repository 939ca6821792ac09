/*
 * Logs a throwable's string form at info level under the fixed tag "Timber", through LogUtil.
 */
package com.lanlevan.module.libs;

/**
 * 简单日志入口, 转给 LogUtil
 */
public class Timber {

    private static final String TAG = "Timber";

    public static void i(Throwable t) {
        LogUtil.i(TAG, String.valueOf(t));
    }
}
