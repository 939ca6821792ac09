/*
 * Holds the signed-in user's profile as the server returns it, with a nested UserHouse for the
 * address, and lets it pass between Android components as a Parcelable. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, starting with the UserHouse, so
 * any new field must be added at the same position in both. Sex and user type are stored as raw
 * ints and become the Sex and UserType enums only in their getters. getUserToken supplies the
 * usercode to the UserBase contract.
 */
package com.norlavo.baixiniu.net.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.user.UserBase;

public class BxnUser extends UserBase implements Parcelable {
    private String userid;
    private String name;
    private String mobile;
    private String headphoto;
    private String usercode; // 用户代码
    private String lng; // 经度
    private String lat; // 纬度
    /**
     * Stored as the raw index; getSex maps 0 to Woman and any other value, such as 2 or -1, to
     * Man.
     */
    private int sex; // 0=女, 1=男
    /**
     * Named shop but exposed through getHouse and setHouse; NetUser.updateUserInfo reads it
     * without a null check, so it must be set before that call.
     */
    private UserHouse shop;
    /**
     * This class has no setter for it; getUserType maps 99 to Develop, 10 to Enterprise and
     * anything else to Default.
     */
    private int usertype;
    /**
     * NetUser.updateUserInfo treats 0 as unset and leaves the agency_id column out.
     */
    private int agency_id;
    private String company;

    public UserHouse getHouse() {
        return shop;
    }

    public void setHouse(UserHouse shop) {
        this.shop = shop;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setSex(Sex sex) {
        this.sex = sex.sexIndex;
    }

    public Sex getSex() {
        return Sex.getSex(sex);
    }

    public UserType getUserType() {

        return UserType.getUserType(usertype);
    }

    /**
     * 用户经度
     * @return
     */
    public String getLang() {
        return lng;
    }

    /**
     * 用户纬度
     * @return
     */
    public String getLat() {
        return lat;
    }

    public void setLang(String lang) {
        this.lng = lang;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public static final Creator<BxnUser> CREATOR = new Creator<BxnUser>() {
        @Override
        public BxnUser createFromParcel(Parcel in) {
            return new BxnUser(in);
        }

        @Override
        public BxnUser[] newArray(int size) {
            return new BxnUser[size];
        }
    };

    public BxnUser() {
    }

    /**
     * The session token is the usercode field, so a user with no usercode gives null here.
     */
    @Override
    public String getUserToken() {
        return usercode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror BxnUser(Parcel): the shop, seven strings, three ints, then company; a
        // mismatch shifts every later read.
        dest.writeParcelable(this.shop, flags);
        dest.writeString(this.userid);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.headphoto);
        dest.writeString(this.usercode);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeInt(this.sex);
        dest.writeInt(this.usertype);
        dest.writeInt(this.agency_id);
        dest.writeString(this.company);
    }

    protected BxnUser(Parcel in) {
        // The UserHouse class loader lets readParcelable find its CREATOR; a shop written as null
        // reads back as null.
        this.shop = in.readParcelable(UserHouse.class.getClassLoader());
        this.userid = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.headphoto = in.readString();
        this.usercode = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.sex = in.readInt();
        this.usertype = in.readInt();
        this.agency_id = in.readInt();
        this.company = in.readString();
    }

    public enum Sex {
        Woman(0), Man(1);
        int sexIndex;

        Sex(int sexIndex) {
            this.sexIndex = sexIndex;
        }

        /**
         * Chooses the label by index: 0 gives the female label and every other index gives the
         * male one.
         */
        public String getStr() {
            if (sexIndex == 0) {
                return "女";
            } else {
                return "男";
            }
        }

        public static Sex getSex(int sexIndex) {
            if (sexIndex == 0) {
                return Woman;
            } else {
                return Man;
            }
        }
    }

    public enum UserType {

        Default(0), Develop(99), Enterprise(10);

        int typeIndex;

        UserType(int sexIndex) {
            this.typeIndex = sexIndex;
        }
        /**
         * Unknown indices fall back to Default rather than failing, so 5 gives Default.
         */
        public static UserType getUserType(int typeIndex) {
            if (typeIndex == 99) {
                return Develop;
            } else if (typeIndex == 10) {

                return Enterprise;
            }

            return Default;
        }

    }


}
