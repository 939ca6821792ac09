/*
 * Photo sizes named by width and height, mixing 2:1 and 4:3 shapes, with a trailing marker
 * constant; valueOf() maps each constant to a label by ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 照片分辨率参数枚举.
 */
public enum PhotoResolutionEnum {
    RESOLUTION_3040_1520, // 3040 X 1520
    RESOLUTION_2048_1024, // 2048 X 1024
    RESOLUTION_5472_2736, // 5472 X 2736
    RESOLUTION_4896_2448, // 4896 X 2448
    RESOLUTION_3888_1944, // 3888 X 1944
    RESOLUTION_7296_3648, // 7296 X 3648
    RESOLUTION_6528_3264, // 6528 X 3264
    RESOLUTION_5184_2592, // 5184 X 2592
    RESOLUTION_4096_2048, // 4096 X 2048
    RESOLUTION_4032_3024, // 4032 X 3024
    RESOLUTION_3648_2736, // 3648 X 2736
    RESOLUTION_3264_2448, // 3264 X 2448
    RESOLUTION_2592_1944, // 2592 X 1944
    RESOLUTION_2048_1536, // 2048 X 1536
    RESOLUTION_AVALID,  // 无效值
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        // The index is the ordinal, so RESOLUTION_7296_3648 at position 5 reads array[5];
        // inserting a constant shifts every later label.
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_photosize_array);
        return array[ordinal()];
    }
}
