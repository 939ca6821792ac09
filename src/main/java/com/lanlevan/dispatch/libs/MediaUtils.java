/*
 * Sorts a file name into photo or video by comparing its lower-cased ending with two fixed suffix
 * lists. A name can match neither list, and null matches none.
 */
package com.lanlevan.dispatch.libs;

import java.util.Locale;

/**
 * Tells photos and videos on the camera apart by the file extension.
 */
public class MediaUtils {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".dng"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".mov", ".avi", ".insv"};

    public static boolean isImageByName(String name) {
        return endsWith(name, IMAGE_SUFFIXES);
    }

    public static boolean isVideoByName(String name) {
        return endsWith(name, VIDEO_SUFFIXES);
    }

    private static boolean endsWith(String name, String[] suffixes) {
        if (name == null) {
            return false;
        }
        // Locale.US keeps lower-casing the same on every device locale, so "IMG_01.JPG" becomes
        // "img_01.jpg" and matches ".jpg".
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
