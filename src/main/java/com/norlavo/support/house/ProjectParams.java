/*
 * Defines one ProjectParam subclass per Bundle key, each fixing its public KEY constant, its type
 * argument and its isMust flag. The type argument in each extends clause decides how
 * ProjectBundle.build writes the value, so changing it changes the Bundle type a reader must ask
 * for. Constructors taking an enum store the constant's name as a String and throw
 * NullPointerException when given null. The public KEY constants let code reading the Bundle use
 * the same names, for example getString(City.KEY).
 */
package com.norlavo.support.house;

public class ProjectParams {
    /**
     * 项目名称, 必传
     */
    public static class ProjectName extends ProjectParam<String>{
        public static final String KEY = "projectName";

        public ProjectName(String projectName) {
            // Flagged isMust true; ProjectBundle.build writes entries whatever this flag holds.
            super(KEY, projectName, true);
        }
    }
    /**
     * 项目中的房间
     */
    public static class ProjectRoom extends ProjectParam<String>{
        /**
         * Uses the varargs constructor, so value stays null and the rooms sit in values, which
         * build writes with putStringArray.
         */
        public static final String KEY = "projectRoomList";

        public ProjectRoom(String ...rooms) {
            super(KEY, false, rooms);
        }
    }
    public static class PackageName extends ProjectParam<String> {
        public static final String KEY = "packageName";

        public PackageName(String packageName) {
            super(KEY, packageName, false);
        }
    }
    public static class HouseId extends ProjectParam<String>{
        /**
         * The key is idHouse, not houseId, so readers must look it up by this constant or that
         * exact string.
         */
        public static final String KEY = "idHouse";

        public HouseId(String houseId) {
            super(KEY, houseId, true);
        }
    }

    /**
     * 原生项目在用户App里面的唯一 id
     */
    public static class ProjectNativeId extends ProjectParam<Long>{
        public static final String KEY = "idNative";

        /**
         * The Long type argument makes build write this with putLong.
         */
        public ProjectNativeId(Long nativeId) {
            super(KEY, nativeId, false);
        }
    }
    /**
     * 项目类型, 必传
     */
    public static class HouseTypeFirst extends ProjectParam<String> {
        public static final String KEY = "houseType1";

        public HouseTypeFirst(HouseType1 houseType1) {
            // Stored as the enum name, so the Bundle holds a String such as SECOND rather than the
            // enum itself.
            super(KEY, houseType1.name(), false);
        }
    }
    /**
     * 项目类型, 必传
     */
    public static class HouseTypeSecond extends ProjectParam<String> {
        public static final String KEY = "houseType2";

        public HouseTypeSecond(HouseType2 houseType2) {
            super(KEY, houseType2.name(), false);
        }
    }

    /**
     * 装修情况, 可不传
     */
    public static class HouseAdornment extends ProjectParam<String> {
        public static final String KEY = "adornment";

        public HouseAdornment(Adornment adornment) {
            // Adornment does not override toString, so this is the constant's name, which
            // Adornment.value and getStr accept back.
            super(KEY, adornment.toString(), false);
        }
    }

    /**
     * 省, 中国、香港、台湾省（必传）
     */
    public static class Province extends ProjectParam<String> {
        public static final String KEY = "province";

        public Province(String province) {
            super(KEY, province, true);
        }
    }
    /**
     * 市, 必传
     */
    public static class City extends ProjectParam<String> {
        public static final String KEY = "city";

        public City(String city) {
            super(KEY, city, true);
        }
    }
    /**
     * 区, 可不传
     */
    public static class District extends ProjectParam<String> {
        public static final String KEY = "district";

        public District(String district) {
            // District is the one part of the location flagged isMust false.
            super(KEY, district, false);
        }
    }
    /**
     * 经度, 必传
     */
    public static class Longitude extends ProjectParam<Float> {
        public static final String KEY = "longitude";

        /**
         * The Float type argument makes build write longitude with putFloat; Latitude follows the
         * same path.
         */
        public Longitude(Float longitude) {
            super(KEY, longitude, true);
        }
    }
    /**
     * 纬度, 必传
     */
    public static class Latitude extends ProjectParam<Float> {
        public static final String KEY = "latitude";

        public Latitude(Float latitude) {
            super(KEY, latitude, true);
        }
    }
    /**
     * 坐标类型
     * 百度或高德, 必传
     */
    public static class LongLatTypeParam extends ProjectParam<String> {
        public static final String KEY = "longLatType";

        public LongLatTypeParam(LongLatType longLatType) {
            // Stored as baidu or gaode, the two LongLatType names.
            super(KEY, longLatType.name(), true);
        }
    }
    /**
     * 详细地址（必传）
     */
    public static class Address extends ProjectParam<String> {
        public static final String KEY = "address";

        public Address(String address) {
            super(KEY, address, true);
        }
    }
    /**
     * 户型（可不传）
     */
    public static class HousePlan extends ProjectParam<String> {
        public static final String KEY = "housePlan";

        public HousePlan(String housePlan) {
            super(KEY, housePlan, false);
        }
    }
    /**
     * 小区名称（可不传）
     */
    public static class HouseComplex extends ProjectParam<String>{
        public static final String KEY = "complex";

        public HouseComplex(String complex) {
            super(KEY, complex, false);
        }
    }
    /**
     * 单元（可不传）
     */
    public static class Unit extends ProjectParam<Integer>{
        public static final String KEY = "unit";

        /**
         * The Integer type argument makes build unbox the value and write it with putInt.
         */
        public Unit(Integer unit) {
            super(KEY, unit, false);
        }
    }
    /**
     * 所在楼层（（必传）
     */
    public static class Floor extends ProjectParam<Integer>{
        public static final String KEY = "floor";

        public Floor(Integer floor) {
            super(KEY, floor, true);
        }
    }
    /**
     * 总楼层（必传）
     */
    public static class FloorAmount extends ProjectParam<Integer>{
        public static final String KEY = "floorAmount";

        public FloorAmount(Integer floorAmount) {
            super(KEY, floorAmount, true);
        }
    }
    /**
     * 价格（可不传）
     */
    public static class Price extends ProjectParam<Double>{
        public static final String KEY = "price";

        public Price(Double price) {
            super(KEY, price, false);
        }
    }
    /**
     * 面积（可不传）
     */
    public static class Gfa extends ProjectParam<Float>{
        public static final String KEY = "gfa";

        /**
         * Float type argument, written by build with putFloat like the coordinates.
         */
        public Gfa(Float gfa) {
            super(KEY, gfa, false);
        }
    }

}
