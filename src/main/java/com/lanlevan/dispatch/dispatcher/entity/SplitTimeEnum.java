/*
 * Split times of 3, 5 and 10 minutes, with valueOf() reading the label at the constant's ordinal
 * from a string-array resource.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 分割时间枚举。
 */
public enum SplitTimeEnum {
    SPLIT_3MIN, // 3分钟
    SPLIT_5MIN, // 5分钟
    SPLIT_10MIN, // 10分钟
    ;

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_split);
        return array[ordinal()];
    }
}
