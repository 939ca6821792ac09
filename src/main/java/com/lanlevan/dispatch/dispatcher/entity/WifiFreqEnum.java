/*
 * 2.4 GHz and 5 GHz WiFi bands, converted to and from numbers and labelled by ordinal from a
 * string-array resource.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 包括了Wifi的2.4G频段和5G频段
 */
public enum WifiFreqEnum {
    FREQ_2_4,
    FREQ_5,
    ;

    public String commandOf() {
        if (this == FREQ_2_4)
            return "0";
        else
            return "36";
    }

    public static WifiFreqEnum toWifiFreqEnum(int mode_country) {
        // Only 36 and 161 give FREQ_5, so commandOf()'s "36" maps back to FREQ_5 and "0" maps back
        // to FREQ_2_4.
        if (mode_country == 36 || mode_country == 161)
            return FREQ_5;
        else
            return FREQ_2_4;
    }

    public String valueOf() {
        String[] array = MainDispatcher.getDispatchContext().getResources().getStringArray(R.array.camerasetting_wifi_freq);
        return array[ordinal()];
    }
}
