/*
 * Numeric message ids for the camera's JSON commands. Most groups share a high byte: system
 * commands are 1 to 16, session 0x1xx, video 0x2xx, photo 0x3xx, media 0x4xx, file 0x5xx, Wi-Fi
 * 0x6xx, and the rest 0x7xx and 0x8xx. No two constants share a number, so valueOf(int) finds at
 * most one.
 */
package com.lanlevan.ambarella.type;

public enum MsgId {
	SYSTEM_GET_SETTING(1),

	SYSTEM_SET_SETTING(2),

	SYSTEM_GET_ALL_CURRENT_SETTINGS(3),

	SYSTEM_FORMAT(4),

	SYSTEM_GET_SPACE(5),

	SYSTEM_GET_NUMB_FILES(6),

	SYSTEM_NOTIFICATION(7),

	SYSTEM_BURNIN_FW(8),

	SYSTEM_GET_SINGLE_SETTING_OPTIONS(9),

	SYSTEM_PUT_GPS_INFO(10),

	SYSTEM_GET_DEVICE_INFO(11),

	/**
	 * Sits in the 0x1xx range beside the session ids despite its SYSTEM prefix.
	 */
	SYSTEM_SET_PASSWD(0x107),

	SYSTEM_POWER_MANAGE(12),

	SYSTEM_GET_BATTERY_LEVEL(13),

	SYSTEM_ZOOM(14),

	SYSTEM_ZOOM_INFO(15),

	SYSTEM_CHANGE_BITRATE(16),

	SESSION_START_SESSION(0x101),

	SESSION_STOP_SESSION(0x102),

	SESSION_RESET_VF(0x103),

	SESSION_STOP_VF(0x104),

	SESSION_SET_CLNT_INFO(0x105),

	VIDEO_START_RECORD(0x201),

	VIDEO_STOP_RECORD(0x202),

	VIDEO_GET_RECORD_TIME(0x203),

	VIDEO_FORCE_SPLIT(0x204),

	PHOTO_TAKE_PHOTO(0x301),

	PHOTO_CONTINUE_CAPTURE_STOP(0x302),

	MEDIA_GET_THUMB(0x401),

	MEDIA_GET_MEDIA_INFO(0x402),

	MEDIA_SET_MEDIA_ATTRIBUTE(0x403),

	FILE_DEL_FILE(0x501),

	FILE_LS(0x502),

	FILE_CD(0x503),

	FILE_PWD(0x504),

	FILE_GET_FILE(0x505),

	FILE_PUT_FILE(0x506),

	FILE_CANCEL_FILE_XFER(0x507),

	FILE_MKDIR(0x509),

	WIFI_RESTART(0x601),

	WIFI_SET_WIFI_SETTING(0x602),

	WIFI_GET_WIFI_SETTING(0x603),

	WIFI_STOP(0x604),

	WIFI_START(0x605),

	WIFI_GET_WIFI_STATUS(0x606),

	QUERY_SESSION_HOLDER(0x701),

	SET_LENS_PARAM(0x801),

	GET_LENS_PARAM(0x802),

	SET_AUTO_POWER_OFF(0x803),

	SET_RTMP_SERVER_ADDR(0x806),

	GET_RTMP_SERVER_ADDR(0x807),

	GET_RTMP_STATE(0x808),

	START_RTMP_PUSH(0x809),

	STOP_RTMP_PUSH(0x80A),

	SET_CUSTOMIZED_WIFI_CONFIG(0x80C),

	SYSTEM_RESTART(0x80D),

	GET_TEMPERATURE(0x80E),

	POWER_OFF(0x80F),

	GET_STORAGE_STATUS(0x810),

	CHECK_FW_UPDATE(0x811);

	/**
	 * The number sent as msg_id. value(MsgId) returns it, and passing null there throws
	 * NullPointerException.
	 */
	public int msgId;

	MsgId(int v) {
		this.msgId = v;
	}

	public static int value(MsgId msgId) {
		return msgId.msgId;
	}

	/**
	 * An overload beside the built-in valueOf(String). It scans every constant by number and
	 * returns null for gaps, for example 0x508 or 0x80B.
	 */
	public static MsgId valueOf(int value) {
		for (MsgId id : MsgId.values()) {
			if (id.msgId == value) {
				return id;
			}
		}
		return null;
	}
}
