package com.lanlevan.module.net.util;

import android.util.Log;

/**
 * 日志输出. tag 可以是字符串, 也可以是调用者对象(取其类名); msg 后带参数时按 String.format 格式化
 */
public class LogUtil {

    public static void i(Object tag, String msg, Object... args) {
        Log.i(getTag(tag), format(msg, args));
    }

    public static void d(Object tag, String msg, Object... args) {
        Log.d(getTag(tag), format(msg, args));
    }

    public static void e(Object tag, String msg, Object... args) {
        Log.e(getTag(tag), format(msg, args));
    }

    public static void e(Object tag, Throwable e) {
        Log.e(getTag(tag), String.valueOf(e), e);
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        return String.format(msg, args);
    }

    private static String getTag(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }
}
