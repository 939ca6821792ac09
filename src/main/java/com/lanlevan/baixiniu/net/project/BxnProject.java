/*
 * Holds one project listing and carries it between Android components as a Parcelable. Its fields
 * cover the name, cover image, room layout, location ids and coordinates, shelf and completion
 * flags, preview and share URLs, and the owning user. Floor, unit, area and price are kept as raw
 * strings. The format getters turn numeric strings into display text with Chinese unit suffixes
 * and return the raw value when it is empty or not numeric. Identity depends on id alone, because
 * equals and hashCode use nothing else. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.lanlevan.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanlevan.baixiniu.net.location.DistrictBean;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.ui.project.house.Adornment;
import com.lanlevan.module.libs.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BxnProject implements Parcelable {

    private long id;
    private String name;
    private String cover; //封面图
    private String layout; //房型
    private String complex; //小区

    private String unit; //单元
    private String floor; //楼层
    private String gfa; //建筑面积
    private String price; //房源定价
    private int listing_type_id;
    private String agency_listing_id;


    private String remodeling; //装修 自定义
    private int provinceid;
    private int cityid;
    private int districtid;
    private ArrayList<DistrictBean> district;

    private String address;
    private float lng;
    private float lat;
    private int is_off_shelf; //0:上架 1：下架
    private int status; //2 已完成
    private String preview_url; //预览地址
    private String share_url; //分享地址
    private BxnUser user;

    /**
     * Only a status of exactly 2 counts as complete; every other value returns false.
     */
    public boolean complete(){
        return status == 2;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getComplex() {
        return complex;
    }

    public void setComplex(String complex) {
        this.complex = complex;
    }

    public String getFloor() {
        return floor;
    }

    public int getListing_type_id() {
        return listing_type_id;
    }

    public String getAgency_listing_id() {
        return agency_listing_id;
    }

    /**
     * The integer is parsed before concatenation, so "5" gives "5层". An empty or
     * non-integer floor is returned unchanged, which may be null.
     */
    public String getFormatFloor() {
        if(!TextUtils.isEmpty(floor) && StringUtil.isInteger(floor)){
            return "" + Integer.parseInt(floor) + "层";
        }
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getGfa() {
        return gfa;
    }

    /**
     * The value is parsed as a double, so "85" becomes "85.0m²" and "85.50" becomes "85.5m²". An
     * empty or non-numeric area is returned as stored, possibly null.
     */
    public String getFormatGfa() {
        if(!TextUtils.isEmpty(gfa) && StringUtil.isDouble(gfa)){
            return "" + Double.parseDouble(gfa) + "m²";
        }
        return gfa;
    }

    public void setGfa(String gfa) {
        this.gfa = gfa;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Converts the price to units of ten thousand with double arithmetic, so "1500000" gives
     * "150.0万元" and "123456" gives "12.3456万元". A non-numeric or empty price is returned
     * unchanged.
     */
    public String getFormatPrice() {
        if(!TextUtils.isEmpty(price) && StringUtil.isDouble(price)){
            return "" + (Double.parseDouble(price) / 10000d) + "万元";
        }

        return price;
    }

    /**
     * A divisor of 0 skips the division. Otherwise the parsed value is divided and rounded half up
     * to scale digits, so "1234567" with scale 2 and divisor 10000 gives "123.46". An empty or
     * non-numeric price is returned unchanged.
     */
    public String getPrice(int scale, int divisor) {
        if(!TextUtils.isEmpty(price) && StringUtil.isDouble(price)) {
            double value = Double.parseDouble(price);
            // This construction is used for the result only when divisor is 0, because any other
            // divisor replaces it with the division below.
            BigDecimal bigDecimal = new BigDecimal(value);
            if (divisor != 0) {
                bigDecimal = BigDecimal.valueOf(value).divide(new BigDecimal(divisor),scale,BigDecimal.ROUND_HALF_UP);
            }
            return bigDecimal.toString();
        }
        return price;
    }

    /**
     * Uses a fixed divisor of 10000 and the suffix from getPriceSuffix. With scale 1, "1500000"
     * gives "150.0万元"; with scale 0, "1234567" rounds half up to "123万元".
     */
    public String getFormatPrice(int scale) {
        if(!TextUtils.isEmpty(price) && StringUtil.isDouble(price)){
            double value = Double.parseDouble(price);
            BigDecimal bigDecimal = BigDecimal.valueOf(value) ;

            return bigDecimal.divide(new BigDecimal(10000),scale,BigDecimal.ROUND_HALF_UP).toString() + getPriceSuffix();
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemodeling() {
        return remodeling;
    }

    /**
     * The raw remodeling string is passed straight to Adornment.getStr, so the display text
     * depends entirely on that mapping.
     */
    public String getFormatRemodeling(){
        return Adornment.getStr(remodeling);
    }

    public void setRemodeling(String remodeling) {
        this.remodeling = remodeling;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public BxnUser getUser() {
        return user;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Parsing drops leading zeros and surrounding formatting, so "03" becomes "3单元". An empty or
     * non-integer unit is returned as stored.
     */
    public String getFormatUnitInfo() {
        if(!TextUtils.isEmpty(unit) && StringUtil.isInteger(unit)){
            return "" + Integer.parseInt(unit) + "单元";
        }
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser(BxnUser user) {
        this.user = user;
    }

    public ArrayList<DistrictBean> getDistrict() {
        return district;
    }

    /**
     * Only the value 1 means off shelf; 0 and any other value read as on shelf.
     */
    public boolean shelfOff() {
        return is_off_shelf == 1;
    }

    /**
     * Stores the boolean as 1 or 0 so that shelfOff reads it back the same way.
     */
    public void setShelfOff(boolean is_off_shelf) {
        this.is_off_shelf = is_off_shelf ? 1 : 0;

    }

    public BxnProject() {
    }

    @Override
    public boolean equals(Object o) {
        // Any two BxnProject objects with the same id are equal even if every other field differs.
        // Null or any other type falls back to Object identity.
        if(o != null && o instanceof BxnProject){
            return ((BxnProject) o).getId() == getId();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of id, so it stays consistent with the id-only equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must be matched by a read at the same position in the Parcel
        // constructor. listing_type_id and agency_listing_id come last, after user, so a new field
        // must be added at the same point in both methods.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.layout);
        dest.writeString(this.complex);
        dest.writeString(this.floor);
        dest.writeString(this.gfa);
        dest.writeString(this.price);
        dest.writeString(this.remodeling);
        dest.writeString(this.unit);
        dest.writeInt(this.provinceid);
        dest.writeInt(this.cityid);
        dest.writeInt(this.districtid);
        // A null district list is written as a marker and restored as null by
        // createTypedArrayList.
        dest.writeTypedList(this.district);
        dest.writeString(this.address);
        dest.writeFloat(this.lng);
        dest.writeFloat(this.lat);
        dest.writeInt(this.is_off_shelf);
        dest.writeInt(this.status);
        dest.writeString(this.preview_url);
        dest.writeString(this.share_url);
        // writeParcelable records the class, so a null user is restored as null by readParcelable.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.listing_type_id);
        dest.writeString(this.agency_listing_id);
    }

    protected BxnProject(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.cover = in.readString();
        this.layout = in.readString();
        this.complex = in.readString();
        this.floor = in.readString();
        this.gfa = in.readString();
        this.price = in.readString();
        this.remodeling = in.readString();
        this.unit = in.readString();
        this.provinceid = in.readInt();
        this.cityid = in.readInt();
        this.districtid = in.readInt();
        this.district = in.createTypedArrayList(DistrictBean.CREATOR);
        this.address = in.readString();
        this.lng = in.readFloat();
        this.lat = in.readFloat();
        this.is_off_shelf = in.readInt();
        this.status = in.readInt();
        this.preview_url = in.readString();
        this.share_url = in.readString();
        // BxnUser's class loader is supplied so the nested parcelable can be instantiated when it
        // is read back.
        this.user = in.readParcelable(BxnUser.class.getClassLoader());
        this.listing_type_id = in.readInt();
        this.agency_listing_id = in.readString();
    }

    /**
     * getFormatPrice(int) relies on this suffix, while getFormatPrice() writes the same text
     * directly.
     */
    public String getPriceSuffix(){
        return "万元";
    }

    /**
     * Android uses this creator to rebuild instances, and NetUserDataList uses it for its typed
     * list.
     */
    public static final Creator<BxnProject> CREATOR = new Creator<BxnProject>() {
        @Override
        public BxnProject createFromParcel(Parcel source) {
            return new BxnProject(source);
        }

        @Override
        public BxnProject[] newArray(int size) {
            return new BxnProject[size];
        }
    };
}
