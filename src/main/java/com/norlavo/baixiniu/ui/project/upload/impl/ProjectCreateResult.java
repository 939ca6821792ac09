/*
 * Holds the numeric id of a created project and passes it through Android parcels as a single
 * long.
 */
package com.norlavo.baixiniu.ui.project.upload.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectCreateResult implements Parcelable {

    /**
     * Stays 0 until setId is called or a parcel supplies it.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ProjectCreateResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id; the Parcel constructor reads that same single long back.
        dest.writeLong(this.id);
    }

    protected ProjectCreateResult(Parcel in) {
        this.id = in.readLong();
    }

    public static final Parcelable.Creator<ProjectCreateResult> CREATOR = new Parcelable.Creator<ProjectCreateResult>() {
        @Override
        public ProjectCreateResult createFromParcel(Parcel source) {
            return new ProjectCreateResult(source);
        }

        @Override
        public ProjectCreateResult[] newArray(int size) {
            return new ProjectCreateResult[size];
        }
    };
}
