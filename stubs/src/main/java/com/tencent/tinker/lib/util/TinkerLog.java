package com.tencent.tinker.lib.util;

import android.util.Log;

/** Stand-in for Tinker's log, which Bugly's TinkerManager writes to. */
public class TinkerLog {

    public static void e(String tag, String format, Object... params) {
        Log.e(tag, params == null || params.length == 0 ? format : String.format(format, params));
    }
}
