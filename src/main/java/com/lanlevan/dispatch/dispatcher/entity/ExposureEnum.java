package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 图片曝光参数枚举.
 */
public enum ExposureEnum {
    EV_P20, // 正20
    EV_P16, // 正16
    EV_P13, // 正13
    EV_P10, // 正10
    EV_P06, // 正6
    EV_P03, // 正3
    EV_00,
    EV_N03, // 负3
    EV_N06, // 负6
    EV_N10, // 负10
    EV_N13, // 负13
    EV_N16, // 负16
    EV_N20, // 负20
    EV_SETTING_MAX, // 无效值
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        // Indexes the resource array by ordinal, so labels must follow this exact order.
        // EV_SETTING_MAX also needs an entry, or this throws.
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_exposure_array);
        return array[ordinal()];
    }
}
