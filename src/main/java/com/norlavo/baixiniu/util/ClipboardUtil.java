/*
 * Puts a string on the system clipboard as a URI item labelled "text", doing nothing when the
 * activity or the clipboard service is missing.
 */
package com.norlavo.baixiniu.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

/**
 * 剪切板工具类
 *
 */
public class ClipboardUtil {


    public static void copyToClipboard(Activity activity, String text) {
        if (null != activity) {
            // The service is fetched from the given activity on each call, so nothing is held
            // between calls.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                // The string is parsed as a Uri rather than stored as plain text, and the content
                // resolver lets ClipData work out the item's MIME type.
                cmb.setPrimaryClip(ClipData.newUri(activity.getContentResolver(),"text", Uri.parse(text)));
            }

        }
    }

}
