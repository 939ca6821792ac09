/*
 * Forwards info and error messages to Android's Log. String.valueOf turns a null message into the
 * text "null" before it is handed on.
 */
package com.lanlevan.theta360.lib;

import android.util.Log;

/**
 * Log helper of the Theta library.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
