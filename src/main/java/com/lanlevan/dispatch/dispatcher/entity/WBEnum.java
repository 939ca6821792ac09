/*
 * White-balance modes, auto first, then sunny, cloudy, tungsten and fluorescent; valueOf() returns
 * the string-array resource entry at each constant's ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 白平衡参数值枚举。
 */
public enum WBEnum {
    AWB,//自动平衡
    WB_SUNNY,//日光
    WB_CLOUDY,// 阴影
    WB_TUNGSTEN_LAMP,// 钨灯
    WB_FLUORESCENT_LAMP,// 荧光灯
    ;

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_balance_array);
        return array[ordinal()];
    }
}
