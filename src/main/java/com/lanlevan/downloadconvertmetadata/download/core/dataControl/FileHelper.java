/*
 * Keeps process-wide static paths for downloaded and temporary files, plus a few small file
 * helpers. setUserID rebuilds the FILETEMP and TEMPDir paths from the base path and the user ID.
 * setDownloadTempBasePath does not rebuild them, so it must be called before setUserID for a new
 * base to reach them. getFileDefaultPath, getTempDirPath and getTempFile read the paths last
 * built. The size helpers add up the lengths of regular files, and filterIDChars strips the
 * characters listed in wrongChars.
 */
package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class FileHelper {
    private static String ROOTNAME = "fileDownload";
    private static File ROOTDIR;
    private static String baseFilePath;
    private static String userID = "DetuPano";
    private static String dowloadFilePath = baseFilePath + "/" + userID + "/FILETEMP";
    private static String tempDirPath = baseFilePath + "/" + userID + "/TEMPDir";
    /**
     * Characters that filterIDChars removes from names: path separators, wildcards, angle
     * brackets, the double quote and the pipe.
     */
    private static String[] wrongChars = {"/", "\\", "*", "?", "<", ">", "\"", "|"};


    public static void setDownloadTempBasePath(String downloadFileTempPath) {
        baseFilePath = downloadFileTempPath;
    }

    /**
     * 获得文件的大小
     *
     * @return 单位MB
     */
    public static double getSize(List<String> filePaths) {
        // Divides by 1048576 and keeps the fraction, so 3145728 bytes gives 3.0 and 524288 bytes
        // gives 0.5.
        return (double) getSizeUnitByte(filePaths) / (double) (1024 * 1024);
    }

    /**
     * 获得文件的大小
     *
     * @return 单位Byte
     */
    public static long getSizeUnitByte(List<String> filePaths) {
        long filesize = 0;
        for (int i = 0; i < filePaths.size(); ++i) {
            File file = new File(filePaths.get(i));
            // Missing paths and directories add nothing, so an empty list gives 0, and a path
            // listed twice is counted twice.
            if (file != null && file.exists() && file.isFile()) {// 判断是否存在此文件、是否是普通文件
                filesize += file.length();
            }
        }
        return filesize;
    }

    public static String getFileDefaultPath() {
        return dowloadFilePath;
    }

    public static String getTempDirPath() {
        return tempDirPath;
    }

    public static File getTempFile(String fileName) {
        // The name gets a _tmp suffix, and any missing parent directories are created before the
        // File is returned.
        File tempFile = new File(tempDirPath, fileName + "_tmp");
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }

        return tempFile;
    }


    private static String getBaseFilePath() {
        // Falls back to the external storage root when no base was set or it was set to an empty
        // string; the fallback is stored, so later calls reuse it.
        if (TextUtils.isEmpty(baseFilePath)) {
            baseFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return baseFilePath;
    }

    public static void setUserID(String userID) {
        FileHelper.userID = userID;
        // With base /sdcard and ID u1 this gives /sdcard/u1/FILETEMP, and the next line gives
        // /sdcard/u1/TEMPDir.
        dowloadFilePath = getBaseFilePath() + "/" + FileHelper.userID + "/FILETEMP";
        tempDirPath = getBaseFilePath() + "/" + FileHelper.userID + "/TEMPDir";
    }

    public static String getUserID() {
        return userID;
    }

    /**
     * 替换掉命名中的非法字符
     */
    public static String filterIDChars(String fileName) {
        // Null passes through unchanged; each listed character is removed wherever it occurs, so
        // a/b?c becomes abc and a name made only of such characters becomes empty.
        if (fileName != null) {
            for (int i = 0; i < wrongChars.length; i++) {
                String wrongStr = wrongChars[i];
                if (fileName.contains(wrongStr)) {
                    fileName = fileName.replace(wrongStr, "");
                }
            }
        }
        return fileName;
    }

    public static void renameTempFile() {
    }

}
