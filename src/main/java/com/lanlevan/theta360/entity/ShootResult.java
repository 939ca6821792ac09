/*
 * Possible outcomes of a shot: success, or one of three failure causes.
 */
package com.lanlevan.theta360.entity;

public enum ShootResult {
	/**
	 * 成功
	 */
	SUCCESS,

	/**
	 * 相机断开连接
	 */
	FAIL_CAMERA_DISCONNECTED,

	/**
	 * 没有可用存储空间
	 */
	FAIL_STORE_FULL,

	/**
	 * 设备忙
	 */
	FAIL_DEVICE_BUSY;
}
