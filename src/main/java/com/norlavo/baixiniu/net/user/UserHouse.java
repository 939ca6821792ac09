/*
 * Holds the user's address text, the province, city and district ids, and the resolved
 * DistrictBean chain, and is Parcelable so BxnUser can nest it. A zero id means unset, and
 * NetUser.updateUserInfo relies on that to choose which region columns to send.
 */
package com.norlavo.baixiniu.net.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlavo.baixiniu.net.location.DistrictBean;

import java.util.ArrayList;

public class UserHouse implements Parcelable {

    /**
     * address : 详细地址
     * provinceid : 0
     * cityid : 234
     * districtid : 245
     * district: [
     * {"id":"3","name":"广东省","code":"440000","fullname":"广东省","parentid":"0"},
     * {"id":"234","name":"深圳市","code":"440300","fullname":"广东省深圳市","parentid":"3"},
     * {"id":"245","name":"南山区","code":"440305","fullname":"广东省深圳市南山区","parentid":"234"}
     * ]
     */

    private String address;
    private long provinceid;
    private long cityid;
    private long districtid;

    /**
     * May be null; it is written with writeTypedList and rebuilt with createTypedArrayList, so a
     * null list comes back as null.
     */
    private ArrayList<DistrictBean> district;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(long provinceid) {
        this.provinceid = provinceid;
    }

    public long getCityid() {
        return cityid;
    }

    public void setCityid(long cityid) {
        this.cityid = cityid;
    }

    public long getDistrictid() {
        return districtid;
    }

    public void setDistrictid(long districtid) {
        this.districtid = districtid;
    }

    public ArrayList<DistrictBean> getDistrict() {
        return district;
    }

    public void setDistrict(ArrayList<DistrictBean> district) {
        this.district = district;
    }


    public static final Parcelable.Creator<UserHouse> CREATOR = new Parcelable.Creator<UserHouse>() {
        @Override
        public UserHouse createFromParcel(Parcel source) {
            return new UserHouse(source);
        }

        @Override
        public UserHouse[] newArray(int size) {
            return new UserHouse[size];
        }
    };

    public UserHouse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (address, the three longs, then the list) must match UserHouse(Parcel);
        // swapping two longs would exchange the province and city ids without any error.
        dest.writeString(this.address);
        dest.writeLong(this.provinceid);
        dest.writeLong(this.cityid);
        dest.writeLong(this.districtid);
        dest.writeTypedList(this.district);
    }

    protected UserHouse(Parcel in) {
        this.address = in.readString();
        this.provinceid = in.readLong();
        this.cityid = in.readLong();
        this.districtid = in.readLong();
        // Uses DistrictBean.CREATOR directly, so the list items need no class loader.
        this.district = in.createTypedArrayList(DistrictBean.CREATOR);
    }
}
