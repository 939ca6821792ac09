/*
 * Auto power-off choices with two forms: a fixed string such as "3mins" from getValue(), and a
 * resource label chosen by ordinal from valueOf().
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 自动关机时间枚举.
 */
public enum PowerOffEnum {
    POWER_OFF("off"), POWER_3MIN("3mins"), POWER_5MIN("5mins"), POWER_10MIN("10mins"), ;
    String value;

    PowerOffEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * POWER_5MIN has ordinal 2, so it reads array[2].
     */
    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_autosleep_array);
        return array[ordinal()];
    }
}
