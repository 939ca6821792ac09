/*
 * Top-level house category; ProjectParams.HouseTypeFirst sends its name() under key houseType1.
 */
package com.norlavo.support.house;

public enum HouseType1 {
    NEW,
    /**
     * 二手房
     */
    SECOND,
    BUSINESS;//代表商业
}
