package com.lanlevan.ambarella.enitity;

import java.util.List;

/**
 * Reply of SYSTEM_GET_SINGLE_SETTING_OPTIONS: param names the setting, options lists its allowed
 * values.
 */
public class AResSettingOptions extends AResBase {
	String param;
	List<String> options;

	public String getParam() {
		return param;
	}

	public List<String> getOptions() {
		return options;
	}
}
