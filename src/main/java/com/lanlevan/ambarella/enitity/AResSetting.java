/*
 * Reply with public param and type strings and matching getters.
 */
package com.lanlevan.ambarella.enitity;

public class AResSetting extends AResBase {
	public String param;
	public String type;

	public String getParam() {
		return param;
	}

	public String getType() {
		return type;
	}
}
