// Stand-in for the F4 Plus camera SDK's log helper (no registry serves it).
package com.lanlevan.f4_plus_sdk.utils;

import android.util.Log;

public final class Timber {
    public static void i(String message) {
        Log.i("F4PlusSdk", message);
    }
}
