/*
 * City node that adds its district list to the id, name and suffix inherited from DistrictBean. It
 * parcels the inherited fields first and the list after them, and the Parcel constructor reads
 * them back in that order.
 */
package com.norlavo.baixiniu.net.location;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 市级行政区 (直辖市下的区也作为市)
 */
public class CityBean extends DistrictBean {

    /** 下属的区县 */
    private ArrayList<DistrictBean> districtList;

    public CityBean() {
    }

    public ArrayList<DistrictBean> getDistrictList() {
        return districtList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.districtList);
    }

    protected CityBean(Parcel in) {
        super(in);
        // A list written as null is read back as null, so getDistrictList may return null after
        // unparcelling.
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
