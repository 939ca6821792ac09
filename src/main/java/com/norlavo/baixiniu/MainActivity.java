/*
 * Decides at launch whether to show an ad screen or go straight to the project screen. When the
 * network is available and no camera is connected, it fetches the online config, and
 * parseSplashUrl looks for a "launcher_config" entry whose time window contains the current time.
 * A match opens SplashActivity after 500 ms with the image and target URLs. Any other outcome
 * opens ActivityProject after 3 s, including a failed fetch, bad JSON or a bad time string. Each
 * path finishes this activity when its delayed launch runs.
 */
package com.norlavo.baixiniu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.net.config.NetOnlineConfig;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityWithTitleBar {
	private static final String TAG = "MainActivity";
	private static final int CODE_REQUEST_LOGIN = 100;

	@Override
	public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.activity_main, container, attachToRoot);
		return view;
	}

	@Override
	public void initViews() {
		toggleTitleBarVisible(false);
		toggleBottomLineVisible(false);

		// Ad data is requested only when online and no camera is connected; otherwise the fetch is
		// skipped and the normal delayed start follows.
		boolean hasNetWork = NetworkUtil.isNetworkAvailable(this);
		boolean isCameraConnected = MainDispatcher.getInstance().isCameraConnected();
		if (hasNetWork && !isCameraConnected) {//有网络可以去服务获取广告数据
			NetOnlineConfig.getOnlineResource(new JsonToDataListener<Void>() {
				@Override
				public void onSuccess(int code, String nativeResult, NetDataBase<Void> data) {
					parseSplashUrl(nativeResult);
				}

				@Override
				public void onFailure(int code, Throwable error) {
					super.onFailure(code, error);
					// A failed fetch still leads on to the project screen, so launch does not stop
					// here.
					startMainActivity();
				}
			});
		} else {
			startMainActivity();
		}
	}

	/**
	 * 解析广告的JSON数据
	 *
	 * @param jsonStr
	 */
	private void parseSplashUrl(String jsonStr) {
		// Expected shape is
		// {"data":[{"key":"launcher_config","value":[{image_url,target_url,start_time,end_time},...]},...]}.
		// Only the first launcher_config entry is read, and its first item whose window contains
		// now wins. A value item missing any of the four fields throws JSONException, which ends
		// the search and falls back to the main screen.
		try {
			JSONObject jsonAll = new JSONObject(jsonStr);
			if (!jsonAll.isNull("data")) {
				Object obj = jsonAll.get("data");
				//整个data属于一个JSONArray
				if (obj != null && obj instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) obj;

					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						Object objData = jsonArray.get(i);
						//data中的每一组内容都属于一个JSONObject
						if (objData != null && objData instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) objData;

							//判断是否包含key值
							if (jsonObject.has("key")) {
								String keyValue = jsonObject.getString("key");
								//检查广告的keyValue
								if ("launcher_config".equalsIgnoreCase(keyValue)) {

									if (jsonObject.has("value")) {
										Object valueObj = jsonObject.get("value");
										//拆分value(也是一个jsonArray)
										if (valueObj != null && valueObj instanceof JSONArray) {
											JSONArray arrayValue = (JSONArray) valueObj;
											int valueLength = arrayValue.length();

											for (int j = 0; j < valueLength; j++) {
												JSONObject objValue = arrayValue.getJSONObject(j);
												//图片链接
												String imageUrl = objValue.getString("image_url");
												//目标链接
												String targetUrl = objValue.getString("target_url");

												//广告设置的开始时间
												String startTime = objValue.getString("start_time");
												//广告设置的结束时间
												String endTime = objValue.getString("end_time");

												// Start and end times must follow this pattern; a
												// string that fails to parse throws ParseException,
												// which is swallowed and leads to the main screen.
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

												Date endDate = simpleDateFormat.parse(endTime);
												// Formatting and then reparsing the current time
												// drops milliseconds, so all three dates compare at
												// second precision. Both checks are strict, so a
												// current time equal to the start or end second
												// counts as outside the window.
												Date startDate = simpleDateFormat.parse(startTime);
												//当前时间
												Date currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
												//检查当前是否在广告时间之内
												if (currentDate.before(endDate) && currentDate.after(startDate)) {
													//跳转广告页面
													startSplashActivity(imageUrl, targetUrl);
													// Returning skips the fallback startMainActivity at
													// the end, so only one delayed launch is scheduled.
													return;
												}
											}
										}
									}
									//只解析"key"为"launcher_config"的(已处理)
									break;
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e);
		} catch (ParseException e) {
			//广告时间解析失败
		}
		// Reached when no item matched, "data" was missing or not an array, or a JSON or time
		// parse failed.
		startMainActivity();
	}

	private void startSplashActivity(final String imageUrl, final String targetUrl) {
		// Runs after 500 ms; the URLs travel as extras under SplashActivity's keys, which its
		// initViews reads back.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.this.getContext(), SplashActivity.class);
				intent.putExtra(SplashActivity.KEY_URL_IMAGE, imageUrl)
						.putExtra(SplashActivity.KEY_URL_TARGET, targetUrl);
				startActivity(intent);
				finish();
			}
		}, 500);
	}

	/**
	 * Schedules ActivityProject after 3000 ms and finishes this activity when that fires; each
	 * non-ad path in this class ends here.
	 */
	private void startMainActivity() {
		// 停留N秒后启动主界面
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.this.getContext(), ActivityProject.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only CODE_REQUEST_LOGIN is handled. An OK result schedules the delayed main-screen
		// start, and this activity is finished in both branches.
		switch (requestCode) {
			case CODE_REQUEST_LOGIN:
				if (resultCode == Activity.RESULT_OK) {
					startMainActivity();
					finish();
				} else {
					finish();
				}
				break;
		}
	}
}
