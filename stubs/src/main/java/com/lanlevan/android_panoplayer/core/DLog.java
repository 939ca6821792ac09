// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.core;

import android.util.Log;

public class DLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
