/*
 * Maps the system locale to one of three app languages and applies it to the app's resources.
 * getAppSettingLanguage picks Locale.TAIWAN, Locale.CHINA or Locale.ENGLISH,
 * getAppSettingLanguageCode turns that choice into a code, and getAppLanguage writes it into the
 * resource configuration; initAppLanguage runs getAppLanguage at startup.
 */
package com.lanlevan.module.app;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 程序的语言设置: 跟随系统, 归为简体中文, 繁体中文或英文
 */
public class AppSettingInfo {

    /**
     * 启动时把语言应用到程序资源
     */
    public static void initAppLanguage() {
        // The return value is dropped; only the configuration update matters here.
        getAppLanguage();
    }

    /**
     * 设置的语言 (Locale.CHINA, Locale.TAIWAN 或 Locale.ENGLISH)
     */
    public static Locale getAppSettingLanguage() {
        Locale system = Locale.getDefault();
        if (Locale.CHINESE.getLanguage().equals(system.getLanguage())) {
            String country = system.getCountry();
            // Examples: zh_HK gives TAIWAN, zh_SG gives CHINA, and fr_FR gives ENGLISH.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return Locale.TAIWAN;
            }
            return Locale.CHINA;
        }
        return Locale.ENGLISH;
    }

    /**
     * 语言代码: zh-cn, zh-tw 或 en
     */
    public static String getAppSettingLanguageCode() {
        Locale locale = getAppSettingLanguage();
        // The identity comparison works because getAppSettingLanguage only returns the shared
        // Locale constants.
        if (locale == Locale.TAIWAN) {
            return "zh-tw";
        } else if (locale == Locale.CHINA) {
            return "zh-cn";
        }
        return "en";
    }

    /**
     * 把设置的语言写入程序资源的配置, 并返回它
     */
    @SuppressWarnings("deprecation")
    public static Locale getAppLanguage() {
        Locale locale = getAppSettingLanguage();
        // With no app context the locale is still returned, just not applied.
        if (DTBaseApplication.getAppContext() != null) {
            Resources resources = DTBaseApplication.getAppContext().getResources();
            Configuration configuration = resources.getConfiguration();
            // Skips updateConfiguration when the locale already matches.
            if (!locale.equals(configuration.locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return locale;
    }
}
