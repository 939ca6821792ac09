/*
 * Writes info-level Android log messages under one fixed tag, gated by the enabled flag.
 */
package com.lanlevan.ambarella.util;

import android.util.Log;

public final class SdkLog {

    private static boolean enabled = true;

    private static String TAG = "AmbaSdk";

    public static void logInfo(String message){
        if (enabled){
            Log.i(TAG, message);
        }
    }
}
