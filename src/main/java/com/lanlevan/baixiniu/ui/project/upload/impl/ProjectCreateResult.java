/*
 * Holds the numeric id returned when a project is created, and lets it travel between Android
 * components as a Parcelable by writing and reading that single long.
 */
package com.lanlevan.baixiniu.ui.project.upload.impl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建返回结果
 */
public class ProjectCreateResult implements Parcelable {
    private long id;

    public ProjectCreateResult(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /// Parcelable
    public static final Creator<ProjectCreateResult> CREATOR = new Creator<ProjectCreateResult>() {
        @Override
        public ProjectCreateResult createFromParcel(Parcel in) {
            return new ProjectCreateResult(in);
        }

        @Override
        public ProjectCreateResult[] newArray(int size) {
            return new ProjectCreateResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; with only the id, the parcel
     * holds a single long.
     */
    protected ProjectCreateResult(Parcel in) {
        this.id = in.readLong();
    }
}
