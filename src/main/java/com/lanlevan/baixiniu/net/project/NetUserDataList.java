/*
 * Carries a list of projects as the result type of NetProject.getUploadProjectList. Parceling
 * delegates each element to BxnProject through writeTypedList and BxnProject.CREATOR, so a null
 * list is written as a marker and restored as null.
 */
package com.lanlevan.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NetUserDataList implements Parcelable {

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
        this.lists = in.createTypedArrayList(BxnProject.CREATOR);
    }

    public static final Creator<NetUserDataList> CREATOR = new Creator<NetUserDataList>() {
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
