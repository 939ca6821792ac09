/*
 * Keeps the mobile-network upload switch in a private preferences file named "AppSetting" and
 * reads it on every call rather than holding a copy.
 */
package com.norlavo.baixiniu.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置(保存在 SharedPreferences)
 */
public class AppSettingDataCache {

	private static final String KEY_MOBILE_NET_UPLOAD = "mobileNetUploadOpen";

	private final SharedPreferences preferences;

	AppSettingDataCache(Context context) {
		preferences = context.getSharedPreferences("AppSetting", Context.MODE_PRIVATE);
	}

	/** 是否允许使用移动网络上传, 默认不允许 */
	public boolean isMobileNetUploadOpen() {
		return preferences.getBoolean(KEY_MOBILE_NET_UPLOAD, false);
	}

	public void setMobileNetUploadOpen(boolean open) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so the getter sees the new value immediately.
		preferences.edit().putBoolean(KEY_MOBILE_NET_UPLOAD, open).apply();
	}
}
