/*
 * Passes a stitched image path, row totals and point strings straight to a native method and
 * returns the string it produces.
 */
package com.lanlevan.getmaskandweight;

public class GetWeightAndMaskHelper {

	/**
	 * 获取权重和掩码信息
	 * @param srcimg 拼接图
	 */
	public  String GetWgetWeightAndMaskInfo(String srcimg, int[] total_rows, String[] points){
		return _getWeightAndMaskInfo(srcimg, total_rows, points);
	}

	private native  String _getWeightAndMaskInfo(String srcimg, int[] total_rows, String[] points);
}
