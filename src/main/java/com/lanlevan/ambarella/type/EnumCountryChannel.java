/*
 * Integer codes 0 to 7 for Wi-Fi channel regions. They are plain int constants, not an enum, so
 * nothing restricts the range.
 */
package com.lanlevan.ambarella.type;

public class EnumCountryChannel {
	public final static int WIFI_CHANNEL_DEFUALT = 0;

	public final static int WIFI_CHANNEL_AMERICA = 1;

	public final static int WIFI_CHANNEL_CANADA = 2;

	public final static int WIFI_CHANNEL_TAIWAN = 3;

	public final static int WIFI_CHANNEL_FRANCE = 4;

	public final static int WIFI_CHANNEL_JAPAN = 5;

	public final static int WIFI_CHANNEL_ISRAEL = 6;

	public final static int WIFI_CHANNEL_OTHER = 7;

}
