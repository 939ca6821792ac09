package com.lanlevan.module.app.statusbar;

import android.app.Activity;

/**
 * 状态栏字体颜色设置, 各系统(MIUI, Android 6.0+)各有实现
 */
public interface IStatusBarFontHelper {

    /**
     * @param dark true 为深色字体
     * @return 是否设置成功
     */
    boolean setStatusBarLightMode(Activity activity, boolean dark);
}
