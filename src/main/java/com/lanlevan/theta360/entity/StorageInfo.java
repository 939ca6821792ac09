package com.lanlevan.theta360.entity;

/**
 * 存储信息（getStorageInfo 的结果）
 */
public class StorageInfo {
}
