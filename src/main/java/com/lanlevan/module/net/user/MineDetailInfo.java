/*
 * Extends the detailed user record with a mobile number and a user id, and carries both through
 * Android Parcel serialization after the parent's fields, so an object rebuilt from a parcel comes
 * back as this subtype.
 */
package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详细用户信息
 */
public class MineDetailInfo extends UserDetailInfo {

    private String mobile;
    private String userid;
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUserId() {
        return userid;
    }
    public void setUserId(String userId) {
        this.userid = userId;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must be written first, because the parcel constructor calls super(in)
        // before reading mobile and then userid; any change of order here has to be mirrored
        // there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mobile);
        dest.writeString(this.userid);
    }

    protected MineDetailInfo(Parcel in) {
        super(in);
        this.mobile=in.readString();
        this.userid=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MineDetailInfo> CREATOR = new Creator<MineDetailInfo>() {
        @Override
        public MineDetailInfo createFromParcel(Parcel source) {
            return new MineDetailInfo(source);
        }

        @Override
        public MineDetailInfo[] newArray(int size) {
            return new MineDetailInfo[size];
        }
    };
}
