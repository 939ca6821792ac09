/*
 * Checks at runtime whether optional third-party libraries are packaged with the app.
 * containPlugin maps each PLUGIN_* constant to one well-known entry class name and asks
 * containPluginByClass whether Class.forName can load it, so a missing library yields false
 * instead of a crash.
 */
package com.lanlevan.module.app;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.lanlevan.module.libs.Timber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * 用于判断是否支持指定插件功能
 * </pre>
 */
public class ApkPlugin {

    /**
     * Class.forName throws when the class is missing, so false comes from the catch; a successful
     * load also initializes the class.
     */
    public static boolean containPluginByClass(String className) {
        try {
            if (Class.forName(className) != null) {
                return true;
            }
        } catch (Exception e) {// 默认是不成功
            Timber.i(e);
        }
        return false;
    }
    //添加注解使用时候的检查
    public static final int PLUGIN_UMENG_ANALYTICS = 0;
    public static final int PLUGIN_UMENG_ONLINE = 1;
    public static final int PLUGIN_UMENG_SHARE = 2;
    public static final int PLUGIN_BUGLY = 3;
    public static final int PLUGIN_TINKER = 4;
    public static final int PLUGIN_WALLE = 5;
    public static final int PLUGIN_STETHO = 6;
    public static final int PLUGIN_OKHTTP = 7;
    public static final int PLUGIN_BUTTERKNIFE = 8;
    public static final int PLUGIN_GLIDE = 9;
    /**
     * Source-only IntDef that lets lint flag containPlugin calls with ints outside these ten
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLUGIN_UMENG_ANALYTICS, PLUGIN_UMENG_ONLINE, PLUGIN_UMENG_SHARE, PLUGIN_BUGLY, PLUGIN_TINKER, PLUGIN_WALLE, PLUGIN_STETHO, PLUGIN_OKHTTP,
            PLUGIN_BUTTERKNIFE, PLUGIN_GLIDE})
    public @interface Plugin {
    }

    // 根据插件类型判断对应的类是否存在

    public static boolean containPlugin(@Plugin int plugin) {

        // An int matching no case leaves the name empty, and the method returns false without a
        // lookup; PLUGIN_OKHTTP, for example, checks "okhttp3.OkHttpClient".
        String pluginClassName = "";
        switch (plugin) {
            case PLUGIN_UMENG_ANALYTICS:
                pluginClassName = "com.umeng.commonsdk.UMConfigure";
                break;
            case PLUGIN_UMENG_ONLINE:
                pluginClassName = "com.umeng.onlineconfig.OnlineConfigAgent";
                break;
            case PLUGIN_UMENG_SHARE:
                pluginClassName = "com.umeng.socialize.UMShareAPI";
                break;
            case PLUGIN_BUGLY:
                pluginClassName = "com.tencent.bugly.Bugly";
                break;
            case PLUGIN_TINKER:
                pluginClassName = "com.tencent.bugly.beta.Beta";
                break;
            case PLUGIN_WALLE:
                pluginClassName = "com.meituan.android.walle.WalleChannelReader";
                break;
            case PLUGIN_STETHO:
                pluginClassName = "com.facebook.stetho.Stetho";
                break;
            case PLUGIN_OKHTTP:
                pluginClassName = "okhttp3.OkHttpClient";
                break;
            case PLUGIN_BUTTERKNIFE:
                pluginClassName = "butterknife.ButterKnife";
                break;
            case PLUGIN_GLIDE:
                pluginClassName = "com.bumptech.glide.Glide";
                break;
        }
        if (TextUtils.isEmpty(pluginClassName)) {
            return false;
        }
        return containPluginByClass(pluginClassName);
    }


}
