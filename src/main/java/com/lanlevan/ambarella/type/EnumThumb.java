package com.lanlevan.ambarella.type;

/**
 * Kinds of preview data MEDIA_GET_THUMB can ask for: a JPEG thumbnail or the IDR frame of a video.
 */
public enum EnumThumb {
	thumb, IDR;

	public static String getTypeStr(EnumThumb type) {
		return type.name().toLowerCase();
	}
}
