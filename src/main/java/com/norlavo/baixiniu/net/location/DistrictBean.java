/*
 * Base region node with a numeric id, a name without suffix and an optional suffix; CityBean
 * extends it. It is parcelled as id, name and suffix, in that order, and subclasses append their
 * own fields after these.
 */
package com.norlavo.baixiniu.net.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区县; 省 (ProvinceBean) 和市 (CityBean) 在它的 id, 名称和后缀之外再带下属的列表
 */
public class DistrictBean implements Parcelable {

    private long id;
    /** 不带后缀的名称, 如 "杭州" */
    private String name;
    /** 后缀, 如 "市" */
    private String suffix;

    public DistrictBean() {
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
        // Example: name "杭州" gives "杭州" in toString with no suffix set and "杭州市" with suffix "市".
        return suffix == null ? "" : suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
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
        // The raw suffix is written, so null survives a round trip even though getSuffix shows "".
        dest.writeString(this.suffix);
    }

    /**
     * Protected so CityBean's Parcel constructor can read these three fields before its own.
     */
    protected DistrictBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.suffix = in.readString();
    }

    public static final Creator<DistrictBean> CREATOR = new Creator<DistrictBean>() {
        @Override
        public DistrictBean createFromParcel(Parcel source) {
            return new DistrictBean(source);
        }

        @Override
        public DistrictBean[] newArray(int size) {
            return new DistrictBean[size];
        }
    };
}
