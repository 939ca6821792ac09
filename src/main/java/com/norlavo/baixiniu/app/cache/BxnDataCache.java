/*
 * Single shared entry point that builds each cache on first request and keeps it for later calls.
 * The agency and house-type caches get the text of a bundled asset file. If that read fails they
 * are built from null and end up empty, and they stay empty because the stored instance is never
 * rebuilt.
 */
package com.norlavo.baixiniu.app.cache;

import android.content.Context;

import com.norlavo.baixiniu.app.App;
import com.lanlevan.module.libs.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用数据缓存的入口: 经纪公司列表, 房源类型, 应用设置
 */
public class BxnDataCache {

	private static final String TAG = "BxnDataCache";
	private static BxnDataCache instance;

	private AgencyListCache agencyListCache;
	private HouseTypeCache houseTypeCache;
	private AppSettingDataCache appSettingDataCache;

	public static BxnDataCache getInstance() {
		if (instance == null) {
			synchronized (BxnDataCache.class) {
				if (instance == null) {
					instance = new BxnDataCache();
				}
			}
		}
		return instance;
	}

	/**
	 * synchronized so two threads asking at once share one instance and read the asset only once.
	 */
	public synchronized AgencyListCache getAgencyListCache() {
		if (agencyListCache == null) {
			agencyListCache = new AgencyListCache(readAsset("agency_list.json"));
		}
		return agencyListCache;
	}

	public synchronized HouseTypeCache getHouseTypeCache() {
		if (houseTypeCache == null) {
			houseTypeCache = new HouseTypeCache(readAsset("house_type.json"));
		}
		return houseTypeCache;
	}

	public synchronized AppSettingDataCache getAppSettingDataCache() {
		if (appSettingDataCache == null) {
			appSettingDataCache = new AppSettingDataCache(App.getAppContext());
		}
		return appSettingDataCache;
	}

	/** 读取 assets 下随应用发布的数据文件, 读取失败时返回 null */
	static String readAsset(String name) {
		Context context = App.getAppContext();
		try (InputStream in = context.getAssets().open(name)) {
			// Reads in 4096-byte chunks until read() returns -1, then decodes all collected bytes
			// as UTF-8 in one step, so a multi-byte character split across two chunks still
			// decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.e(TAG, e);
			return null;
		}
	}
}
