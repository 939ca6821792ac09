package com.lanlevan.ambarella.enitity;

/**
 * Reply that carries a single value in param, such as the temperature.
 */
public class AResValue extends AResBase {
	String param;

	public String getParam() {
		return param;
	}
}
