/*
 * Static readers for the app's version name and package name and for the device model and Android
 * release string.
 */
package com.lanlevan.module.net.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 公共请求参数: 程序版本, 程序标识, 手机设备和系统
 */
public class ContextGetter {

    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details; a missing package is logged and yields an
            // empty string instead of an exception.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ContextGetter", e);
            return "";
        }
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getMobileDevice(Context context) {
        return Build.MODEL;
    }

    public static String getMobileSystem(Context context) {
        return Build.VERSION.RELEASE;
    }
}
