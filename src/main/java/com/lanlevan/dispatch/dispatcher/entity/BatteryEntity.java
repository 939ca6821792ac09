/*
 * Pairs a battery percentage with its BatteryStateEnum state.
 */
package com.lanlevan.dispatch.dispatcher.entity;

/**
 * 获取电池电量和是否正在充电的实体类信息
 */
public class BatteryEntity {
    public int batteryValue; // 电池电量百分比。
    public BatteryStateEnum stateEnum; // 电池电量状态
}
