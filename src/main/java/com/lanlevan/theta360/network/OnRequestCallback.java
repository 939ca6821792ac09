package com.lanlevan.theta360.network;

/**
 * Result of a THETA request. identify names the request for both success and failure.
 */
public interface OnRequestCallback<T> {	
	
	/**
	 * THETA请求成功后的执行回调
	 * 
	 * @param identify
	 *            请求模块的标识（对应接口定义名称）
	 * @param data
	 *            请求结果返回的对象数据
	 */
	void onRequestSuccess(String identify, T data);
		
	/**
	 * THETA请求失败后的执行回调
	 * 
	 * @param identify
	 *           请求模块的标识（对应接口定义名称）
	 * 
	 */
	void onRequestError(String identify);
}
