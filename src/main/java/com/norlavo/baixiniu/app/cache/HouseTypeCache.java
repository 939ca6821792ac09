/*
 * Turns the two-level house-type JSON into a list and resolves an id to its path from the top
 * level down. Malformed JSON is treated like null input and gives an empty list, so getHouseTypes
 * never returns null.
 */
package com.norlavo.baixiniu.app.cache;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 房源类型: 两级(如 住宅 - 普通住宅), 房源上保存的是第二级的 id (listing_type_id)
 */
public class HouseTypeCache {

    private ArrayList<HouseType> houseTypes;

    /**
     * @param json 房源类型列表: [{"id":1,"name":"住宅","child":[{"id":8,"name":"普通住宅"}]}];
     *             为空或不是这个格式时列表为空
     */
    public HouseTypeCache(String json) {
        ArrayList<HouseType> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<HouseType>>() {
                }.getType());
            } catch (JsonParseException e) {
                // Any parse failure falls through to the empty list set below.
                list = null;
            }
        }
        houseTypes = list == null ? new ArrayList<HouseType>() : list;
    }

    public ArrayList<HouseType> getHouseTypes() {
        return houseTypes;
    }

    /**
     * 按 id 查找类型, 返回从第一级到该类型的路径: 第二级的 id 得到 [第一级, 第二级],
     * 第一级的 id 得到 [第一级]; 找不到时返回 null
     */
    public HouseType[] getHouseTypeById(int id) {
        // Each top-level type is checked before its own children, in list order, and the first
        // match wins. With the documented sample, 8 gives [住宅, 普通住宅] and 1 gives [住宅].
        for (HouseType first : houseTypes) {
            if (first.getId() == id) {
                return new HouseType[]{first};
            }
            // A top-level type parsed without a child array has child null, so its second level is
            // skipped.
            if (first.getChild() == null) {
                continue;
            }
            for (HouseType second : first.getChild()) {
                if (second.getId() == id) {
                    return new HouseType[]{first, second};
                }
            }
        }
        return null;
    }

    /**
     * Fields are filled by Gson through reflection. child holds the second level and is null for
     * leaves, which WheelData treats as no next level.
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
