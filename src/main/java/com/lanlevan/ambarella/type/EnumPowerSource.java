/*
 * Two power sources. getByStr accepts only exact lowercase text, such as "battery"; "Battery" or
 * null returns null.
 */
package com.lanlevan.ambarella.type;

public enum EnumPowerSource {
	ADAPTER, BATTERY;
	public static EnumPowerSource getByStr(String powerSource) {
		EnumPowerSource[] sources = EnumPowerSource.values();
		for (EnumPowerSource source : sources) {
			if (source.name().toLowerCase().equals(powerSource)) {
				return source;
			}
		}

		return null;
	}
}
