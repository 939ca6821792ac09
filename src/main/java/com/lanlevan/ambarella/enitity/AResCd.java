package com.lanlevan.ambarella.enitity;

/**
 * Reply of cd and pwd. param holds the camera's working directory.
 */
public class AResCd extends AResBase {
	String param;

	public String getParam() {
		return param;
	}
}
