/*
 * Lists the 50 Hz and 60 Hz options and turns each into a display string by indexing a
 * string-array resource with its ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 频率。
 */
public enum FrequencyEnum {
    FR_50HZ, // 50HZ
    FR_60HZ, // 60HZ
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_frequency);
        return array[ordinal()];
    }
}
