/*
 * Reply describing one setting, with param, readonly, settable and type as strings, readable
 * through getters only.
 */
package com.lanlevan.ambarella.enitity;

public class AResSetSetting extends AResBase {
	public String getParam() {
		return param;
	}

	public String getReadonly() {
		return readonly;
	}

	public String getSettable() {
		return settable;
	}

	public String getType() {
		return type;
	}

	String param;
	String readonly;
	String settable;
	String type;
}
