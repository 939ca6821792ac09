/*
 * Loop-recording lengths (off, then 3, 5 or 10 minutes) plus a final marker constant; valueOf()
 * returns the string-array entry at the constant's ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 视频 循环录像 参数枚举.
 */
public enum MovieCyclicRecEnum {
    MOVIE_CYCLICREC_OFF, // 关闭
    MOVIE_CYCLICREC_3MIN, // 3分钟
    MOVIE_CYCLICREC_5MIN, // 5分钟
    MOVIE_CYCLICREC_10MIN, // 10分钟
    MOVIE_CYCLICREC_ID_MAX, // 无效值。
    ;

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_cyclicRecord);
        return array[ordinal()];
    }
}
