/*
 * Maps each WiFi country channel constant to a fixed digit string, "0" through "7" in declaration
 * order, which getValue() returns.
 */
package com.lanlevan.dispatch.dispatcher.entity;

/**
 * WiFi频道枚举。
 */
public enum CountryChannelEnum {
    WIFI_CHANNEL_DEFUALT("0"), // 默认频段
    WIFI_CHANNEL_AMERICA("1"), // 美国
    WIFI_CHANNEL_CANADA("2"), // 加拿大
    WIFI_CHANNEL_TAIWAN("3"), // 台湾
    WIFI_CHANNEL_FRANCE("4"), // 法国
    WIFI_CHANNEL_JAPAN("5"), // 日本
    WIFI_CHANNEL_ISRAEL("6"), // 以色列
    WIFI_CHANNEL_OTHER("7"), // 其它
    ;

    /**
     * Package-private and not final, so same-package code can change it.
     */
    String value;

    private CountryChannelEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
