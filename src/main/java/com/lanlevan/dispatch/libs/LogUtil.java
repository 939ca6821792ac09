package com.lanlevan.dispatch.libs;

import android.util.Log;

/**
 * Log helper of the dispatch library.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
