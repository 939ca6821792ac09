/*
 * Parcelable model of a house listing. It holds the rooms, address, size, price and decoration
 * grade, plus a local database id, an upload flag with progress, and a list-selection state. The
 * getFormat… methods turn raw numeric strings into display text with Chinese unit suffixes and
 * leave non-numeric text as it is. infoPerfect decides whether every field needed for upload is
 * filled. equals and hashCode rest on dbId when both sides have one, and the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.lanlevan.baixiniu.ui.project.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Checkable;

import com.lanlevan.baixiniu.net.location.Address;
import com.lanlevan.module.libs.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 房子
 */
public class House implements Parcelable, Checkable {
    /**
     * Upload states kept in flag; a new House starts at FLAG_NATIVE because an int field defaults
     * to 0.
     */
    public static final int FLAG_NATIVE = 0;    //未上传
    public static final int FLAG_UPLOAD = 1;
    public static final int FLAG_PROGRESS = 2;
    public static final int FLAG_ERROR = 3;
    /**
     * While null, equals and hashCode fall back to object identity.
     */
    private Long dbId;
    private int flag;
    private boolean isChecked;
    private String name;
    private ArrayList<Room> rooms;
    private String complex;
    private String desc;
    private String thumbUrl;    //封面链接
    private String addressStr;
    private Address address;
    private String sizeInfo;
    private String unitInfo;
    private String floor;
    private String price;
    private Adornment adornment; //装修情况
    private int progress; //上传进度
    private String selfHouseId; //自建平台的id
    private int listing_type_id;

    public int getListing_type_id() {
        return listing_type_id;
    }

    public void setListing_type_id(int listing_type_id) {
        this.listing_type_id = listing_type_id;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String address1) {
        this.addressStr = address1;
    }

    public String getUnitInfo() {
        return unitInfo;
    }

    public String getSelfHouseId() {
        return selfHouseId;
    }

    public void setSelfHouseId(String selfHouseId) {
        this.selfHouseId = selfHouseId;
    }

    /**
     * Integer text gets the 单元 suffix after Integer.parseInt drops any leading zeros, e.g. "03"
     * becomes "3单元" when StringUtil.isInteger accepts it. Other text is returned unchanged,
     * including null.
     */
    public String getFormatUnitInfo() {
        if (!TextUtils.isEmpty(unitInfo) && StringUtil.isInteger(unitInfo)) {
            return Integer.parseInt(unitInfo) + getUnitSuffix();
        }
        return unitInfo;
    }

    public void setUnitInfo(String unitInfo) {
        this.unitInfo = unitInfo;
    }

    public String getPrice() {
        return price;
    }

    /**
     * With type 0 the parsed value is printed whole, e.g. "15000" gives "15000", and the divide
     * branch, which would throw on zero, is skipped. Otherwise the value is divided by type and
     * rounded half up to count decimals, e.g. count 1 and type 10000 give "1.5". Text that is not
     * a number comes back unchanged.
     */
    public String getPrice(int count, int type) {
        if (!TextUtils.isEmpty(price) && StringUtil.isDouble(price)) {
            double p = Double.parseDouble(price);
            BigDecimal bigDecimal = new BigDecimal(p);
            if (type != 0) {
                return BigDecimal.valueOf(p).divide(new BigDecimal(type), count, BigDecimal.ROUND_HALF_UP).toString();
            }
            return bigDecimal.toString();

        } else {
            return price;
        }
    }

    /**
     * Shows the price in units of ten thousand: "1234567" with count 2 is 123.4567, rounded half
     * up to "123.46", then "万元" is appended. An empty or non-numeric price is returned as is.
     */
    public String getFormatPrice(int count) {
        if (!TextUtils.isEmpty(price) && StringUtil.isDouble(price)) {
            double p = Double.parseDouble(price);
            BigDecimal bigDecimal = BigDecimal.valueOf(p);
            return bigDecimal.divide(new BigDecimal(10000.0), count, BigDecimal.ROUND_HALF_UP).toString() + getPriceSuffix();
        } else {
            return price;
        }
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Adornment getAdornment() {
        return adornment;
    }

    public String getFormatAdornment() {
        return Adornment.getStr(adornment);
    }

    public void setAdornment(Adornment adornment) {
        this.adornment = adornment;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean flagUploading() {
        return flag == FLAG_PROGRESS;
    }

    /**
     * Turns an in-progress upload into FLAG_ERROR and leaves every other state alone, so
     * flagUploading no longer reports it as uploading.
     */
    public void resetFlagUploadState() {
        if (flag == FLAG_PROGRESS) {
            flag = FLAG_ERROR;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Works like the unit text: integer floors get 层, e.g. "5" gives "5层"; other text is returned
     * unchanged.
     */
    public String getFormatFloor() {
        if (!TextUtils.isEmpty(floor) && StringUtil.isInteger(floor)) {
            return Integer.parseInt(floor) + getFloorSuffix();
        }
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSizeInfo() {
        return sizeInfo;
    }

    /**
     * Double's string form keeps a decimal point, so "90" becomes "90.0m²".
     */
    public String getFormatSizeInfo() {
        if (!TextUtils.isEmpty(sizeInfo) && StringUtil.isDouble(sizeInfo)) {
            return Double.parseDouble(sizeInfo) + getSizeInfoSuffix();
        }

        return sizeInfo;
    }

    public void setSizeInfo(String sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getComplex() {
        return complex;
    }

    public void setComplex(String complex) {
        this.complex = complex;
    }

    /**
     * Counts rooms by type and joins the non-zero counts in the fixed order 室, 厅, 厨, 卫, 阳台. For
     * example, two bedrooms, one parlor and one bathroom give "2室1厅1卫". Only these five types are
     * counted, and null or empty rooms give an empty string.
     */
    public String getLayout() {
        int palourCount = 0;
        int kitchenCount = 0;
        int bathroomCount = 0;
        int balconyCount = 0;
        int bedroomCount = 0;
        if (rooms != null && !rooms.isEmpty()) {
            for (Room r : rooms) {
                // A room with a null type is skipped, and the rooms after it are still counted.
                if (r.getType() == null) {
                    continue;
                }
                switch (r.getType()) {
                    case BEDROOM:
                        bedroomCount++;
                        break;
                    case KITCHEN:
                        kitchenCount++;
                        break;
                    case PARLOR:
                        palourCount++;
                        break;
                    case BATHROOM:
                        bathroomCount++;
                        break;
                    case BALCONY:
                        balconyCount++;
                        break;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        if (bedroomCount > 0)
            builder.append(bedroomCount).append("室");
        if (palourCount > 0)
            builder.append(palourCount).append("厅");
        if (kitchenCount > 0)
            builder.append(kitchenCount).append("厨");
        if (bathroomCount > 0)
            builder.append(bathroomCount).append("卫");
        if (balconyCount > 0)
            builder.append(balconyCount).append("阳台");

        return builder.toString();
    }

    /**
     * 信息是否完整
     *
     * @return true 完整
     */
    public boolean infoPerfect() {
        // Checks fields in a fixed order and returns false at the first gap. The order is name,
        // then a non-null address with a province and a non-empty street address, then complex,
        // unit, floor, size, price and decoration grade. Only emptiness is tested, so any
        // non-empty text, such as "abc" for price, passes.
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            Address address = getAddress();
            if (address == null || address.getProvince() == null) {
                return false;
            } else {
                //上传必须是有街道地址的才可以
                if (!TextUtils.isEmpty(address.getAddress())) {
                    //小区名称
                    if (TextUtils.isEmpty(getComplex())) {
                        return false;
                    } else {
                        //单元信息
                        if (TextUtils.isEmpty(getUnitInfo())) {
                            return false;
                        } else {
                            //楼层信息
                            if (TextUtils.isEmpty(getFloor())) {
                                return false;
                            } else {
                                //面积
                                if (TextUtils.isEmpty(getSizeInfo())) {
                                    return false;
                                } else {
                                    //价格
                                    if (TextUtils.isEmpty(getPrice())) {
                                        return false;
                                    } else {
                                        //装修情况
                                        if (getAdornment() == null) {
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }
    }

    public House() {
    }

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public boolean equals(Object o) {
        // Two houses are equal by dbId only when both have one; if either dbId is null, equality
        // is identity via Object.equals.
        if (o != null && o instanceof House) {
            House house = (House) o;
            if (house.getDbId() != null && getDbId() != null) {
                return house.getDbId().longValue() == getDbId().longValue();
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: the dbId hash when dbId is set, the identity hash otherwise. Changing
        // dbId changes the hash, so set it before putting a House in a hash-based collection.
        return getDbId() != null ? getDbId().hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads the same fields in the
        // same order, so any added field must go into both at the same position.
        dest.writeValue(this.dbId);
        dest.writeInt(this.flag);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        // Rooms are written as a typed list, so Room must be Parcelable and is read back through
        // Room.CREATOR.
        dest.writeTypedList(this.rooms);
        dest.writeString(this.complex);
        dest.writeString(this.desc);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.addressStr);
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.sizeInfo);
        dest.writeString(this.unitInfo);
        dest.writeString(this.floor);
        dest.writeString(this.price);
        // The grade is written as its ordinal, with -1 standing for null.
        dest.writeInt(this.adornment == null ? -1 : this.adornment.ordinal());
        dest.writeInt(this.progress);
        dest.writeString(this.selfHouseId);
        dest.writeInt(this.listing_type_id);
    }

    protected House(Parcel in) {
        // dbId is read with readValue because it was written with writeValue and may be null.
        this.dbId = (Long) in.readValue(Long.class.getClassLoader());
        this.flag = in.readInt();
        this.isChecked = in.readByte() != 0;
        this.name = in.readString();
        this.rooms = in.createTypedArrayList(Room.CREATOR);
        this.complex = in.readString();
        this.desc = in.readString();
        this.thumbUrl = in.readString();
        this.addressStr = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.sizeInfo = in.readString();
        this.unitInfo = in.readString();
        this.floor = in.readString();
        this.price = in.readString();
        int tmpAdornment = in.readInt();
        // -1 restores null; any other number indexes Adornment.values(), so reordering the enum
        // constants changes which grade an old parcel decodes to.
        this.adornment = tmpAdornment == -1 ? null : Adornment.values()[tmpAdornment];
        this.progress = in.readInt();
        this.selfHouseId = in.readString();
        this.listing_type_id = in.readInt();
    }

    /**
     * Suffixes appended by the getFormat… methods; as instance methods, a subclass can override
     * them.
     */
    public String getFloorSuffix() {
        return "层";
    }

    public String getPriceSuffix() {
        return "万元";
    }

    public String getSizeInfoSuffix() {
        return "m²";
    }

    public String getUnitSuffix() {
        return "单元";
    }

    /**
     * Rebuilds a House through the protected Parcel constructor, as Parcelable requires.
     */
    public static final Creator<House> CREATOR = new Creator<House>() {
        @Override
        public House createFromParcel(Parcel source) {
            return new House(source);
        }

        @Override
        public House[] newArray(int size) {
            return new House[size];
        }

    };
}
