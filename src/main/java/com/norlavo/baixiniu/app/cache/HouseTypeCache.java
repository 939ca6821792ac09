package com.norlavo.baixiniu.app.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源类型(assets/house_type.json): 两级, 第一级为大类, 第二级为项目的 listing_type_id
 */
public class HouseTypeCache {

	private final ArrayList<HouseType> houseTypes = new ArrayList<>();

	HouseTypeCache(String json) {
		if (!TextUtils.isEmpty(json)) {
			List<HouseType> list = new Gson().fromJson(json, new TypeToken<List<HouseType>>() {
			}.getType());
			if (list != null) {
				houseTypes.addAll(list);
			}
		}
	}

	public ArrayList<HouseType> getHouseTypes() {
		return houseTypes;
	}

	/**
	 * 按 id 查找房源类型, 返回从大类到该类型的路径, 如 {住宅, 普通住宅}; 没有时返回 null
	 */
	public HouseType[] getHouseTypeById(int id) {
		for (HouseType parent : houseTypes) {
			if (parent.getId() == id) {
				return new HouseType[]{parent};
			}
			if (parent.getChild() != null) {
				for (HouseType child : parent.getChild()) {
					if (child.getId() == id) {
						return new HouseType[]{parent, child};
					}
				}
			}
		}
		return null;
	}

	/**
	 * 房源类型
	 */
	public static class HouseType implements WheelData<HouseType> {

		private int id;
		private String name;
		private ArrayList<HouseType> child;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public ArrayList<HouseType> getChild() {
			return child;
		}

		@Override
		public HouseType getData() {
			return this;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
