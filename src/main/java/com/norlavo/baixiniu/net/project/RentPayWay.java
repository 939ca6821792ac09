/*
 * Maps the rent payment codes "1" to "4" to constants. NetProject sends value back as
 * rent_pay_way.
 */
package com.norlavo.baixiniu.net.project;

import android.support.annotation.Nullable;

public enum RentPayWay {

    One_One(1),
    One_Three(2), Half_Year(3), One_Year(4);

    int value;

    RentPayWay(int value) {
        this.value = value;
    }

    @Nullable
    public static RentPayWay getRentPayWay(String rent_pay_way) {
        if ("1".equalsIgnoreCase(rent_pay_way)) {
            return One_One;
        } else if ("2".equals(rent_pay_way)) {
            return One_Three;
        } else if ("3".equals(rent_pay_way)) {
            return Half_Year;
        } else if ("4".equals(rent_pay_way)) {
            return One_Year;
        }
        return null;
    }
}
