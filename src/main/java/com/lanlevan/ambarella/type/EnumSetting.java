/*
 * Lists the camera setting keys, each paired with the wire text exchanged with the device.
 * toString and value return that text, and getSetting maps text back to its constant. For most
 * constants the text is the name lowercased, but not for all.
 */
package com.lanlevan.ambarella.type;

public enum EnumSetting {
		VIDEO_RESOLUTION("video_resolution"), VIDEO_QUALITY("video_quality"), DEFAULT_SETTING("default_setting"), CAMERA_CLOCK(
		"camera_clock"), DT_PHOTO_SIZE("dt_photo_size"), DT_PHOTO_QUALITY("dt_photo_quality"), DT_HDR("dt_hdr"), DT_METERING(
		"dt_metering"), DT_ISO("dt_iso"), DT_WB("dt_wb"), DT_VF_RESOLUTION("dt_vf_resolution"), DT_VIDEO_SPLIT_TIME(
		"dt_video_split_time"), DT_LOOP_ENC_SWITCH("dt_loop_enc_switch"), DT_MIC_SWITCH("dt_mic_switch"), DT_SPK_SWITCH(
		"dt_spk_switch"), STREAM_OUT_TYPE("stream_out_type"), SAVE_LOW_RESOLUTION_CLIP("save_low_resolution_clip"), VIDEO_STAMP(
		"video_stamp"), PHOTO_SIZE("photo_size"), EXT_GPS("ext_gps"), WB_VALUE("wb_value"), ISO_VALUE("iso_value"), AE_VALUE(
		"ae_value"), VIDEO_RECOVER("video_recover"), VOICE_RECORD("voice_record"), WORK_MODE("work_mode"), TRAFFIC_WARNING(
		"traffic_warning"), STRONG_LIGHT_INHIBITION("strong_light_inhibition"), THROUGH_FOG("through_fog"), ROAD_LINE_DETECT(
		"road_line_detect"),

		WALKMAN_WARNING_MODE("walkman_warning_mode"),

		WIFI_SSID("wifi_ssid"),

		WIFI_PASSWD("wifi_passwd"),

		WIFI_CONTROL("wifi_control"),

		MACHINE_TYPE("machine_type"),

		SW_VERSION("sw_version"),

		APP_STATUS("app_status"),

		SPK_SWITCH("spk_switch"),

		MIC_SWITCH("mic_switch"),

		VIDEO_SPLIT_TIME("video_split_time"),

		VF_RESOLUTION("vf_resolution"),

		FACTORY_STICH_CHECK("factory_stich_check"),

		FACTORY_WB_CHECK("factory_wb_check"),

		POWER_FREQ("power_freq"),

		FACTORY_WB_MANUAL("factory_wb_manual"),

		/**
		 * Here the text "dt_long_time_record" does not match the lowercased name, so name-based
		 * lookups miss it.
		 */
		TEN_MINUTES_RECORD("dt_long_time_record"),

		/**
		 * These two texts also differ from their lowercased names, so look them up by settingText.
		 */
		NETCTRL_STR_DETU_WIFI_CHANNEL_COUNTRY("dt_wifi_channel_country"), NETCTRL_STR_DETU_POWER_SAVE(
		"dt_power_save");

		/**
		 * The wire text for the constant, set once by the constructor.
		 */
		public String settingText;

		private EnumSetting(String v1) {
			settingText = v1;
		}

		/**
		 * Linear, case-sensitive scan over all constants. It returns null for unknown text, and
		 * also for null, because String.equals(null) is false.
		 */
		public static EnumSetting getSetting(String v) {
			for (EnumSetting set : EnumSetting.values()) {
				if (set.settingText.equals(v))
					return set;
			}
			return null;
		}

		/**
		 * Static form of toString. A null argument throws NullPointerException.
		 */
		public static String value(EnumSetting settings) {
			return settings.settingText;
		}

		/**
		 * Concatenation and logging print the wire text, so VIDEO_RESOLUTION prints
		 * "video_resolution". The built-in valueOf(String) still expects the constant name.
		 */
		@Override
		public final String toString() {
			return settingText;
		}
}
