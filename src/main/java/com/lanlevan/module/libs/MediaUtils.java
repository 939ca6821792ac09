/*
 * Classifies files as video or image by extension, ignoring case, and opens the system installer
 * for an APK.
 */
package com.lanlevan.module.libs;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 媒体文件类型判断, 安装包安装
 */
public class MediaUtils {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mov", "avi", "mkv", "3gp", "m4v", "ts");
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp", "dng");

    /**
     * 文件扩展名 (不含点), 没有时返回空字符串
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // No extension in three cases: there is no dot, the last dot is in a directory name
        // ("a.b/c"), or the dot is last ("file."). A leading dot counts, so ".mp4" gives "mp4".
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    public static boolean isVideoByName(String fileName) {
        // The English locale keeps lowercasing independent of the device locale; for example,
        // Turkish dotted i would otherwise break "AVI".
        return VIDEO_EXTENSIONS.contains(getExtensionName(fileName).toLowerCase(Locale.ENGLISH));
    }

    public static boolean isImageByName(String fileName) {
        return IMAGE_EXTENSIONS.contains(getExtensionName(fileName).toLowerCase(Locale.ENGLISH));
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void installApp(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from ResUtil, which gives a FileProvider content URI from Android 7.0 on
        // and a file URI before that.
        intent.setDataAndType(ResUtil.getFileExternalContentUri(context, apkFile), "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-Activity context; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
