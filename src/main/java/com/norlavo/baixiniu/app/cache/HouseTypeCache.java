package com.norlavo.baixiniu.app.cache;

import java.util.ArrayList;

/**
 * 房源类型: 两级(如 二手房 - 普通住宅), 房源上保存的是第二级的 id (listing_type_id)
 */
public class HouseTypeCache {

    private final ArrayList<HouseType> houseTypes = new ArrayList<>();

    public HouseTypeCache() {
        HouseType newHouse = new HouseType(1, "新房");
        newHouse.addChild(new HouseType(4, "普通住宅"));
        newHouse.addChild(new HouseType(5, "公寓"));
        newHouse.addChild(new HouseType(6, "别墅"));
        newHouse.addChild(new HouseType(7, "商住"));
        houseTypes.add(newHouse);

        HouseType secondHouse = new HouseType(2, "二手房");
        secondHouse.addChild(new HouseType(8, "普通住宅"));
        secondHouse.addChild(new HouseType(9, "公寓"));
        secondHouse.addChild(new HouseType(10, "别墅"));
        secondHouse.addChild(new HouseType(11, "商住"));
        houseTypes.add(secondHouse);

        HouseType business = new HouseType(3, "商业");
        business.addChild(new HouseType(12, "写字楼"));
        business.addChild(new HouseType(13, "商铺"));
        business.addChild(new HouseType(14, "其他"));
        houseTypes.add(business);
    }

    public ArrayList<HouseType> getHouseTypes() {
        return houseTypes;
    }

    /**
     * 按 id 查找类型, 返回从第一级到该类型的路径: 第二级的 id 得到 [第一级, 第二级],
     * 第一级的 id 得到 [第一级]; 找不到时返回 null
     */
    public HouseType[] getHouseTypeById(int id) {
        for (HouseType first : houseTypes) {
            if (first.getId() == id) {
                return new HouseType[]{first};
            }
            for (HouseType second : first.getChild()) {
                if (second.getId() == id) {
                    return new HouseType[]{first, second};
                }
            }
        }
        return null;
    }

    public static class HouseType implements WheelData<HouseType> {
        private int id;
        private String name;
        private ArrayList<HouseType> child = new ArrayList<>();

        public HouseType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        private void addChild(HouseType houseType) {
            child.add(houseType);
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
