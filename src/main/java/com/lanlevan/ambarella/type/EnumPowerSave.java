/*
 * String values for the power-save choices off, 3mins, 5mins and 10mins.
 */
package com.lanlevan.ambarella.type;

public class EnumPowerSave {
	public final static String POWER_SAVE_OFF = "off";

	public final static String PWOER_SAVE_3MINS = "3mins";

	public final static String PWOER_SAVE_5MINS = "5mins";

	public final static String PWOER_SAVE_10MINS = "10mins";
}
