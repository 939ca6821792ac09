/*
 * Holds one province and its list of cities, and moves both across a Parcel. writeToParcel writes
 * the inherited DistrictBean fields first and then the city list. The Parcel constructor, which
 * CREATOR calls, reads them back in that same order.
 */
package com.norlavo.baixiniu.net.location;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 省级行政区 (数据见 assets/region.json)
 */
public class ProvinceBean extends DistrictBean {

    /** 下属的市 */
    private ArrayList<CityBean> cityList;

    public ProvinceBean() {
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.cityList);
    }

    protected ProvinceBean(Parcel in) {
        super(in);
        // The city list is read only after super(in) has consumed the inherited fields. Swapping
        // the two steps would read the parcel at the wrong position.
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
