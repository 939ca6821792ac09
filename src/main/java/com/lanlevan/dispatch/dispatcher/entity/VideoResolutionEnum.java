package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 视频分辨率枚举.
 */
public enum VideoResolutionEnum {

    RESOLUTION_3040_1520_30P, // 3040 X1520 30P
    RESOLUTION_2048_1024_30P, // 2048 X1024 30P
    RESOLUTION_2880_1440_30P, // 2880 X1440 30P
    RESOLUTION_2160_1080_30P, // 2160 X1080 30P
    RESOLUTION_1440_720_30P, // 1440 X 720 30P
    RESOLUTION_1920_1440_30P, // 1920 X 1440 30P
    RESOLUTION_1728_1296_30P, // 1728 X 1296 30P
    /**
     * The 60P and 30P variants of 1440 X 1080 are separate constants with adjacent ordinals, 7 and
     * 8.
     */
    RESOLUTION_1440_1080_60P, // 1440 X 1080 60P
    RESOLUTION_1440_1080_30P, // 1440 X 1080 30P
    RESOLUTION_960_720_30P, // 960 X 720 30P
    RESOLUTION_640_480_30P, // 640 X 480 30P
    RESOLUTION_AVALID,  // 无效值
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        // The ordinal indexes the array: RESOLUTION_3040_1520_30P is entry 0 and RESOLUTION_AVALID
        // is entry 11, so twelve labels are needed in this order.
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_videoRecordsize_array);
        return array[ordinal()];
    }
}
