/*
 * Maps Wi-Fi band labels to channel values through two parallel arrays that share an index, so
 * they must stay the same length.
 */
package com.lanlevan.ambarella.type;

public class EnumWifiChannel {
	public static String[] WIFI_CHANNEL_TEXT = { "2.4G", "5.8G" };
	public static int[] WIFI_CHANNEL_VALUE = { 0, 161 };

	public static String getTextByValue(String v) {
		// Non-numeric text throws NumberFormatException; "161" gives "5.8G".
		int t = Integer.parseInt(v);
		return getTextByValue(t);
	}

	public static String getTextByValue(int v) {
		for (int i = 0; i < WIFI_CHANNEL_VALUE.length; i++) {
			if (WIFI_CHANNEL_VALUE[i] == v)
				return WIFI_CHANNEL_TEXT[i];
		}

		// A value with no match returns "" rather than null.
		return "";
	}

	public static String getTextByIndex(int i) {
		if (i >= 0 && i < WIFI_CHANNEL_TEXT.length)
			return WIFI_CHANNEL_TEXT[i];
		return "";
	}

	public static int getValueByIndex(int i) {
		// An out-of-range index falls back to index 0 and so returns 0, while getTextByIndex
		// returns "" for the same index.
		int index = i >= 0 && i < WIFI_CHANNEL_TEXT.length ? i : 0;
		return WIFI_CHANNEL_VALUE[index];
	}
}
