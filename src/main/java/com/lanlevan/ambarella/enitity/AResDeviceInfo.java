/*
 * Carries the device-information reply as fourteen string fields and copies them into the shared
 * CameraSettingState store. The class has getters but no setters for these fields. insertToMap is
 * its only outward write, so the fields must already be filled when it is called. Each field is
 * stored under the Constant.DEVICE_* key whose text matches the field name.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.type.Constant;

public class AResDeviceInfo extends AResBase {

	/**
	 * Saves all fourteen fields one by one, for example api_ver under DEVICE_API_VER ("api_ver").
	 * Fields that are still null are passed on unchanged.
	 */
	public void insertToMap() {
		CameraSettingState.saveSetting(Constant.DEVICE_API_VER, this.api_ver);
		CameraSettingState.saveSetting(Constant.DEVICE_APP_TYPE, this.app_type);
		CameraSettingState.saveSetting(Constant.DEVICE_AUTH, this.auth);
		CameraSettingState.saveSetting(Constant.DEVICE_BRAND, this.brand);
		CameraSettingState.saveSetting(Constant.DEVICE_CAMERA_TYPE, this.camera_type);
		CameraSettingState.saveSetting(Constant.DEVICE_CHIP, this.chip);
		CameraSettingState.saveSetting(Constant.DEVICE_FW_BUILD_DATE, this.fw_build_date);
		CameraSettingState.saveSetting(Constant.DEVICE_FW_VERSION, this.fw_version);
		CameraSettingState.saveSetting(Constant.DEVICE_HTTP, this.http);
		CameraSettingState.saveSetting(Constant.DEVICE_MACHINE_ID, this.machine_id);
		CameraSettingState.saveSetting(Constant.DEVICE_MANUFACTURER, this.manufacturer);
		CameraSettingState.saveSetting(Constant.DEVICE_MEDIA_FOLDER, this.media_folder);
		CameraSettingState.saveSetting(Constant.DEVICE_MODEL, this.model);
		CameraSettingState.saveSetting(Constant.DEVICE_FW_BUILD_VERSION, this.fw_build_version);
	}

	/**
	 * Each field name equals its DEVICE_* key string. Keep the two in step when adding a field,
	 * and add a matching saveSetting line above.
	 */
	String api_ver;
	String app_type;
	String auth;
	String brand;
	String camera_type;
	String chip;
	String fw_build_date;
	String fw_version;
	String http;
	String machine_id;
	String manufacturer;
	String media_folder;
	String model;
	String fw_build_version;

	public String getApi_ver() {
		return api_ver;
	}

	public String getApp_type() {
		return app_type;
	}

	public String getAuth() {
		return auth;
	}

	public String getBrand() {
		return brand;
	}

	public String getCamera_type() {
		return camera_type;
	}

	public String getChip() {
		return chip;
	}

	public String getFw_build_date() {
		return fw_build_date;
	}

	public String getFw_build_version() {
		return fw_build_version;
	}

	public String getFw_version() {
		return fw_version;
	}

	public String getHttp() {
		return http;
	}

	public String getMachine_id() {
		return machine_id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getMedia_folder() {
		return media_folder;
	}

	public String getModel() {
		return model;
	}

}
