/*
 * Sets dark or light status bar icons: tries MIUIHelper first and, if that fails, toggles the
 * light-status-bar flag on Android 6.0 and above. Returns whether either path applied.
 */
package com.lanlevan.module.app.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.lanlevan.module.app.statusbar.impl.MIUIHelper;

/**
 * 状态栏字体颜色: 先按 MIUI 方式设置, 不成功时在 Android 6.0 以上使用系统的浅色状态栏标志
 */
public class StatusBarFontHelper {

    public static boolean setStatusBarMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return false;
        }
        if (new MIUIHelper().setStatusBarLightMode(activity, darkMode)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            // Sets or clears only this one flag and keeps the other system UI bits as they were.
            if (darkMode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
            return true;
        }
        return false;
    }
}
