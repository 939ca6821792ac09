/*
 * Wraps android.util.Log behind a global DEBUG switch and builds each tag from appName, a colon
 * and a name taken from the caller argument. i, e and d skip empty messages, while wtf and println
 * log whenever DEBUG is on.
 */
package com.norlavo.support.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 可设置是否开启日志打印，默认打开
 * 日志标记，默认是activity or fragment的simple class name
 * 
 */
public class LogUtil {

	public static String appName = "";

	public static boolean DEBUG = true;

	public static void setLogEnable(boolean isEnable) {
		DEBUG = isEnable;
	}

	public static void i(Object obj, String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.i(getTag(obj), msg);
	}

	public static void i(Object obj, String format, Object... args) {
		if (DEBUG && !TextUtils.isEmpty(format))
			Log.i(getTag(obj), String.format(format, args));
	}

	public static void e(Object obj, String msg) {
		if (DEBUG && !TextUtils.isEmpty(msg))
			Log.e(getTag(obj), msg);
	}

	/**
	 * Logs only when the exception has a non-empty message, and passes the exception along so its
	 * stack trace is logged too.
	 */
	public static void e(Object obj, Exception msg) {
		if (DEBUG && msg != null && !TextUtils.isEmpty(msg.getMessage()))
			Log.e(getTag(obj), msg.getMessage(), msg);
	}

    public static void d(Object obj, String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg))
            Log.d(getTag(obj), msg);
    }

    public static void wtf(int priority,Object obj, String msg){
        if (DEBUG )
            Log.wtf(getTag(obj), msg);
    }

    public static void println(int priority, Object obj, String msg){
        if (DEBUG )
            Log.println(priority, getTag(obj), msg);
    }

	/**
	 * A String is used as the name directly, a Class gives its simple name, and any other object
	 * gives its runtime class's simple name; e.g. appName Cam with a MainActivity instance yields
	 * Cam:MainActivity. A null obj throws NullPointerException.
	 */
	private static String getTag(Object obj) {
		if (obj instanceof String) {
			return appName + ":" + obj;
		} else if (obj instanceof Class<?>) {
			return appName + ":" + ((Class<?>) obj).getSimpleName();
		} else {
			return appName + ":" + obj.getClass().getSimpleName();
		}
	}
}
