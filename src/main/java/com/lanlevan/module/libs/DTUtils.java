/*
 * Static helpers that read values from the Context's resources, its package, and android.os.Build.
 */
package com.lanlevan.module.libs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;

import com.lanlevan.module.net.util.ContextGetter;

/**
 * 常用工具: 尺寸换算, 屏幕, 程序和设备信息
 */
public class DTUtils {

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density; at density 3.0, 16 dp becomes 48.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        // Math.round rounds halves up, so 10.5 px becomes 11.
        return Math.round(dpToPx(context, dp));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        // Only the landscape orientation returns true; portrait and undefined both return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAppVersion(Context context) {
        // Delegates to ContextGetter unchanged.
        return ContextGetter.getAppVersion(context);
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    /**
     * 手机型号
     */
    public static String getMobileDevice() {
        return Build.MODEL;
    }

    /**
     * 安卓系统版本
     */
    public static String getMobileSyetem() {
        return Build.VERSION.RELEASE;
    }
}
