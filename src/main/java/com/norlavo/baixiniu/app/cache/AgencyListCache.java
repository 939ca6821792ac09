/*
 * Parses the agency JSON array once, in the package-private constructor, into an in-memory list.
 * It then serves that list or a lookup by id, and each entry doubles as a single-level wheel item
 * with no children.
 */
package com.norlavo.baixiniu.app.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪公司列表(assets/agency_list.json)
 */
public class AgencyListCache {

	private final ArrayList<AgencyCacheModule> agencyList = new ArrayList<>();

	AgencyListCache(String json) {
		// Null or empty input leaves the list empty without calling Gson.
		if (!TextUtils.isEmpty(json)) {
			List<AgencyCacheModule> list = new Gson().fromJson(json, new TypeToken<List<AgencyCacheModule>>() {
			}.getType());
			if (list != null) {
				agencyList.addAll(list);
			}
		}
	}

	public ArrayList<AgencyCacheModule> getAgencyList() {
		return agencyList;
	}

	/** 没有对应的经纪公司时返回 null */
	public AgencyCacheModule getAgencyById(int id) {
		// Scans in list order and returns the first entry whose id matches.
		for (AgencyCacheModule module : agencyList) {
			if (module.getId() == id) {
				return module;
			}
		}
		return null;
	}

	/**
	 * 经纪公司
	 */
	public static class AgencyCacheModule implements WheelData<AgencyCacheModule> {

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public List<AgencyCacheModule> getChild() {
			return null;
		}

		@Override
		public AgencyCacheModule getData() {
			// The selected wheel item hands back itself as the callback data.
			return this;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
