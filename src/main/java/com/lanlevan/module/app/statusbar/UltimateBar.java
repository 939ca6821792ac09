/*
 * Colors the status bar, and optionally the navigation bar, for an Activity. A builder collects
 * colors, alpha values and the icon mode; build folds the alpha into each color and fixes whether
 * content is laid out under the status bar, and apply writes everything to the window on Android
 * 5.0 and above.
 */
package com.lanlevan.module.app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏/导航栏着色
 * <p>
 * newColorBuilder(): 状态栏使用纯色, 内容在状态栏之下;
 * newTransparentBuilder(): 内容延伸到状态栏之后, 状态栏使用带透明度的颜色
 */
public class UltimateBar {

    private final Activity activity;
    private final boolean transparent;
    private final int statusColor;
    private final boolean applyNav;
    private final int navColor;
    private final boolean darkStateMode;

    private UltimateBar(Activity activity, Builder builder, boolean transparent) {
        this.activity = activity;
        this.transparent = transparent;
        // Resolved once here, so changing the builder after build has no effect; ColorBuilder has
        // no alpha setters, so its colors keep their own alpha.
        this.statusColor = withAlpha(builder.statusColor, builder.statusAlpha);
        this.applyNav = builder.applyNav;
        this.navColor = withAlpha(builder.navColor, builder.navAlpha);
        this.darkStateMode = builder.darkStateMode;
    }

    public static ColorBuilder newColorBuilder() {
        return new ColorBuilder();
    }

    public static TransparentBuilder newTransparentBuilder() {
        return new TransparentBuilder();
    }

    public void apply() {
        // Window.setStatusBarColor needs Lollipop, so older devices are left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added; without
        // it the window does not paint the bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // With applyNav false, the navigation bar keeps its current color and flags.
        if (applyNav) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(navColor);
        }
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (transparent) {
            // Lets content draw behind the status bar while keeping layout insets stable.
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only LAYOUT_FULLSCREEN is cleared; a LAYOUT_STABLE bit set earlier stays.
            vis &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(vis);
        // Runs in both modes; with the default false, the icons are set to light.
        StatusBarFontHelper.setStatusBarMode(activity, darkStateMode);
    }

    /**
     * alpha 为 0-255, 小于 0 时保留颜色本身的透明度
     */
    private static int withAlpha(int color, int alpha) {
        // Example: 0xFF2196F3 with alpha 128 gives 0x802196F3, and alpha 300 is clamped to 255.
        if (alpha < 0) {
            return color;
        }
        return Color.argb(Math.min(alpha, 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A self-typed builder, so inherited setters return the subclass and
     * newTransparentBuilder().statusColor(c).statusAlpha(80) chains.
     */
    @SuppressWarnings("unchecked")
    static abstract class Builder<T extends Builder<T>> {
        int statusColor = Color.BLACK;
        /**
         * -1 means keep the color's own alpha.
         */
        int statusAlpha = -1;
        boolean applyNav = false;
        int navColor = Color.BLACK;
        int navAlpha = -1;
        boolean darkStateMode = false;

        public T statusColor(int color) {
            this.statusColor = color;
            return (T) this;
        }

        public T applyNav(boolean applyNav) {
            this.applyNav = applyNav;
            return (T) this;
        }

        public T navColor(int color) {
            this.navColor = color;
            return (T) this;
        }

        /**
         * true: 深色的状态栏字体
         */
        public T applyDarkStateMode(boolean dark) {
            this.darkStateMode = dark;
            return (T) this;
        }

        public abstract UltimateBar build(Activity activity);
    }

    public static class ColorBuilder extends Builder<ColorBuilder> {
        @Override
        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, this, false);
        }
    }

    public static class TransparentBuilder extends Builder<TransparentBuilder> {
        public TransparentBuilder statusAlpha(int alpha) {
            this.statusAlpha = alpha;
            return this;
        }

        public TransparentBuilder navAlpha(int alpha) {
            this.navAlpha = alpha;
            return this;
        }

        @Override
        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, this, true);
        }
    }
}
