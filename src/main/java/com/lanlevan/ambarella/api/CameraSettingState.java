/*
 * Caches camera setting values and their option lists in two process-wide static maps keyed by
 * setting name, and turns raw values into localized labels. Callers fill the maps with saveSetting
 * and saveOptions, read them back through the getters, and empty both with clear.
 * getResourcesOptions maps a few EnumSetting constants to string-array resources. Each entry in
 * those arrays holds a raw value before a '|' and its label after it. Settings without such a
 * resource fall back to the cached camera values.
 */
package com.lanlevan.ambarella.api;

import android.text.TextUtils;

import com.lanlevan.ambarella.R;
import com.lanlevan.ambarella.type.EnumSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSettingState {

    /**
     * Current value per setting name; a missing name reads as an empty string through getSetting.
     */
    private static final Map<String, String> settingStatus = new HashMap<String, String>();
    /**
     * Option list per setting name, stored as given by saveOptions; order matters because index 0
     * counts as "on" for the boolean helpers.
     */
    private static final Map<String, List<String>> settingOptions = new HashMap<String, List<String>>();

    public static void clear() {
        settingOptions.clear();
        settingStatus.clear();
    }

    /**
     * 查找对应的本地化Options
     */
    public static List<String> getLocalOptions(EnumSetting setting) {
        // Collects the label half of each resource entry; if the setting has no resource array, or
        // the array is empty, the cached option list is returned instead, which is null when none
        // was saved.
        List<String> list = new ArrayList<String>();

        String[] quality = getResourcesOptions(setting);
        if (quality != null) {
            for (String option : quality) {
                String[] split = option.split("\\|");
                list.add(split[1]);
            }
        }
        return list.isEmpty() ? getOptions(setting.toString()) : list;
    }

    /**
     * 将相机返回的设置值转换为对应的本地化文本
     */
    public static String getLocalString(EnumSetting setting) {
        // The cached value is compared with the part before '|' of each entry, and the first
        // matching label wins; with no resource or no match the raw value is returned, or "" if
        // unset.
        String settingValue = getSetting(setting);

        String[] quality = getResourcesOptions(setting);
        if (quality != null) {
            for (String option : quality) {
                String[] split = option.split("\\|");
                if (split[0].equals(settingValue)) {
                    return split[1];
                }
            }
        }
        return settingValue;
    }

    /**
     * @return 资源中对应的选项数组，无对应资源时为null
     */
    private static String[] getResourcesOptions(EnumSetting setting) {
        // -1 marks settings with no localization resource; both quality settings share one array.
        int settingArrayId = -1;
        switch (setting) {
            case VIDEO_QUALITY:
            case DT_PHOTO_QUALITY:
                settingArrayId = R.array.amba_quality;
                break;
            case DT_VIDEO_SPLIT_TIME:
                settingArrayId = R.array.amba_video_split_time;
                break;
            case NETCTRL_STR_DETU_WIFI_CHANNEL_COUNTRY:
                settingArrayId = R.array.amba_country_channel;
                break;
            case NETCTRL_STR_DETU_POWER_SAVE:
                settingArrayId = R.array.amba_power_off;
                break;
        }
        return (settingArrayId != -1) ? AmbaSdk.getContext().getResources().getStringArray(settingArrayId) : null;
    }

    public static List<String> getOptions(String settingName) {
        return settingOptions.get(settingName);
    }

    public static boolean getSettingBoolean(String settingName) {
        List<String> options = getOptions(settingName);
        String value = getSetting(settingName);
        // True only when the value is non-empty and is the first option; e.g. options [A, B] with
        // value A gives true, value B gives false.
        boolean result = (!TextUtils.isEmpty(value)) && options != null &&
                options.contains(value) && options.indexOf(value) == 0;
        return result;
    }

    public static String getOption(String settingName, int index) {
        List<String> options = getOptions(settingName);
        // An out-of-range index, a null list or an empty list all yield null.
        if (options != null && !options.isEmpty() && index >= 0 && index < options.size()) {
            return options.get(index);
        }
        return null;
    }

    public static String getSettingStringBoolean(String settingName, boolean open) {
        List<String> options = getOptions(settingName);
        String result = null;
        // Needs at least two options: open picks index 0, closed picks index 1; otherwise null is
        // returned.
        if (options != null && options.size() > 1) {
            int index = open ? 0 : 1;
            result = options.get(index);
        }

        return result;
    }

    public static String getSetting(EnumSetting setting) {
        return getSetting(setting.toString());
    }

    public static String getSetting(String settingName) {
        String key = settingName.toString();
        // Keys are the setting's toString text, so EnumSetting and String lookups reach the same
        // entry.
        String settingValue = settingStatus.get(key);
        return settingValue == null ? "" : settingValue;
    }

    public static long getSettingLong(EnumSetting setting) {
        return getSettingLong(setting.toString());
    }

    public static long getSettingLong(String setting) {
        String settingValue = getSetting(setting);
        // An unset value ("") or non-numeric text fails to parse, and 0 is returned after the
        // stack trace is printed.
        long result = 0;
        try {
            result = Long.parseLong(settingValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isSavedOptions() {
        // True once any option list has been saved, until clear runs.
        return !settingOptions.isEmpty();
    }

    public static void saveOptions(String name, List<String> options) {
        settingOptions.put(name, options);
    }

    public static void saveSetting(String name, String value) {
        settingStatus.put(name, value);
    }
}
