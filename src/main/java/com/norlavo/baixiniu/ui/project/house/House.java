/*
 * Holds one house project on the device: its listing text fields, address, price and rental
 * choices, per-floor plan files, the captured rooms, and the upload flag and progress. Floors and
 * rooms are linked only by floor name, so the floor, room and resource-deletion methods all match
 * rooms to floors through getFloorName. Display getters format the raw strings stored here, such
 * as price in 万元, area with two decimals, and unit and floor text, while infoPerfect checks that
 * the fields a complete listing needs are filled. The object moves between Android components as a
 * Parcelable, written and read field by field in one fixed order, and acts as a checkable list
 * item.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Checkable;

import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.RentPayWay;
import com.norlavo.baixiniu.net.project.RentWay;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.edit.FloorUnit;
import com.norlavo.baixiniu.ui.project.upload.core.UploadFile;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.module.libs.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class House implements Parcelable, Checkable {
    /**
     * Values kept in flag; within this class only FLAG_PROGRESS and FLAG_ERROR are tested or
     * assigned, by flagUploading and resetFlagUploadState.
     */
    public static final int FLAG_NATIVE = 0;
    public static final int FLAG_UPLOAD = 1;
    public static final int FLAG_PROGRESS = 2;
    public static final int FLAG_ERROR = 3;
    /**
     * Local database key; when both objects have one, it alone decides equals, and it also drives
     * hashCode.
     */
    private Long dbId;

    private Long uploadId;

    private String name;

    /**
     * Rooms of every floor in one list, each naming its floor; the per-floor methods filter this
     * list by that name, so the order of a floor's rooms here is the position used by delRoom and
     * updateRoom.
     */
    private ArrayList<Room> rooms;

    private String complex;

    private String desc;

    private String thumbUrl;

    private BxnUploadFile houseMap;

    private BxnUploadFile bottomLogo;

    /**
     * Floor entries, each owning a plan file; it stays null until a floor is first added or read
     * from a parcel.
     */
    private ArrayList<HouseFloor> houseFloors;

    private String addressStr;

    private Address address;

    private String sizeInfo;

    private String unitInfo;

    private String floor;

    private String total_floor;

    private String layout;

    /**
     * Upload state, one of the FLAG_ constants.
     */
    private int flag;

    private String price;

    private Adornment adornment;

    private SaleType saleType;

    private RentWay rentWay;

    private RentPayWay rentPayWay;

    private int progress;

    private boolean isChecked;

    private String selfHouseId;

    private int listing_type_id;

    private String uploadCameraSn;

    private CaptureDevice captureDevice;//拍摄设备

    private String model_25d_status;//房屋模型创建状态

    //是否是2.5D
    private boolean is_model_25d = false;


    public House() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read. Enum fields come back from ordinals, with
     * -1 meaning null, so reordering the constants of Adornment, SaleType, RentWay, RentPayWay or
     * CaptureDevice changes how existing parcels decode.
     */
    protected House(Parcel in) {
        dbId = (Long) in.readValue(Long.class.getClassLoader());
        uploadId = (Long) in.readValue(Long.class.getClassLoader());
        flag = in.readInt();
        this.isChecked = in.readByte() != 0;
        name = in.readString();
        rooms = in.createTypedArrayList(Room.CREATOR);
        complex = in.readString();
        desc = in.readString();
        thumbUrl = in.readString();
        houseMap = in.readParcelable(BxnUploadFile.class.getClassLoader());
        bottomLogo = in.readParcelable(BxnUploadFile.class.getClassLoader());
        houseFloors = in.createTypedArrayList(HouseFloor.CREATOR);
        addressStr = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        sizeInfo = in.readString();
        unitInfo = in.readString();
        floor = in.readString();
        total_floor = in.readString();
        price = in.readString();
        int tmpAdornment = in.readInt();
        adornment = tmpAdornment == -1 ? null : Adornment.values()[tmpAdornment];
        progress = in.readInt();
        selfHouseId = in.readString();
        listing_type_id = in.readInt();
        uploadCameraSn = in.readString();
        int tmpSaleType = in.readInt();
        this.saleType = tmpSaleType == -1 ? null : SaleType.values()[tmpSaleType];
        int tmpRentWay = in.readInt();
        this.rentWay = tmpRentWay == -1 ? null : RentWay.values()[tmpRentWay];
        int tmpRentPayWay = in.readInt();
        this.rentPayWay = tmpRentPayWay == -1 ? null : RentPayWay.values()[tmpRentPayWay];
        model_25d_status = in.readString();
        layout = in.readString();
        int tempCaptureDevice = in.readInt();
        this.captureDevice = tempCaptureDevice == -1 ? null : CaptureDevice.values()[tempCaptureDevice];
        is_model_25d = in.readByte() != 0;
    }

    public ArrayList<HouseFloor> getHouseFloors() {
        return houseFloors;
    }

    //根据name来查找
    @Nullable
    public HouseFloor getHouseFloorByName(String name) {
        // Returns the first floor whose name equals the argument; floors with a null name never
        // match, and null comes back when the list is missing or nothing matches.
        if (houseFloors != null) {
            for (HouseFloor houseFloor : houseFloors) {
                if (houseFloor.getFloorName() != null && houseFloor.getFloorName().equals(name))
                    return houseFloor;
            }
        }
        return null;
    }

    /**
     * Gives the position of the first floor equal to the argument by HouseFloor.equals, or -1 when
     * it is absent or there is no floor list yet.
     */
    public int indexOfHouseFloor(HouseFloor houseFloor) {
        if (this.houseFloors != null && this.houseFloors.contains(houseFloor))
            return this.houseFloors.indexOf(houseFloor);
        return -1;
    }

    /**
     * Removes a floor with everything tied to it: each room whose floor name equals this floor's
     * name leaves the list and has its model files deleted, then the floor's plan file is deleted,
     * then the floor itself is removed. Nothing happens for a null floor or one not in the list.
     * The iterator is what allows rooms to be removed while walking the list.
     */
    public void delHouseFloor(HouseFloor houseFloor) {
        if (this.houseFloors == null)
            this.houseFloors = new ArrayList<>();
        if (houseFloor != null && this.houseFloors.contains(houseFloor)) {
            //删除Room数据
            if (this.rooms != null) {
                Iterator<Room> iterator = this.rooms.iterator();
                while (iterator.hasNext()) {
                    Room mRoom = iterator.next();
                    if (mRoom.getFloorName().equals(houseFloor.getFloorName())) {
                        iterator.remove();
                        delRoomRes(mRoom);
                    }
                }
            }
            //删除楼层资源
            delFloorRes(houseFloor);
            //删除楼层
            this.houseFloors.remove(houseFloor);
        }
    }

    /**
     * Adds one floor only when no equal floor is already present, creating the list on first use;
     * null is ignored.
     */
    public void addHouseFloors(HouseFloor houseFloor) {
        if (this.houseFloors == null) {
            this.houseFloors = new ArrayList<>();
        }
        if (houseFloor != null && !this.houseFloors.contains(houseFloor)) {
            this.houseFloors.add(houseFloor);
        }
    }

    /**
     * Appends every given floor without the duplicate check of the single-floor overload, so a
     * floor already present can end up listed twice.
     */
    public void addHouseFloors(ArrayList<HouseFloor> houseFloors) {
        if (this.houseFloors == null) {
            this.houseFloors = new ArrayList<>();
        }
        if (houseFloors != null && !houseFloors.isEmpty()) {
            this.houseFloors.addAll(houseFloors);
        }
    }

    /**
     * Replaces the floor at a position; a missing list or an index outside 0..size-1 is ignored.
     */
    public void updateHouseFloor(int index, HouseFloor houseFloor) {
        if (this.houseFloors != null && index >= 0 && index < this.houseFloors.size()) {
            this.houseFloors.set(index, houseFloor);
        }
    }

    /**
     * Puts the argument in place of the stored floor that equals it, keeping its position, so an
     * edited instance that compares equal replaces the old one; the floor list must already exist.
     */
    public void updateHouseFloor(HouseFloor houseFloor) {
        if (houseFloor != null && this.houseFloors.contains(houseFloor)) {
            int index = this.houseFloors.indexOf(houseFloor);
            this.houseFloors.set(index, houseFloor);
        }
    }

    public BxnUploadFile getBottomLogo() {
        return bottomLogo;
    }

    public void setBottomLogo(BxnUploadFile bottomLogo) {
        this.bottomLogo = bottomLogo;
    }

    public CaptureDevice getCaptureDevice() {
        // Falls back to CaptureDevice.TwinA when none is set; the field stays null, so
        // writeToParcel still writes -1 and the default is applied again after each read.
        return this.captureDevice == null ? CaptureDevice.TwinA : this.captureDevice;
    }

    public void setCaptureDevice(CaptureDevice captureDevice) {
        this.captureDevice = captureDevice;
    }

    public boolean isIsModel25d() {
        return is_model_25d;
    }

    public void setIsModel25d(boolean is_model_25d) {
        this.is_model_25d = is_model_25d;
    }

    public boolean is2DProject() {
        // A house counts as 2D when it has no house map file or that file has no absolute path.
        return this.houseMap == null || this.houseMap.getAbsolutePath() == null;
    }

    public boolean canEditHousePlan() {
        // Plan editing is allowed only while the 2.5D model status is null, empty or "-1"; any
        // other status string blocks it.
        return "-1".equals(this.model_25d_status) || TextUtils.isEmpty(this.model_25d_status);
    }

    /**
     * True only when at least one floor exists and every floor has a plan file whose exists()
     * reports true; an empty or missing list gives false.
     */
    public boolean houseFloorsAllExists() {
        if (this.houseFloors == null || this.houseFloors.isEmpty()) {
            return false;
        }
        for (HouseFloor houseFloor : this.houseFloors) {
            BxnUploadFile file = houseFloor.getBxnUploadFile();
            if (file == null || !file.exists()) {
                return false;
            }
        }
        return true;
    }

    public RentWay getRentWay() {
        return rentWay;
    }

    public void setRentWay(RentWay rentWay) {
        this.rentWay = rentWay;
    }

    public RentPayWay getRentPayWay() {
        return rentPayWay;
    }

    public void setRentPayWay(RentPayWay rentPayWay) {
        this.rentPayWay = rentPayWay;
    }

    public String getModel25dStatus() {
        return model_25d_status;
    }

    public void setModel25dStatus(String model_25d_status) {
        this.model_25d_status = model_25d_status;
    }

    public SaleType getSaleType() {
        return saleType;
    }

    public void setSaleType(SaleType saleType) {
        this.saleType = saleType;
    }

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

    public Long getUploadId() {
        return uploadId;
    }

    public void setUploadId(Long uploadId) {
        this.uploadId = uploadId;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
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

    public String getFormatUnitInfo() {
        // Values that pass StringUtil.isInteger are reparsed and get the 单元 suffix, so "3" becomes
        // "3单元"; any other value, including empty or null, comes back as stored without a suffix.
        if (!TextUtils.isEmpty(this.unitInfo) && StringUtil.isInteger(this.unitInfo)) {
            return Integer.parseInt(this.unitInfo) + getUnitSuffix();
        }
        return this.unitInfo;
    }

    //该项目是否使用硬件拍摄
    public boolean houseHasCameraSn() {
        // True as soon as one room has a non-empty machine id; no rooms gives false.
        if (this.rooms != null && !this.rooms.isEmpty()) {
            for (Room room : this.rooms) {
                if (!TextUtils.isEmpty(room.getMachineId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setUnitInfo(String unitInfo) {
        this.unitInfo = unitInfo;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice(int pos, int mul) {
        // Numeric prices are divided by mul when mul is above 1, otherwise only rounded, to pos
        // decimals with half-up rounding. Example: "123456" with pos 2 and mul 10000 gives
        // 12.3456, returned as "12.35"; "12.345" with pos 2 and mul 1 gives "12.35". Non-numeric
        // or empty prices come back unchanged.
        if (!TextUtils.isEmpty(this.price) && StringUtil.isDouble(this.price)) {
            double temp = Double.parseDouble(this.price);
            BigDecimal data = BigDecimal.valueOf(temp);
            if (mul > 1) {
                return data.divide(new BigDecimal(mul), pos, BigDecimal.ROUND_HALF_UP).toString();
            } else {
                return data.setScale(pos, BigDecimal.ROUND_HALF_UP).toString();
            }
        }
        return this.price;
    }

    public String getFormatPrice(int pos) {
        // Shows the stored price in units of ten thousand with the 万元 suffix: "1500000" with pos 1
        // gives 150.0 and returns "150.0万元". Non-numeric prices return raw, without the suffix.
        if (!TextUtils.isEmpty(this.price) && StringUtil.isDouble(this.price)) {
            double temp = Double.parseDouble(this.price);
            BigDecimal data = BigDecimal.valueOf(temp);
            return data.divide(new BigDecimal(10000), pos, BigDecimal.ROUND_HALF_UP).toString() + getPriceSuffix();
        }
        return this.price;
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
        return this.flag == FLAG_PROGRESS;
    }

    public void resetFlagUploadState() {
        // Only an upload still marked in progress becomes FLAG_ERROR; every other state is left as
        // it is.
        if (this.flag == FLAG_PROGRESS) {
            this.flag = FLAG_ERROR;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Stores a new Address with new province, city and district beans rather than the passed
     * object, so later changes to the caller's beans do not reach this house. Only the fields
     * copied here carry over; passing null clears the address.
     */
    public void setAddress(Address address) {
        if (address == null) {
            this.address = null;
            return;
        }
        Address newAddress = new Address();
        ProvinceBean province = null;
        if (address.getProvince() != null) {
            ProvinceBean tempProvince = address.getProvince();
            province = new ProvinceBean();
            province.setId(tempProvince.getId());
            province.setName(tempProvince.getName());
            province.setSuffix(tempProvince.getSuffix());
        }
        newAddress.setProvince(province);
        CityBean city = null;
        if (address.getCity() != null) {
            CityBean tempCity = address.getCity();
            city = new CityBean();
            city.setId(tempCity.getId());
            city.setName(tempCity.getName());
            city.setSuffix(tempCity.getSuffix());
        }
        newAddress.setCity(city);
        DistrictBean district = null;
        if (address.getDistrict() != null) {
            DistrictBean tempDistrict = address.getDistrict();
            district = new DistrictBean();
            district.setId(tempDistrict.getId());
            district.setName(tempDistrict.getName());
            district.setSuffix(tempDistrict.getSuffix());
        }
        newAddress.setDistrict(district);
        newAddress.setAddress(address.getAddress());
        newAddress.setAoiName(address.getAoiName());
        newAddress.setLatitude(address.getLatitude());
        newAddress.setLongitude(address.getLongitude());
        newAddress.setStreetNumber(address.getStreetNumber());
        newAddress.setStreetName(address.getStreetName());
        this.address = newAddress;
    }

    public boolean projectHasData() {
        // True when at least one room is not flagged invalid; no rooms gives false.
        if (this.rooms != null && !this.rooms.isEmpty()) {
            for (Room room : this.rooms) {
                if (!room.isInvalidData()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public ArrayList<Room> getRooms(String floorName) {
        // Builds a new list of this floor's rooms in stored order; the rooms list must already
        // exist, and adding to the result does not change the house.
        ArrayList<Room> arrayList = new ArrayList<>();
        for (Room room : this.rooms) {
            if (room.getFloorName().equals(floorName))
                arrayList.add(room);
        }
        return arrayList;
    }

    public void setRooms(ArrayList<Room> rooms) {
        // Appends to the existing rooms rather than replacing them, so calling it twice with the
        // same list stores each room twice.
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        }
        this.rooms.addAll(rooms);
    }

    public void addRooms(Room room) {
        // Appends without any duplicate check, creating the list on first use.
        if (this.rooms == null)
            this.rooms = new ArrayList<>();
        this.rooms.add(room);
    }

    public void delRoom(String floorName, int position) {
        // position counts only rooms on the given floor, in list order: with rooms [A on 1F, B on
        // 2F, C on 1F], delRoom("1F", 1) deletes C's files and removes C. Positions past the
        // floor's last room do nothing; position must not be negative.
        if (this.rooms != null) {
            Iterator<Room> iterator = this.rooms.iterator();
            ArrayList<Room> tempRooms = new ArrayList<>();
            while (iterator.hasNext()) {
                Room room = iterator.next();
                if (room.getFloorName().equals(floorName)) {
                    tempRooms.add(room);
                }
            }
            if (!tempRooms.isEmpty() && position < tempRooms.size()) {
                Room itemRoom = tempRooms.get(position);
                //删除资源文件
                delRoomRes(itemRoom);
                this.rooms.remove(itemRoom);
            }
        }
    }

    public void updateRoom(String floorName, int position, Room room) {
        // Uses the same per-floor position as delRoom, then writes the new room into the matching
        // slot of the full list, so its place among other floors' rooms is kept.
        if (this.rooms != null) {
            Iterator<Room> iterator = this.rooms.iterator();
            ArrayList<Room> tempRooms = new ArrayList<>();
            while (iterator.hasNext()) {
                Room mRoom = iterator.next();
                if (mRoom.getFloorName().equals(floorName)) {
                    tempRooms.add(mRoom);
                }
            }
            if (!tempRooms.isEmpty() && position < tempRooms.size()) {
                Room itemRoom = tempRooms.get(position);
                //修改
                int index = this.rooms.indexOf(itemRoom);
                if (index >= 0) {
                    this.rooms.set(index, room);
                }
            }
        }
    }

    public static Map<HouseFloor, ArrayList<Room>> groupByFloor(ArrayList<Room> rooms) {
        // Keys are new HouseFloor objects built from each room's floor name, so the TreeMap needs
        // HouseFloor to be Comparable and merges rooms whose keys compare as equal; groups come
        // out in HouseFloor's natural order, and rooms keep their input order inside each group.
        TreeMap<HouseFloor, ArrayList<Room>> treeMap = new TreeMap<>();
        //分组
        for (Room room : rooms) {
            HouseFloor floor = new HouseFloor(room.getFloorName());
            if (treeMap.containsKey(floor)) {
                treeMap.get(floor).add(room);
            } else {
                ArrayList<Room> tempRooms = new ArrayList<>();
                tempRooms.add(room);
                treeMap.put(floor, tempRooms);
            }
        }
        return treeMap;
    }

    public static Map<RoomType, ArrayList<Room>> groupByRoomType(ArrayList<Room> rooms) {
        // Rooms with no type are left out of every group; groups come out in RoomType's natural
        // order and keep input order inside.
        TreeMap<RoomType, ArrayList<Room>> treeMap = new TreeMap<>();
        //分组
        for (Room room : rooms) {
            if (room.getType() != null) {
                if (treeMap.containsKey(room.getType())) {
                    treeMap.get(room.getType()).add(room);
                } else {
                    ArrayList<Room> tempRooms = new ArrayList<>();
                    tempRooms.add(room);
                    treeMap.put(room.getType(), tempRooms);
                }
            }
        }
        return treeMap;
    }

    public static void renameTypeGroupedByType(ArrayList<Room> rooms) {
        // Names each room after its type plus its 1-based place in the list, so two rooms of one
        // type become the type name with 1 and with 2, while a lone room gets the bare type name.
        // Rooms of type Others or with no type keep their names.
        for (Room room : rooms) {
            if (room.getType() != null && room.getType() != RoomType.Others) {
                String tempTypeStr = RoomType.getRoomName(room.getType());
                String index = String.valueOf(rooms.indexOf(room) + 1);
                if (rooms.size() > 1) {
                    room.setName(String.format(Locale.CHINESE, "%s%s", tempTypeStr, index));
                } else {
                    room.setName(tempTypeStr);
                }
            }
        }
    }

    public static void flatterDefaultHouseName(ArrayList<Room> rooms) {
        //按楼层分组
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        Map<HouseFloor, ArrayList<Room>> floorArrayListMap = groupByFloor(rooms);
        if (floorArrayListMap == null || floorArrayListMap.size() <= 0) {
            return;
        }
        for (Map.Entry<HouseFloor, ArrayList<Room>> floorEntry : floorArrayListMap.entrySet()) {
            ArrayList<Room> floorRooms = floorEntry.getValue();
            //房间类型分组
            Map<RoomType, ArrayList<Room>> roomTypeArrayListMap = groupByRoomType(floorRooms);
            if (roomTypeArrayListMap != null && roomTypeArrayListMap.size() > 0) {
                for (Map.Entry<RoomType, ArrayList<Room>> typeEntry : roomTypeArrayListMap.entrySet()) {
                    ArrayList<Room> typeRooms = typeEntry.getValue();
                    renameTypeGroupedByType(typeRooms);
                }
            }
        }
    }

    public void flatterInvalidRoomAndFloor() {
        // Drops every room flagged invalid, then removes each floor whose rooms were all invalid.
        // Rooms are removed while iterating the grouped copies, not this.rooms itself. Floors with
        // no rooms at all are untouched, since they form no group, and a floor leaves houseFloors
        // only if HouseFloor.equals matches the key built from the room's floor name.
        if (this.rooms == null || this.rooms.isEmpty())
            return;
        Map<HouseFloor, ArrayList<Room>> floorArrayListMap = groupByFloor(this.rooms);
        if (floorArrayListMap != null && floorArrayListMap.size() > 0) {
            for (Map.Entry<HouseFloor, ArrayList<Room>> entry : floorArrayListMap.entrySet()) {
                ArrayList<Room> tempRooms = entry.getValue();
                boolean flag = false;
                for (Room tempRoom : tempRooms) {
                    if (tempRoom.isInvalidData()) {
                        this.rooms.remove(tempRoom);
                    } else {
                        flag = true;
                    }
                }
                if (!flag) {
                    this.houseFloors.remove(entry.getKey());
                }
            }
        }
    }

    public void updateHouseThumbUrl() {
        // Takes the thumbnail path from the first room's source image; when that room, its model
        // or its image is missing, the thumbnail is left unchanged.
        if (this.rooms != null && this.rooms.size() > 0) {
            Room first = this.rooms.get(0);
            if (first != null && first.getRoomOBJ() != null) {
                RoomOBJ roomOBJ = first.getRoomOBJ();
                if (roomOBJ != null && roomOBJ.getSrcImageFile() != null) {
                    setThumbUrl(roomOBJ.getSrcImageFile().getAbsolutePath());
                }
            }
        }
    }

    public void delRoomRes(Room room) {
        // Deletes the texture, mtl, obj and source image files of a room's model, skipping any
        // that are absent; the Room object stays in the list.
        RoomOBJ roomOBJ = room.getRoomOBJ();
        if (roomOBJ != null) {
            UploadFile textureFile = roomOBJ.getTextureFile();
            if (textureFile != null) {
                textureFile.delete();
            }
            UploadFile mtlFile = roomOBJ.getMtlFile();
            if (mtlFile != null) {
                mtlFile.delete();
            }
            UploadFile objFile = roomOBJ.getObjFile();
            if (objFile != null) {
                objFile.delete();
            }
            UploadFile srcImage = roomOBJ.getSrcImageFile();
            if (srcImage != null) {
                srcImage.delete();
            }
        }
    }

    public void delFloorRes() {
        // Deletes every floor's plan file but keeps the floor entries in the list.
        if (this.houseFloors != null && !this.houseFloors.isEmpty()) {
            for (HouseFloor houseFloor : this.houseFloors) {
                BxnUploadFile uploadFile = houseFloor.getBxnUploadFile();
                if (uploadFile != null) {
                    uploadFile.delete();
                }
            }
        }
    }

    public void delFloorRes(HouseFloor houseFloor) {
        if (houseFloor != null) {
            BxnUploadFile uploadFile = houseFloor.getBxnUploadFile();
            if (uploadFile != null)
                uploadFile.delete();
        }
    }

    public void delLogoRes() {
        if (this.bottomLogo != null) {
            this.bottomLogo.delete();
        }
    }

    public void delHouseRes() {
        // Deletes all files on disk for this house: the house map when it has a path, every room's
        // model files, every floor plan file and the bottom logo. The room and floor lists and
        // their objects are left in place.
        if (this.houseMap != null && !TextUtils.isEmpty(this.houseMap.getAbsolutePath())) {
            //删除房间平面图
            this.houseMap.delete();
        }
        //删除房间资源
        if (this.rooms != null && !this.rooms.isEmpty()) {
            for (Room room : this.rooms) {
                delRoomRes(room);
            }
        }
        delFloorRes();
        delLogoRes();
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

    public String getFormatFloor() {
        return FloorUnit.getFloorFormat(this.total_floor, this.floor);
    }


    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getTotalFloor() {
        return total_floor;
    }

    public void setTotalFloor(String totalFloor) {
        this.total_floor = totalFloor;
    }

    public String getFloorLevel() {
        return FloorUnit.getFloorLevel(this.total_floor, this.floor);
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSizeInfo() {
        // Numeric areas are shown with two decimals, "89.5" giving "89.50", using DecimalFormat's
        // default half-even rounding and the default locale's decimal separator; other values
        // return as stored.
        DecimalFormat format = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(this.sizeInfo) && StringUtil.isDouble(this.sizeInfo)) {
            double temp = Double.parseDouble(this.sizeInfo);
            return format.format(temp);
        } else {
            return this.sizeInfo;
        }
    }

    public String getFormatSizeInfo() {
        // Same two-decimal form with the m² suffix, "89.5" giving "89.50m²"; non-numeric values
        // return raw without the suffix.
        if (!TextUtils.isEmpty(this.sizeInfo) && StringUtil.isDouble(this.sizeInfo)) {
            double temp = Double.parseDouble(this.sizeInfo);
            DecimalFormat format = new DecimalFormat("0.00");
            return format.format(temp) + getSizeInfoSuffix();
        }
        return this.sizeInfo;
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

    public BxnUploadFile getHouseMap() {
        return houseMap;
    }

    public void setHouseMap(BxnUploadFile houseMap) {
        this.houseMap = houseMap;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        // Builds a layout text from room counts. Study rooms and second bedrooms count as
        // bedrooms, restaurants count as living rooms, and types not listed in the switch are
        // ignored. Example: two bedrooms, a parlor, a kitchen and a bathroom give "2室1厅1厨1卫".
        int livingRoomNum = 0;
        int bedroomNum = 0;
        int balconyNum = 0;
        int KitchenNum = 0;
        int toiletNum = 0;
        if (this.rooms != null && !this.rooms.isEmpty()) {
            for (Room room : this.rooms) {
                // counting stops at the first room without a type
                if (room.getType() == null) {
                    break;
                }
                switch (room.getType()) {
                    case BEDROOM:
                    case StudyRoom:
                    case SecondBedroom:
                        bedroomNum++;
                        break;
                    case Restaurant:
                    case PARLOR:
                        livingRoomNum++;
                        break;
                    case KITCHEN:
                        KitchenNum++;
                        break;
                    case BATHROOM:
                        toiletNum++;
                        break;
                    case BALCONY:
                        balconyNum++;
                        break;
                }
            }
        }
        // Parts are appended in the fixed order bedroom, living room, kitchen, toilet, balcony,
        // and zero counts are skipped.
        StringBuilder builder = new StringBuilder();
        if (bedroomNum > 0) {
            builder.append(bedroomNum).append("室");
        }
        if (livingRoomNum > 0) {
            builder.append(livingRoomNum).append("厅");
        }
        if (KitchenNum > 0) {
            builder.append(KitchenNum).append("厨");
        }
        if (toiletNum > 0) {
            builder.append(toiletNum).append("卫");
        }
        if (balconyNum > 0) {
            builder.append(balconyNum).append("阳台");
        }
        // Only when none of the counted types was found does RoomUnit supply the text.
        if (builder.length() == 0) {
            builder.append(RoomUnit.getRoomsInfoByType(this.rooms, "", 2));
        }
        // The layout given to setLayout is returned only when both computed texts are empty.
        if (TextUtils.isEmpty(builder)) {
            return this.layout;
        }
        return builder.toString();
    }

    public boolean infoPerfect() {
        // A listing counts as complete only with a name, an address that has a province and
        // address text, a complex, a floor, an area, a price and an adornment, and, for 2.5D
        // houses, an existing plan file on every floor.
        if (TextUtils.isEmpty(this.name)) {
            return false;
        }
        Address address = getAddress();
        if (address != null && address.getProvince() != null) {
            if (TextUtils.isEmpty(address.getAddress())) {
                return false;
            }
            if (TextUtils.isEmpty(getComplex())) {
                return false;
            }
            if (TextUtils.isEmpty(getFloor())) {
                return false;
            }
            // getSizeInfo reformats numbers but never turns a non-empty value empty, so this tests
            // the stored area.
            if (TextUtils.isEmpty(getSizeInfo())) {
                return false;
            }
            if (TextUtils.isEmpty(getPrice())) {
                return false;
            }
            if (getAdornment() == null) {
                return false;
            }
            if (isIsModel25d() && !houseFloorsAllExists()) {
                return false;
            }
            return true;
        }
        return false;
    }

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

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void toggle() {
        this.isChecked = !isChecked;
    }

    @Override
    public boolean equals(Object object) { // 重写equals方法
        // Two houses with database ids are equal when the ids match; if either id is null, only
        // the same instance is equal.
        if (object != null && object instanceof House) {
            House house = (House) object;
            if (house.getDbId() != null && this.getDbId() != null) {
                return house.getDbId().longValue() == this.getDbId().longValue();
            }
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing dbId when present and falling back to identity otherwise, so
        // dbId must not change while the house sits in a hash-based collection.
        return this.dbId != null ? this.dbId.hashCode() : super.hashCode();
    }

    public String getUploadCameraSn() {
        return uploadCameraSn;
    }

    public void setUploadCameraSn(String uploadCameraSn) {
        this.uploadCameraSn = uploadCameraSn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dbId);
        dest.writeValue(uploadId);
        dest.writeInt(flag);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(name);
        dest.writeTypedList(rooms);
        dest.writeString(complex);
        dest.writeString(desc);
        dest.writeString(thumbUrl);
        dest.writeParcelable(houseMap, flags);
        dest.writeParcelable(bottomLogo, flags);
        dest.writeTypedList(houseFloors);
        dest.writeString(addressStr);
        dest.writeParcelable(address, flags);
        dest.writeString(sizeInfo);
        dest.writeString(unitInfo);
        dest.writeString(floor);
        dest.writeString(total_floor);
        dest.writeString(price);
        // Enums are written as ordinals, with -1 standing for null so the reader can restore the
        // null.
        dest.writeInt(this.adornment == null ? -1 : this.adornment.ordinal());
        dest.writeInt(progress);
        dest.writeString(selfHouseId);
        dest.writeInt(listing_type_id);
        dest.writeString(uploadCameraSn);
        dest.writeInt(this.saleType == null ? -1 : this.saleType.ordinal());
        dest.writeInt(this.rentWay == null ? -1 : this.rentWay.ordinal());
        dest.writeInt(this.rentPayWay == null ? -1 : this.rentPayWay.ordinal());
        dest.writeString(this.model_25d_status);
        dest.writeString(this.layout);
        dest.writeInt(this.captureDevice == null ? -1 : this.captureDevice.ordinal());
        dest.writeByte((byte) (this.is_model_25d ? 1 : 0));
    }

    /**
     * Lets the Android framework rebuild a House from a parcel through the protected constructor
     * and create arrays of it.
     */
    public static final Parcelable.Creator<House> CREATOR = new Parcelable.Creator<House>() {
        @Override
        public House createFromParcel(Parcel in) {
            return new House(in);
        }

        @Override
        public House[] newArray(int size) {
            return new House[size];
        }
    };
}
