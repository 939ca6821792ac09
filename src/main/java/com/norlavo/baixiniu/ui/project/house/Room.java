/*
 * Room model that can be checked in lists and passed between screens as a Parcel. getName and
 * getTypeName fall back on each other, and empty values get defaults. isInvalidData rejects rooms
 * that have no type or no source image. writeToParcel and the Parcel constructor must write and
 * read the fields in the same order.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Checkable;

import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;

/**
 * 房间: 名称、类型、所在楼层、拍摄的相机编号和拍摄结果(RoomOBJ)
 */
public class Room implements Parcelable, Checkable {

    /**
     * Selection state for Checkable, and it is kept across parcelling.
     */
    private boolean checked;
    private String name;
    private RoomOBJ roomOBJ;
    private RoomType type;
    private String floorName;
    private String machineId;

    public Room() {
    }

    /**
     * floorName and machineId stay null here, so getFloorName reports the default floor.
     */
    public Room(boolean checked, String name, RoomOBJ roomOBJ, RoomType type) {
        this.checked = checked;
        this.name = name;
        this.roomOBJ = roomOBJ;
        this.type = type;
    }

    /**
     * 没有自己名称的房间(如添加结构对话框里的预设类型)用类型的名称
     */
    public String getName() {
        // There is no loop with getTypeName, because getTypeName returns name only when it is
        // non-empty.
        return TextUtils.isEmpty(name) ? getTypeName() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RoomType getType() {
        return type;
    }

    public void setType(RoomType type) {
        this.type = type;
    }

    /**
     * 房间类型的名称; 自定义(Others)房间用它自己的名称
     */
    public String getTypeName() {
        // A room with no type or type Others shows its own name. An empty name falls back to
        // RoomType.getRoomName.
        if ((type == null || type == RoomType.Others) && !TextUtils.isEmpty(name)) {
            return name;
        }
        return RoomType.getRoomName(type);
    }

    public RoomOBJ getRoomOBJ() {
        return roomOBJ;
    }

    public void setRoomOBJ(RoomOBJ roomOBJ) {
        this.roomOBJ = roomOBJ;
    }

    /**
     * 未指定楼层的房间属于默认楼层(一层)
     */
    public String getFloorName() {
        // Both null and "" count as unset.
        return TextUtils.isEmpty(floorName) ? HouseFloor.NAME_DEFAULT_FLOOR : floorName;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    /**
     * 没有类型或者还没有拍摄全景图的房间是无效数据
     */
    public boolean isInvalidData() {
        if (type == null || roomOBJ == null) {
            return true;
        }
        BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile();
        // A source file with an empty path also counts as not yet photographed.
        return srcImageFile == null || TextUtils.isEmpty(srcImageFile.getAbsolutePath());
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, or every later field is
        // read wrongly.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeParcelable(this.roomOBJ, flags);
        // The type is stored as its ordinal, with -1 for null, and turned back into a constant
        // through RoomType.values().
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.floorName);
        dest.writeString(this.machineId);
    }

    protected Room(Parcel in) {
        this.checked = in.readByte() != 0;
        this.name = in.readString();
        // RoomOBJ's class loader is passed so the nested Parcelable can be re-created.
        this.roomOBJ = in.readParcelable(RoomOBJ.class.getClassLoader());
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : RoomType.values()[tmpType];
        this.floorName = in.readString();
        this.machineId = in.readString();
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
