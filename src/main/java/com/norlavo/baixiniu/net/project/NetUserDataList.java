/*
 * Holds one page of BxnProject items returned by the project list endpoints. It is Parcelable so a
 * page can be passed between Android components. writeToParcel writes the list as a typed list,
 * and the Parcel constructor reads it back with BxnProject.CREATOR, so the two must stay in step.
 */
package com.norlavo.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NetUserDataList implements Parcelable  {
    private ArrayList<BxnProject> lists;

    public ArrayList<BxnProject> getLists() {
        return lists;
    }

    public void setLists(ArrayList<BxnProject> lists) {
        this.lists = lists;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.lists);
    }

    public NetUserDataList() {
    }

    protected NetUserDataList(Parcel in) {
        // Must mirror writeTypedList in writeToParcel; changing one without the other breaks the
        // round trip.
        this.lists = in.createTypedArrayList(BxnProject.CREATOR);
    }

    public static final Parcelable.Creator<NetUserDataList> CREATOR = new Creator<NetUserDataList>() {
        @Override
        public NetUserDataList createFromParcel(Parcel source) {
            return new NetUserDataList(source);
        }

        @Override
        public NetUserDataList[] newArray(int size) {
            return new NetUserDataList[size];
        }
    };
}
