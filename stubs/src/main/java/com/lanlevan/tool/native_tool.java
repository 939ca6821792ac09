// Stand-in for the native tool library (libnative_tool, no source in the project): the IDR frame
// of a video thumbnail cannot be decoded without the codec, so the bitmap is filled grey to show
// that a frame arrived (black when no data came).
package com.lanlevan.tool;

import android.graphics.Bitmap;
import android.graphics.Color;

public class native_tool {
    public static void decodeIdrData(byte[] data, Bitmap bitmap) {
        bitmap.eraseColor(data != null && data.length > 0 ? Color.GRAY : Color.BLACK);
    }
}
