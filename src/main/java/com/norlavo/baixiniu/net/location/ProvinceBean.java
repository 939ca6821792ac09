package com.norlavo.baixiniu.net.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 省级行政区 (数据见 assets/region.json)
 */
public class ProvinceBean implements Parcelable {

    private long id;
    /** 不带后缀的名称, 如 "杭州" */
    private String name;
    /** 后缀, 如 "市" */
    private String suffix;
    /** 下属的市 */
    private ArrayList<CityBean> cityList;

    public ProvinceBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 没有后缀时为 "" */
    public String getSuffix() {
        return suffix == null ? "" : suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    /** 滚轮中显示的文字 */
    @Override
    public String toString() {
        return getName() + getSuffix();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.suffix);
        dest.writeTypedList(this.cityList);
    }

    protected ProvinceBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.suffix = in.readString();
        this.cityList = in.createTypedArrayList(CityBean.CREATOR);
    }

    public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };
}
