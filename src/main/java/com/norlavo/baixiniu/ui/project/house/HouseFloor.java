/*
 * A floor record that can be checked and parcelled: it holds a name, an optional id and an
 * optional upload file. Identity follows the name. Two floors with the same non-empty name are
 * equal and hash alike, whatever their id or file, so hash-based collections keep one floor per
 * name. Sorting with compareTo orders floors by name string.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Checkable;

import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;

public class HouseFloor implements Parcelable, Checkable, Comparable<HouseFloor> {

    public static final String NAME_DEFAULT_FLOOR = "一层";

    private String id;
    private String name;
    private boolean checked;
    private BxnUploadFile bxnUploadFile;

    public HouseFloor(String floorName) {
        name = floorName;
    }

    public BxnUploadFile getBxnUploadFile() {
        return bxnUploadFile;
    }

    public void setBxnUploadFile(BxnUploadFile bxnUploadFile) {
        this.bxnUploadFile = bxnUploadFile;
    }

    public String getFloorName() {
        return name;
    }

    public void setFloorName(String name) {
        this.name = name;
    }

    @Override public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override public boolean isChecked() {
        return checked;
    }

    @Override public void toggle() {
        checked = !checked;
    }

    /**
     * Plain String ordering on the names, so both floors must have non-null names or this throws.
     */
    @Override public int compareTo(@NonNull HouseFloor o) {
        return getFloorName().compareTo(o.getFloorName());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Names are compared only when both are non-empty. If either is empty, the object-identity
     * equality of Object is used instead.
     */
    @Override public boolean equals(Object obj) {
        if (obj != null && obj instanceof HouseFloor) {
            HouseFloor floor = (HouseFloor) obj;
            if (TextUtils.isEmpty(floor.getFloorName())) {
                return super.equals(obj);
            }
            if (TextUtils.isEmpty(getFloorName())) {
                return super.equals(obj);
            }
            return floor.getFloorName().equals(getFloorName());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * This keeps the same split as equals: non-empty names hash by name, and empty or null names
     * fall back to the identity hash.
     */
    @Override public int hashCode() {
        if (TextUtils.isEmpty(getFloorName())) {
            return super.hashCode();
        }
        return getFloorName().hashCode();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order written here, name, checked, file, id, must match the read order in the Parcel
     * constructor, or fields are read into the wrong slots.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.bxnUploadFile, flags);
        dest.writeString(this.id);
    }

    protected HouseFloor(Parcel in) {
        this.name = in.readString();
        this.checked = in.readByte() != 0;
        this.bxnUploadFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.id = in.readString();
    }

    public static final Creator<HouseFloor> CREATOR = new Creator<HouseFloor>() {
        @Override public HouseFloor createFromParcel(Parcel source) {
            return new HouseFloor(source);
        }

        @Override public HouseFloor[] newArray(int size) {
            return new HouseFloor[size];
        }
    };
}
