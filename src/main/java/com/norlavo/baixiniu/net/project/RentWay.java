/*
 * Maps the rent way codes "0" and "1" to constants, and value back for requests.
 */
package com.norlavo.baixiniu.net.project;

import android.support.annotation.Nullable;

public enum RentWay {

    All(0), Share(1);

    int value;

    RentWay(int value) {
        this.value = value;
    }

    @Nullable
    public static RentWay getRentWay(String rent_way) {
        if ("0".equalsIgnoreCase(rent_way)) {
            return All;
        } else if ("1".equalsIgnoreCase(rent_way)) {
            return Share;
        }
        return null;
    }
}
