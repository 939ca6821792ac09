/*
 * Gravity-sensor levels whose valueOf() picks a label from a string-array resource by ordinal, so
 * the constant order must match the array order.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 重力感应参数枚举。
 */
public enum GsensorEnum {
    GSENSOR_OFF, // 关闭
    GSENSOR_LOW, // 低
    GSENSOR_MED, // 中
    GSENSOR_HIGH, // 高
    GSENSOR_ID_MAX, // 无效值
    ;

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_gsensor);
        return array[ordinal()];
    }
}
