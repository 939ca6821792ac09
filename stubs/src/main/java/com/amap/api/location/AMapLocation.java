/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * A fix at a place of StandInPlaces; error code 0 means success.
 */
package com.amap.api.location;

import com.amap.api.services.core.StandInPlaces;

public class AMapLocation {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private final StandInPlaces.Place place;
    private final int errorCode;
    private final long time;
    private int locationType;

    AMapLocation(StandInPlaces.Place place, int errorCode) {
        this.place = place;
        this.errorCode = errorCode;
        this.time = System.currentTimeMillis();
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return place == null ? 0 : place.latitude;
    }

    public double getLongitude() {
        return place == null ? 0 : place.longitude;
    }

    /**
     * In this stub the accuracy is a fixed 30 metres for any place, and 0 with no place; the Amap
     * SDK instead reports each fix's own accuracy estimate.
     */
    public float getAccuracy() {
        return place == null ? 0 : 30f;
    }

    public long getTime() {
        return time;
    }

    public String getAddress() {
        return place == null ? "" : place.province + place.city + place.district + place.street + place.number;
    }

    public String getCountry() {
        return place == null ? "" : "中国";
    }

    public String getProvince() {
        return place == null ? "" : place.province;
    }

    public String getCity() {
        return place == null ? "" : place.city;
    }

    public String getDistrict() {
        return place == null ? "" : place.district;
    }

    public String getStreet() {
        return place == null ? "" : place.street;
    }

    public String getStreetNum() {
        return place == null ? "" : place.number;
    }

    public String getCityCode() {
        return place == null ? "" : place.cityCode;
    }

    public String getAdCode() {
        return place == null ? "" : place.adCode;
    }

    public String getAoiName() {
        return place == null ? "" : place.title;
    }

    public String getPoiName() {
        return place == null ? "" : place.title;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", latitude=" + getLatitude() + ", longitude=" + getLongitude()
                + ", address=" + getAddress() + "}";
    }
}
