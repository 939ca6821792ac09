/*
 * Holds one listing project, mostly as raw strings, and derives display text and status checks
 * from them: price and area formatting, the 2.5D and 3D model states, and lookups of sale and rent
 * types. It implements Parcelable so it can be passed between Android components, with
 * writeToParcel and the Parcel constructor walking every field in one shared order. It implements
 * Checkable so a list can keep a selection flag on each item. Equality and hashing use only the
 * numeric id. covertToHouse copies the fields into a House editing model, resolving region ids
 * through BxnLocationManager and turning plan URLs into floor entries.
 */
package com.norlavo.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Checkable;

import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.ui.project.edit.FloorUnit;
import com.norlavo.baixiniu.ui.project.house.Adornment;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.module.libs.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BxnProject implements Parcelable, Checkable {

    private long id;
    private String name;
    private String cover;
    private String layout;
    private String complex;
    private String floor;
    private String total_floor;
    private String gfa;
    private String price;
    private String remodeling;
    private String unit;

    private int provinceid;
    private int cityid;
    private int districtid;
    private ArrayList<DistrictBean> district;
    private String address;
    private float lng;
    private float lat;
    /**
     * shelfOff reads only the value 1 as off shelf, and setShelfOff stores 1 or 0.
     */
    private int is_off_shelf;
    /**
     * complete() treats only the value 2 as finished; any other number reads as not finished.
     */
    private int status;
    private String preview_url;
    private String share_url;
    private BxnUser user;
    private int listing_type_id;
    private String agency_listing_id;
    private ArrayList<ListingType> listing_type;
    private String rent_way;
    private String rent_pay_way;
    /**
     * 户型图地址
     */
    private String house_plan;
    /**
     * 创建时间
     */
    private String createtime;
    private String model_25d;
    /**
     * 2.5D导入失败原因
     */
    private String model_25d_reason;
    /**
     * <p>
     * 2.5D导入状态
     * 0 进行中
     * 1 完成
     * -1 失败
     */
    private String model_25d_status;
    private String model_3d;
    /**
     * 模型类型（ 25d 2.5D模型，3d 3D模型）
     */
    private String model_type;
    private String transaction_type;
    /**
     * 楼层logo
     */
    private String floor_logo;

    private ArrayList<BxnFloor> floors;
    /**
     * Starts as false, changes only through setSimple, and is carried across parcelling as one
     * byte.
     */
    private boolean isSimple = false;

    /**
     * One extra floor of a project. covertToHouse turns each into a HouseFloor using its name, its
     * house_plan URL and its id.
     */
    public static class BxnFloor implements Parcelable {
        private String id;
        private String name;
        private String house_plan;
        private String create_time;
        private String projectid;
        private String floors;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHouse_plan() {
            return house_plan;
        }

        public void setHouse_plan(String house_plan) {
            this.house_plan = house_plan;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getProjectid() {
            return projectid;
        }

        public void setProjectid(String projectid) {
            this.projectid = projectid;
        }

        public String getFloors() {
            return floors;
        }

        public void setFloors(String floors) {
            this.floors = floors;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.house_plan);
            dest.writeString(this.create_time);
            dest.writeString(this.projectid);
            dest.writeString(this.floors);
        }

        public BxnFloor() {
        }

        protected BxnFloor(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.house_plan = in.readString();
            this.create_time = in.readString();
            this.projectid = in.readString();
            this.floors = in.readString();
        }

        public static final Parcelable.Creator<BxnFloor> CREATOR = new Parcelable.Creator<BxnFloor>() {
            @Override
            public BxnFloor createFromParcel(Parcel source) {
                return new BxnFloor(source);
            }

            @Override
            public BxnFloor[] newArray(int size) {
                return new BxnFloor[size];
            }
        };
    }

    public void setSimple(boolean simple) {
        isSimple = simple;
    }

    public BxnProject() {
    }

    /**
     * Editing is allowed only when the 2.5D import failed ("-1") or has no status yet (null or
     * empty). "0" (running) and "1" (done) both lock it.
     */
    public boolean canEditHousePlan() {
        return "-1".equals(model_25d_status) || TextUtils.isEmpty(model_25d_status);
    }

    public boolean is25DProject() {
        return "25d".equalsIgnoreCase(model_type);
    }

    public boolean is3DProject() {
        // A project whose 2.5D import finished ("1") counts as 3D even when model_type is "25d",
        // so is25DProject and is3DProject can both be true. The match on "3d" ignores case.
        return "1".equals(model_25d_status) || "3d".equalsIgnoreCase(model_type);
    }

    @Nullable
    public SaleType getSaleType() {
        // These three lookups may give null, as the annotation says, so callers must check the
        // result before using it.
        return SaleType.getSaleType(transaction_type);
    }

    @Nullable
    public RentWay getRentWay() {
        return RentWay.getRentWay(rent_way);
    }

    @Nullable
    public RentPayWay getRentPayWay() {
        return RentPayWay.getRentPayWay(rent_pay_way);
    }

    public boolean processError25D() {
        return "-1".equals(model_25d_status);
    }

    public boolean processing25D() {
        return "0".equals(model_25d_status);
    }

    public boolean complete25D() {
        return "1".equals(model_25d_status);
    }

    public boolean complete() {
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

    public String getTotalFloor() {
        return total_floor;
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
     * Hands total_floor and floor, in that order, to FloorUnit.getFloorLevel.
     */
    public String getFormatFloor() {
        return FloorUnit.getFloorLevel(total_floor, floor);
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getGfa() {
        return gfa;
    }

    public String getFormatGfa() {
        // Empty or non-numeric gfa, including null, is returned unchanged. For example "85.5"
        // becomes "85.50m²", and "abc" stays "abc".
        String result = gfa;
        if (!TextUtils.isEmpty(gfa) && StringUtil.isDouble(gfa)) {
            double val = Double.parseDouble(gfa);
            // A zero area shows as an empty string instead of "0.00m²".
            if (val == 0) {
                result = "";
            } else {
                DecimalFormat format = new DecimalFormat("0.00");
                result = format.format(val) + "m²";
            }
        }
        return result;
    }

    public void setGfa(String gfa) {
        this.gfa = gfa;
    }

    public String getPrice() {
        return price;
    }

    public String getFormatPrice() {
        // Shorthand for two decimals: "1234567" becomes "123.46万元".
        return getFormatPrice(2);
    }

    /**
     * @param src 最终保留的小数点位数
     * @param n   除以n，若n大于1
     */
    public String getPrice(int src, int n) {
        // Rounds half up to src decimals, and divides by n only when n is above 1. Example: price
        // "1234567" with src 2 and n 10000 gives "123.46", and with n 1 gives "1234567.00". The
        // BigDecimal keeps the double's decimal digits: "2.675" with src 2 gives "2.68".
        String result = price;
        if (!TextUtils.isEmpty(price) && StringUtil.isDouble(price)) {
            double val = Double.parseDouble(price);
            BigDecimal input = BigDecimal.valueOf(val);
            if (n > 1) {
                result = input.divide(new BigDecimal(n), src, BigDecimal.ROUND_HALF_UP).toString();
            } else {
                result = input.setScale(src, BigDecimal.ROUND_HALF_UP).toString();
            }
        }
        return result;
    }

    public String getFormatPrice(int src) {
        // Divides the price by 10000 and rounds half up to src decimals: "1234567" with src 2
        // gives 123.4567, which becomes "123.46" followed by the suffix. Input that is empty or
        // not numeric is returned unchanged and without the suffix.
        String result = price;
        if (!TextUtils.isEmpty(price) && StringUtil.isDouble(price)) {
            double val = Double.parseDouble(price);
            // BigDecimal.valueOf goes through Double.toString, so a value like "2.675" keeps its
            // written digits before rounding.
            BigDecimal input = BigDecimal.valueOf(val);
            BigDecimal unit = new BigDecimal(10000);
            result = input.divide(unit, src, BigDecimal.ROUND_HALF_UP).toString() + getPriceSuffix();
        }
        return result;
    }

    /**
     * getFormatPrice adds this suffix only after the price has been parsed and divided.
     */
    public String getPriceSuffix() {
        return "万元";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemodeling() {
        return remodeling;
    }

    public String getFormatRemodeling() {
        return Adornment.getStr(remodeling);
    }

    public Adornment getAdornment() {
        return Adornment.valueOf(remodeling);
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

    public String getFormatUnitInfo() {
        String result = unit;
        // A unit value that passes the integer check goes through parseInt, so "3" becomes "3单元".
        // Any other value, including empty or null, is returned unchanged.
        if (!TextUtils.isEmpty(unit) && StringUtil.isInteger(unit)) {
            result = Integer.parseInt(unit) + "单元";
        }
        return result;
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

    public boolean shelfOff() {
        return is_off_shelf == 1;
    }

    public void setShelfOff(boolean isOff) {
        // Maps the boolean onto the 1 or 0 that shelfOff tests for.
        this.is_off_shelf = isOff ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.layout);
        dest.writeString(this.complex);
        dest.writeString(this.floor);
        dest.writeString(this.total_floor);
        dest.writeString(this.gfa);
        dest.writeString(this.price);
        dest.writeString(this.remodeling);
        dest.writeString(this.unit);
        dest.writeInt(this.provinceid);
        dest.writeInt(this.cityid);
        dest.writeInt(this.districtid);
        dest.writeTypedList(this.district);
        dest.writeString(this.address);
        dest.writeFloat(this.lng);
        dest.writeFloat(this.lat);
        dest.writeInt(this.is_off_shelf);
        dest.writeInt(this.status);
        dest.writeString(this.preview_url);
        dest.writeString(this.share_url);
        // writeParcelable also records the class, which is why the read side passes BxnUser's
        // class loader to readParcelable.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.listing_type_id);
        dest.writeString(this.agency_listing_id);
        dest.writeTypedList(this.listing_type);
        dest.writeString(this.rent_way);
        dest.writeString(this.rent_pay_way);
        dest.writeString(this.house_plan);
        dest.writeString(this.createtime);
        dest.writeString(this.model_25d);
        dest.writeString(this.model_25d_reason);
        dest.writeString(this.model_25d_status);
        dest.writeString(this.model_3d);
        dest.writeString(this.model_type);
        dest.writeString(this.transaction_type);
        dest.writeString(this.floor_logo);
        dest.writeTypedList(this.floors);
        // Each boolean is stored as one byte. The read side treats any nonzero byte as true.
        dest.writeByte(this.isSimple ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step by step. A null typed list written there comes back here as null,
     * not as an empty list.
     */
    protected BxnProject(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.cover = in.readString();
        this.layout = in.readString();
        this.complex = in.readString();
        this.floor = in.readString();
        this.total_floor = in.readString();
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
        this.user = in.readParcelable(BxnUser.class.getClassLoader());
        this.listing_type_id = in.readInt();
        this.agency_listing_id = in.readString();
        this.listing_type = in.createTypedArrayList(ListingType.CREATOR);
        this.rent_way = in.readString();
        this.rent_pay_way = in.readString();
        this.house_plan = in.readString();
        this.createtime = in.readString();
        this.model_25d = in.readString();
        this.model_25d_reason = in.readString();
        this.model_25d_status = in.readString();
        this.model_3d = in.readString();
        this.model_type = in.readString();
        this.transaction_type = in.readString();
        this.floor_logo = in.readString();
        this.floors = in.createTypedArrayList(BxnFloor.CREATOR);
        this.isSimple = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BxnProject> CREATOR = new Parcelable.Creator<BxnProject>() {
        @Override
        public BxnProject createFromParcel(Parcel source) {
            return new BxnProject(source);
        }

        @Override
        public BxnProject[] newArray(int size) {
            return new BxnProject[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two projects with the same id are equal even if every other field differs. Anything that
        // is not a BxnProject falls back to Object's identity check, which is false for null.
        if (obj != null && obj instanceof BxnProject) {
            BxnProject project = (BxnProject) obj;
            return project.getId() == this.getId();
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so projects that are
        // equal by id also share a hash, as HashMap and HashSet require.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Selection state for Checkable lists. It does not take part in equals, but it is written to
     * and read from the parcel.
     */
    private boolean isChecked;

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Builds a fresh House from the current fields. The enum-like lookups pass through, and may be
     * null. Price, gfa and unit are copied raw, not in their formatted forms.
     */
    public House covertToHouse() {
        House house = new House();
        house.setRentPayWay(getRentPayWay());
        house.setRentWay(getRentWay());
        house.setSaleType(getSaleType());
        house.setTotalFloor(getTotalFloor());
        house.setLayout(getLayout());
        house.setFloor(getFloor());
        house.setUploadId(getId());
        house.setPrice(getPrice());
        house.setUnitInfo(getUnit());
        house.setAddressStr(getAddress());
        // The address keeps the raw text and coordinates. Province, city and district beans come
        // from BxnLocationManager lookups by the stored ids.
        Address address = new Address();
        address.setAddress(getAddress());
        address.setLatitude(getLat());
        address.setLongitude(getLng());
        address.setProvince(BxnLocationManager.getInstance().getProvinceBeanById(getProvinceid()));
        address.setCity(BxnLocationManager.getInstance().getCityBeanById(getCityid()));
        address.setDistrict(BxnLocationManager.getInstance().getDistrictBeanById(getDistrictid()));
        house.setAddress(address);
        house.setSizeInfo(getGfa());
        house.setListing_type_id(getListing_type_id());
        house.setAdornment(getAdornment());
        house.setComplex(getComplex());
        house.setName(getName());
        house.setModel25dStatus(model_25d_status);
        // A bottom logo is attached only when floor_logo is non-empty. It wraps the stored URL and
        // is tagged with SignType.project_logo.
        if (!TextUtils.isEmpty(floor_logo)) {
            BxnUploadFile uploadFile = new BxnUploadFile("");
            uploadFile.setSignType(SignType.project_logo);
            uploadFile.setUploadUrl(floor_logo);
            house.setBottomLogo(uploadFile);
        }
        // A single house_plan URL becomes the house map and also a first floor named "一层", whose
        // upload file is tagged SignType.house_plan.
        if (!TextUtils.isEmpty(house_plan)) {
            house.setHouseMap(new BxnUploadFile(house_plan));
            HouseFloor houseFloor = new HouseFloor("一层");
            BxnUploadFile uploadFile = new BxnUploadFile("");
            uploadFile.setSignType(SignType.house_plan);
            uploadFile.setUploadUrl(house_plan);
            houseFloor.setBxnUploadFile(uploadFile);
            house.addHouseFloors(houseFloor);
        }
        if (floors != null && !floors.isEmpty()) {
            ArrayList<HouseFloor> temp = null;
            // Floors are collected into the house's current floor list when it has one, or into a
            // new list otherwise, before the list goes to addHouseFloors.
            if (house.getHouseFloors() == null) {
                temp = new ArrayList<>();
            } else {
                temp = house.getHouseFloors();
            }
            // Each BxnFloor gives one HouseFloor with the same name and id, plus an upload file
            // carrying its house_plan URL.
            for (BxnFloor bxnFloor : floors) {
                HouseFloor houseFloor = new HouseFloor(bxnFloor.getName());
                BxnUploadFile uploadFile = new BxnUploadFile("");
                uploadFile.setSignType(SignType.house_plan);
                uploadFile.setUploadUrl(bxnFloor.getHouse_plan());
                houseFloor.setBxnUploadFile(uploadFile);
                houseFloor.setId(bxnFloor.id);
                temp.add(houseFloor);
            }
            house.addHouseFloors(temp);
        }
        // When the house still reports no floors, a default "一层" floor is added. This covers the
        // case where there is no house_plan and no floors at all.
        if (house.getHouseFloors() == null || house.getHouseFloors().isEmpty()) {
            house.addHouseFloors(new HouseFloor("一层"));
        }
        return house;
    }

    public boolean isSimple() {
        return isSimple;
    }
}
