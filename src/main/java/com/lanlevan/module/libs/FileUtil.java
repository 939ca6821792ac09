/*
 * Keeps one static root directory chosen by init and builds the named subdirectories cache, temp,
 * user and download under it, creating each on demand. init must run first. While rootDir is null,
 * new File(null, name) resolves to a path relative to the working directory. The class also saves
 * bitmaps as JPEG files, deletes files recursively and formats byte counts.
 */
package com.lanlevan.module.libs;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 程序文件目录 (在程序自己的存储空间内) 与文件操作
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Set only by init; every directory getter builds on it.
     */
    private static File rootDir;

    /**
     * 确定根目录: 外部存储上的程序目录, 没有时用内部目录
     */
    public static void init(Context context) {
        // Returns null when external storage is unavailable, which is when the internal files
        // directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        rootDir = dir;
        mkdirs(rootDir);
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static File getCacheDir() {
        return mkdirs(new File(rootDir, "cache"));
    }

    public static File getTempFile() {
        return mkdirs(new File(rootDir, "temp"));
    }

    public static File getUserFile() {
        return mkdirs(new File(rootDir, "user"));
    }

    /**
     * @param appName 安装包文件名 (可以带前导 /)
     * @return 安装包的保存路径
     */
    public static String getAppDownLoadSavePath(String appName) {
        File dir = mkdirs(new File(rootDir, "download"));
        return new File(dir, appName).getAbsolutePath();
    }

    /**
     * 把图片以 JPEG 存到缓存目录下
     */
    public static boolean saveBitmapToCacheFile(Bitmap bitmap, String fileName) {
        // The file name is used as given, with no extension added, and any existing file is
        // overwritten.
        File file = new File(getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100. The compress result is returned as is, so false means the encoder
            // failed even without an exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Open or write failures are logged and reported as false; the stream is still closed
            // in finally.
            LogUtil.e(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * 删除文件或目录(含子文件)
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Deletes children before the directory itself, because a non-empty directory cannot be
     * deleted. The result reflects only the top-level delete; failures on children are ignored. A
     * missing path returns false.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so the loop is skipped for files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 文件大小转为 B/KB/MB/GB 文字
     */
    public static String formetFileSize(long size) {
        // Binary units with two decimals: 1536 gives 1.50KB, 500 gives 500B, and 3 * 1024 * 1024
        // gives 3.00MB. Negative sizes fall into the byte branch.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The mkdirs result is ignored, so the directory is returned even if it could not be created.
     */
    private static File mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
