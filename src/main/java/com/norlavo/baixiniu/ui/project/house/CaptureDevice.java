/*
 * Capture devices, each carrying an integer code that getValue returns.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.support.annotation.Nullable;

public enum CaptureDevice {
    TwinA(0), ThetaS(1);

    int value;

    CaptureDevice(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the strings "0" and "1" map to devices, and anything else, including null, gives null.
     */
    @Nullable public static CaptureDevice getSaleType(String value) {
        if ("0".equals(value)) {
            return TwinA;
        } else if ("1".equals(value)) {
            return ThetaS;
        }
        return null;
    }
}
