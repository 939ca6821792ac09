/*
 * Switches the status bar between dark and light icon styling on windows that expose a
 * vendor-specific extra-flags method, reaching it through reflection. The dark-mode flag constant
 * is read from a layout-params class looked up by name, then passed to the window's setExtraFlags,
 * and the choice is mirrored in the standard light-status-bar visibility bit. True is returned
 * only if every step succeeds; any exception is printed and false is returned.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.module.app.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Method;

public class MIUIHelper implements IStatusBarFontHelper {


    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        Class<? extends Window> clazz =  activity.getWindow().getClass();
        try {
            Window window = activity.getWindow();
            Class clazz2 = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = clazz2.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazz2);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            // The flag serves as the mask, so a value equal to the flag sets it and 0 clears it,
            // leaving other extra flags untouched.
            extraFlagField.invoke(window,dark ? darkModeFlag : 0,darkModeFlag);

            if (dark){
                window.addFlags((WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));

                //此处给状态栏设置透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((android.app.Activity) activity).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            else {
                int vis = ((android.app.Activity) activity).getWindow().getDecorView().getSystemUiVisibility();
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                ((android.app.Activity) activity).getWindow().getDecorView().setSystemUiVisibility(vis);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
