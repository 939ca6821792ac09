/*
 * Holds a user's basic public profile and moves it through Android Parcels. The usercode doubles
 * as the login token through getUserToken, and NetUserIdentity stores it as the token.
 * checkUpdateFrom merges only the displayed text fields from a newer copy.
 */
package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 用户信息 基类
 */
public class UserInfo extends UserBase implements Parcelable {

    private String nickname;
    private String domainname;
    private String headphoto;
    private String personalinfo;
    /**
     * Whether the current user follows this one; parceled as a single byte.
     */
    private boolean is_follow;
    private String usercode;
    private String sex;
    private String address;


    /**
     * Copies all eight fields from the argument, which must be non-null; strings are shared, not
     * duplicated.
     */
    public UserInfo(UserInfo userInfo) {
        this.nickname = userInfo.nickname;
        this.domainname = userInfo.domainname;
        this.headphoto = userInfo.headphoto;
        this.personalinfo = userInfo.personalinfo;
        this.is_follow = userInfo.is_follow;
        this.usercode = userInfo.usercode;
        this.sex = userInfo.sex;
        this.address = userInfo.address;
    }

    /**
     * Compares and copies only nickname, headphoto and personalinfo; the other fields keep their
     * values. TextUtils.equals treats two nulls as equal, so null to null is no change, while null
     * to a value counts as one.
     */
    public boolean checkUpdateFrom(UserInfo userInfo) {
        boolean isUpdate = false;
        if (!TextUtils.equals(nickname, userInfo.nickname)) {
            nickname = userInfo.nickname;
            isUpdate = true;
        }
        if (!TextUtils.equals(headphoto, userInfo.headphoto)) {
            headphoto = userInfo.headphoto;
            isUpdate = true;
        }
        if (!TextUtils.equals(personalinfo, userInfo.personalinfo)) {
            personalinfo = userInfo.personalinfo;
            isUpdate = true;
        }
        return isUpdate;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }


    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }


    public String getDomainname() {
        return domainname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public String getPersonalinfo() {
        return personalinfo;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    /**
     * Returns the same object as the static CREATOR field.
     */
    public static Parcelable.Creator<UserInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * The usercode serves as the token, so a record with an empty usercode makes the saved user
     * count as logged out.
     */
    @Override
    public String getUserToken() {
        return usercode;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 安卓序列化
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout and must match the reads in UserInfo(Parcel);
        // subclasses append their own fields after these.
        dest.writeString(this.nickname);
        dest.writeString(this.domainname);
        dest.writeString(this.headphoto);
        dest.writeString(this.personalinfo);
        // true is written as 1 and false as 0; reading treats any nonzero byte as true.
        dest.writeByte(this.is_follow ? (byte) 1 : (byte) 0);
        dest.writeString(this.usercode);
        dest.writeString(this.sex);
        dest.writeString(this.address);
    }

    protected UserInfo(Parcel in) {
        this.nickname = in.readString();
        this.domainname = in.readString();
        this.headphoto = in.readString();
        this.personalinfo = in.readString();
        this.is_follow = in.readByte() != 0;
        this.usercode = in.readString();
        this.sex = in.readString();
        this.address = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setPersonalinfo(String personalinfo) {
        this.personalinfo = personalinfo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the same field as is_follow().
     */
    public boolean isIs_follow() {
        return is_follow;
    }
}
