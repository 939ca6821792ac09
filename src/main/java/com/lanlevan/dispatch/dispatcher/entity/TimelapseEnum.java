/*
 * Time-lapse intervals from off through seconds, minutes and hours to one day, ordered by length;
 * valueOf() fetches the matching label from a string-array resource.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 时间流逝时间参数枚举类
 */
public enum TimelapseEnum {
    MOIVE_TIMELAPSE_REC_OFF, // 关闭
    MOIVE_TIMELAPSE_REC_1SEC, // 1秒
    MOIVE_TIMELAPSE_REC_5SEC, // 5秒
    MOIVE_TIMELAPSE_REC_10SEC, // 10秒
    MOIVE_TIMELAPSE_REC_30SEC, // 30秒
    MOIVE_TIMELAPSE_REC_1MIN, // 1分钟
    MOIVE_TIMELAPSE_REC_5MIN, // 5分钟
    MOIVE_TIMELAPSE_REC_10MIN, // 10分钟
    MOIVE_TIMELAPSE_REC_30MIN, // 30分钟
    MOIVE_TIMELAPSE_REC_1HOUR, // 1小时

    MOIVE_TIMELAPSE_REC_2HOUR, // 2小时
    MOIVE_TIMELAPSE_REC_3HOUR, // 3小时
    MOIVE_TIMELAPSE_REC_1DAY, //1天
    ;

    /**
     * 转换成字符串.
     */
    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_videotimelapse);
        // The ordinal drives the lookup: MOIVE_TIMELAPSE_REC_1HOUR is the tenth constant, ordinal
        // 9, so it reads array[9].
        return array[ordinal()];
    }
}
