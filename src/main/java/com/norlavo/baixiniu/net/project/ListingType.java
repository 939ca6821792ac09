/*
 * Holds one listing type, an int id and a name, and writes it to a Parcel as the id followed by
 * the name. The protected constructor reads them back in the same order, and CREATOR calls it when
 * Android unparcels the object.
 */
package com.norlavo.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房源类型(项目 listing_type 列表中的一项)
 */
public class ListingType implements Parcelable {

    private int id;
    private String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public ListingType() {
    }

    /**
     * The read order must mirror writeToParcel.
     */
    protected ListingType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ListingType> CREATOR = new Parcelable.Creator<ListingType>() {
        @Override
        public ListingType createFromParcel(Parcel source) {
            return new ListingType(source);
        }

        @Override
        public ListingType[] newArray(int size) {
            return new ListingType[size];
        }
    };
}
