/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build: the small
 * list of places that the location, reverse-geocode and POI-search stand-ins answer from.
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    /** One place: where it lies (province, city, district, street) and its point (GCJ-02). */
    public static final class Place {
        public final String title;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String street;
        public final String number;
        public final double latitude;
        public final double longitude;

        public Place(String title, String province, String city, String cityCode, String district,
                     String adCode, String street, String number, double latitude, double longitude) {
            this.title = title;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.street = street;
            this.number = number;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** street and number, as a POI snippet */
        public String snippet() {
            return street + number;
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();
    private static Place current;

    static {
        PLACES.add(new Place("武林广场", "浙江省", "杭州市", "0571", "拱墅区", "330105", "环城北路", "1号", 30.274100, 120.163000));
        PLACES.add(new Place("西湖文化广场", "浙江省", "杭州市", "0571", "拱墅区", "330105", "中山北路", "581号", 30.277000, 120.165300));
        PLACES.add(new Place("杭州东站", "浙江省", "杭州市", "0571", "上城区", "330102", "天城路", "1号", 30.290600, 120.212600));
        PLACES.add(new Place("杭州市民中心", "浙江省", "杭州市", "0571", "上城区", "330102", "解放东路", "18号", 30.244800, 120.210700));
        PLACES.add(new Place("西溪湿地", "浙江省", "杭州市", "0571", "西湖区", "330106", "天目山路", "518号", 30.269600, 120.062300));
        PLACES.add(new Place("人民广场", "上海市", "上海市", "021", "黄浦区", "310101", "人民大道", "120号", 31.230400, 121.473700));
        PLACES.add(new Place("东方明珠", "上海市", "上海市", "021", "浦东新区", "310115", "世纪大道", "1号", 31.239700, 121.499800));
        PLACES.add(new Place("天安门广场", "北京市", "北京市", "010", "东城区", "110101", "东长安街", "1号", 39.903200, 116.397500));
        PLACES.add(new Place("北京南站", "北京市", "北京市", "010", "丰台区", "110106", "永外大街", "12号", 39.865000, 116.378600));
        PLACES.add(new Place("天河体育中心", "广东省", "广州市", "020", "天河区", "440106", "天河路", "299号", 23.137500, 113.322500));
        current = PLACES.get(0);
    }

    private StandInPlaces() {
    }

    public static List<Place> all() {
        return Collections.unmodifiableList(PLACES);
    }

    /** The place the location stand-in reports as the device's position. */
    public static Place current() {
        return current;
    }

    /** Moves the device to another place of the list (tests, or a run that wants another city). */
    public static void setCurrent(Place place) {
        current = place;
    }

    /** Adds a place to the list, for a run that needs one more. */
    public static void add(Place place) {
        PLACES.add(place);
    }

    /** The place nearest to the point. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** True when the city (with or without its 市 suffix) names the place's city. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return place.city.startsWith(name);
    }
}
