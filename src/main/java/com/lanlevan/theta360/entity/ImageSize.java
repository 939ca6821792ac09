package com.lanlevan.theta360.entity;

/**
 * 图像尺寸
 */
public enum ImageSize {
	/**
	 * 2K分辨率
	 */
	IMAGE_SIZE_2048x1024,

	/**
	 * 高清
	 */
	IMAGE_SIZE_5376x2688
}
