/*
 * ISO choices, AUTO first, each turned into a display label through its ordinal in a string-array
 * resource.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import android.content.res.Resources;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * ISO参数值枚举。
 */
public enum IsoEnum {
    AUTO, // 自动
    ISO_100, // 100
    ISO_200, // 200
    ISO_400, // 400
    ISO_800, // 800
    ISO_1600, // 1600
    ISO_3200, // 3200
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        // Needs the dispatcher's shared context to be available when valueOf() runs.
        Resources resources = MainDispatcher.getDispatchContext().getResources();
        return resources.getStringArray(R.array.camerasetting_ISO_array)[ordinal()];
    }
}
