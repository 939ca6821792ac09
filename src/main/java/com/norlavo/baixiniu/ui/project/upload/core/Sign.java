/*
 * Parcelable holder for the server-issued upload token and file key prefix, so they can be passed
 * between components. Both are written and read as strings in the same order.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器生成的上传签名：七牛上传 token 与文件 key 前缀
 */
public class Sign implements Parcelable {

    /**
     * Upload credential issued by the server.
     */
    private String token;
    /**
     * Key prefix from the server for uploaded files.
     */
    private String prefix;

    public Sign() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Reads token before prefix, matching writeToParcel.
     */
    protected Sign(Parcel in) {
        token = in.readString();
        prefix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(prefix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to rebuild Sign objects from a Parcel.
     */
    public static final Creator<Sign> CREATOR = new Creator<Sign>() {
        @Override
        public Sign createFromParcel(Parcel in) {
            return new Sign(in);
        }

        @Override
        public Sign[] newArray(int size) {
            return new Sign[size];
        }
    };
}
