package com.lanlevan.ambarella.enitity;

/**
 * Reply whose answer is carried in param, e.g. the session token, the storage status or a space
 * value.
 */
public class AResParam extends AResBase {
	String param;

	public String getParam() {
		return param;
	}
}
