/*
 * Mutable value holding a located address (province, city and district objects, text fields and
 * latitude/longitude) that can be passed between Android components as a Parcelable. The parcel
 * layout is positional. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, or every field after the first mismatch is read into the wrong member.
 */
package com.norlavo.baixiniu.net.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址: 省市区, 详细地址, 兴趣点名称, 街道, 门牌号与经纬度
 */
public class Address implements Parcelable {

    private ProvinceBean province;
    private CityBean city;
    private DistrictBean district;
    /** 详细地址 */
    private String address;
    /** 兴趣点(小区, 大厦...)名称 */
    private String aoiName;
    private String streetName;
    private String streetNumber;
    private float latitude;
    private float longitude;

    /**
     * Leaves every field null or 0 for callers to fill through the setters.
     */
    public Address() {
    }

    public ProvinceBean getProvince() {
        return province;
    }

    public void setProvince(ProvinceBean province) {
        this.province = province;
    }

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public DistrictBean getDistrict() {
        return district;
    }

    public void setDistrict(DistrictBean district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its contents and accepts null,
        // so a missing province, city or district comes back as null.
        dest.writeParcelable(this.province, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.district, flags);
        dest.writeString(this.address);
        dest.writeString(this.aoiName);
        dest.writeString(this.streetName);
        dest.writeString(this.streetNumber);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }

    protected Address(Parcel in) {
        // Each readParcelable gets the class loader of the expected type so the stored class name
        // can be resolved to that class's CREATOR.
        this.province = in.readParcelable(ProvinceBean.class.getClassLoader());
        this.city = in.readParcelable(CityBean.class.getClassLoader());
        this.district = in.readParcelable(DistrictBean.class.getClassLoader());
        this.address = in.readString();
        this.aoiName = in.readString();
        this.streetName = in.readString();
        this.streetNumber = in.readString();
        // The floats come last, after all strings, matching the write order.
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    /**
     * Android calls createFromParcel to rebuild an Address from a parcel and newArray when it
     * needs a typed array of them.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
