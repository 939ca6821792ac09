package com.norlavo.baixiniu.net.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 市级行政区 (直辖市下的区也作为市)
 */
public class CityBean implements Parcelable {

    private long id;
    /** 不带后缀的名称, 如 "杭州" */
    private String name;
    /** 后缀, 如 "市" */
    private String suffix;
    /** 下属的区县 */
    private ArrayList<DistrictBean> districtList;

    public CityBean() {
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

    public ArrayList<DistrictBean> getDistrictList() {
        return districtList;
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
        dest.writeTypedList(this.districtList);
    }

    protected CityBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.suffix = in.readString();
        this.districtList = in.createTypedArrayList(DistrictBean.CREATOR);
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
