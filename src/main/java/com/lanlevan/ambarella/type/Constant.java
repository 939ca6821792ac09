/*
 * Shared constants for talking to the camera: two port numbers, SD card paths, JSON argument names
 * and device-info keys. The *_CONFIG strings are key=value lines, and most of them are templates
 * for String.format.
 */
package com.lanlevan.ambarella.type;

public class Constant {

	public static final int PORT_JSON = 7878;

	public static final int PORT_STREAM = 8787;

	public static final String CAMERA_ROOT = "/tmp/SD0";

	/**
	 * CAMERA_ROOT plus "/DCIM/". The trailing slash lets a file name be appended directly.
	 */
	public static final String CAMERA_MEDIA_PATH = "/tmp/SD0/DCIM/";

	public static final String IDENTITY_B_VIDEO = "b.mp4";

	public static final String LOCAL_IP = "LOCAL_IP";

	private static final String AP_MODE = "ap";

	/**
	 * A fixed line with no placeholder, unlike the other *_CONFIG strings.
	 */
	public static final String STA_MODE_CONFIG = "WIFI_MODE=sta";

	private static final String STA_MODE = "sta";

	public static final String STA_SSID = "ESSID";

	/**
	 * Template: String.format(STA_SSID_CONFIG, "home") gives "ESSID=home".
	 */
	public static final String STA_SSID_CONFIG = "ESSID=%s";

	public static final String STA_PASSWORD = "PASSWORD";

	public static final String STA_PASSWORD_CONFIG = "PASSWORD=%s";

	public static final String AP_SSID = "AP_SSID";

	public static final String AP_PASSWORD = "AP_PASSWD";

	public static final String AP_CHANNEL = "AP_CHANNEL";

	/**
	 * Built from AP_CHANNEL, so it reads "AP_CHANNEL=%s". Renaming the key text changes this
	 * template too.
	 */
	public static final String AP_CHANNEL_CONFIG = AP_CHANNEL + "=%s";

	/**
	 * Formats the AP password line "AP_PASSWD=%s", whatever its name suggests.
	 */
	public static final String AP_CONFIG = AP_PASSWORD + "=%s";

	/**
	 * Field names used in JSON messages. msg_id and rval match the AResBase fields of the same
	 * names.
	 */
	public static final String ARG_MSG_ID = "msg_id";
	public static final String ARG_PARAM = "param";
	public static final String ARG_TYPE = "type";
	public static final String ARG_OFFSET = "offset";
	public static final String ARG_TOKEN = "token";
	public static final String ARG_FETCH_SIZE = "fetch_size";
	public static final String ARG_SIZE = "size";
	public static final String ARG_RVAL = "rval";
	public static final String ARG_SERVER = "server";
	public static final String ARG_MD5_SUM = "md5sum";
	public static final String ARG_CUS_STORAGE_PATH = "storage_path";

	/**
	 * Keys that AResDeviceInfo.insertToMap stores under. Each string equals the matching field
	 * name in that class.
	 */
	public static final String DEVICE_API_VER = "api_ver";
	public static final String DEVICE_APP_TYPE = "app_type";
	public static final String DEVICE_AUTH = "auth";
	public static final String DEVICE_BRAND = "brand";
	public static final String DEVICE_CAMERA_TYPE = "camera_type";
	public static final String DEVICE_CHIP = "chip";
	public static final String DEVICE_FW_BUILD_DATE = "fw_build_date";
	public static final String DEVICE_FW_VERSION = "fw_version";
	public static final String DEVICE_HTTP = "http";
	public static final String DEVICE_MACHINE_ID = "machine_id";
	public static final String DEVICE_MANUFACTURER = "manufacturer";
	public static final String DEVICE_MEDIA_FOLDER = "media_folder";
	public static final String DEVICE_MODEL = "model";
	public static final String DEVICE_FW_BUILD_VERSION = "fw_build_version";

}
