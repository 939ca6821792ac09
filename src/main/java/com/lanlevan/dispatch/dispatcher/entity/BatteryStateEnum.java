package com.lanlevan.dispatch.dispatcher.entity;

/**
 * 设备电池电量状态枚举类.
 */
public enum BatteryStateEnum {
    BATTERY_FULL, // 电池满格
    BATTERY_MED, // 电池中等电量
    BATTERY_LOW, // 电池低电量
    BATTERY_EMPTY, // 电池将耗尽，建议关机。
    BATTERY_EXHAUSTED, // 电池耗尽，只响应setParam命令
    BATTERY_CHARGE, // 正在充电。无论其电池状态是什么都有该状态。
    BATTERY_STATUS_TOTAL_NUM, // 该常量不要访问
    /**
     * This is declared after the count marker, so its ordinal is higher than
     * BATTERY_STATUS_TOTAL_NUM's.
     */
    BATTERY_NOT_CHARGE // 停止充电。与电池状态有关
    ;
}
