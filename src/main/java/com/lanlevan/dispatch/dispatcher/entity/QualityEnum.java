/*
 * High, medium and low picture quality, in that order; valueOf() returns the string-array resource
 * entry at the constant's ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 图片质量参数。
 */
public enum QualityEnum {
    PQ_HIGH,// 高
    PQ_MID,// 中
    PQ_LOW,// 低
    ;

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_photoquality_array);
        return array[ordinal()];
    }
}
