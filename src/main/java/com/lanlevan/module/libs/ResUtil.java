/*
 * Looks up resources by name in the app's own package and converts files to URIs for other apps or
 * the media store. getImageContentUri first looks up an existing media-store row by absolute path
 * and only inserts a new one when none matches and the file exists.
 */
package com.lanlevan.module.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 按名字取资源, 文件转 Uri
 */
public class ResUtil {

    public static int getStringId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 按名字取字符串资源, 没有该资源时返回名字本身
     */
    public static String getStringRes(Context context, String name) {
        int id = getStringId(context, name);
        // A missing resource falls back to the name itself; for example, "btn_ok" with no such
        // string returns "btn_ok".
        return id == 0 ? name : context.getString(id);
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMipmapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * 给其他程序用的文件 Uri (7.0 起经 FileProvider)
     */
    public static Uri getFileExternalContentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider". FileProvider throws
            // IllegalArgumentException when no configured provider covers the file.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 图片文件在媒体库中的 Uri, 不在媒体库时先加进去
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches rows whose DATA column equals the file's absolute path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used; its id is appended to the images content
                // URI.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A file that is neither in the media store nor on disk returns null instead of inserting
        // a row.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // Inserts a row with only the path; the resolver may return null if the insert fails.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
