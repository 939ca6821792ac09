/*
 * Finer house category; ProjectParams.HouseTypeSecond sends its name() under key houseType2.
 */
package com.norlavo.support.house;

public enum HouseType2 {
    Normal,
    Apartments,
    Villa,
    CommercialResidential,//类似SOHO
    Office,
    Shop,
    Others
}
