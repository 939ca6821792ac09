/*
 * Holds a reply whose param is a list of small string maps, and finds one setting's value in it by
 * key.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.EnumSetting;

import java.util.List;
import java.util.Map;

public class AResAllSetting extends AResBase {
	private List<Map<String, String>> param;

	public List<Map<String, String>> getAllSettings() {
		return this.param;
	}

	/**
	 * Returns the first map's value for the key, scanning in list order; null when param is null,
	 * empty or lacks the key. The key is name() lowercased, so VIDEO_RESOLUTION looks up
	 * "video_resolution".
	 */
	public String getValue(EnumSetting setting) {
		if (param == null || param.size() == 0)
			return null;

		for (int i = 0; i < param.size(); i++) {
			Map<String, String> s = param.get(i);
			String key = setting.name().toLowerCase();
			if (s.containsKey(key))
				return s.get(key);
		}

		return null;
	}
}
