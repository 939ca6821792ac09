package com.lanlevan.theta360.entity;

/**
 * 旋转惯性参数
 */
public enum RotateInertia {
	/**
	 * 无惯性
	 */
	INERTIA_0,

	/**
	 * 50%惯性
	 */
	INERTIA_50,

	/**
	 * 100%惯性
	 */
	INERTIA_100;
}
