/*
 * Maps transaction type codes "0" (sale) and "1" (rent) to constants; getValue returns the code
 * sent to the server.
 */
package com.norlavo.baixiniu.net.project;

import android.support.annotation.Nullable;

public enum SaleType {


    SALE_SALE(0), SALE_RENT(1);

    int value;

    SaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static SaleType getSaleType(String transaction_type) {
        if ("0".equals(transaction_type)) {
            return SALE_SALE;
        } else if ("1".equals(transaction_type)) {
            return SALE_RENT;
        }
        return null;
    }
}
