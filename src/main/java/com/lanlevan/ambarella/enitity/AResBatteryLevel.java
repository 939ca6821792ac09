package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.EnumPowerSource;

/**
 * Reply of SYSTEM_GET_BATTERY_LEVEL: type is the power source ("adapter" or "battery"), param the
 * level in percent.
 */
public class AResBatteryLevel extends AResBase {
	String type;
	String param;

	public EnumPowerSource getPowerSource() {
		return EnumPowerSource.getByStr(type);
	}

	/**
	 * A missing or non-numeric level gives 0.
	 */
	public int getBatteryLevel() {
		try {
			return Integer.parseInt(param);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
