/*
 * Parcelable record of one upload: the file path, an optional edited name and sign data, the sign
 * type, a state byte, bytes sent and total bytes, and the resulting URL. The file's name and size
 * are read from disk on each call rather than stored. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order. The state-change listener is not
 * parceled, so a copy rebuilt from a parcel has a null listener.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanlevan.baixiniu.net.project.SignType;

import java.io.File;

public class UploadFile implements Parcelable {

    /**
     * 任务 id
     */
    private Long id;

    /**
     * 编辑后的名字
     */
    private String editName;

    /**
     * sign 数据
     */
    private Sign sign;

    /**
     * 文件路径
     */
    private String path;

    private SignType signType;

    private byte state;

    /**
     * Bytes uploaded so far and total bytes; both start at 0 and change only through their
     * setters.
     */
    private long sofar;
    private long total;

    private String uploadUrl;

    private UploadStateChangedListener<UploadFile> uploadStateChangedListener;



    public UploadFile(@NonNull String path){
        this.path = path;
    }

    public UploadFile(@NonNull String path, SignType signType, Long id) {
        this.path = path;
        this.id = id;
        this.signType = signType;
    }

    public String getAbsolutePath(){
        return path;
    }

    public String getName(){
        // A null or empty path returns an empty name without touching the file system.
        if (!TextUtils.isEmpty(path)){
            return new File(path).getName();
        }
        return "";
    }

    public long length(){
        if (!TextUtils.isEmpty(path)){
            // File.length() also returns 0 for a missing file, so a result of 0 cannot tell an
            // empty file from an absent one.
            return new File(path).length();
        }
        return 0;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Sign getSign() {
        return sign;
    }

    public String getEditName() {
        return editName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public String getPath() {
        return path;
    }

    public Long getId() {
        return id;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setSofar(long sofar) {
        this.sofar = sofar;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public long getSofar() {
        return sofar;
    }

    public long getTotal() {
        return total;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public UploadStateChangedListener<UploadFile> getUploadStateChangedListener() {
        return uploadStateChangedListener;
    }

    public void setUploadStateChangedListener(UploadStateChangedListener<UploadFile> uploadStateChangedListener) {
        this.uploadStateChangedListener = uploadStateChangedListener;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's type along with it, so a null id survives the round trip;
        // the constructor reads it back with readValue.
        dest.writeValue(this.id);
        dest.writeString(this.editName);
        dest.writeParcelable(this.sign, flags);
        dest.writeString(this.path);
        // A null enum is written as -1 and any other value as its ordinal, so the sending and
        // receiving sides must have SignType constants in the same order.
        dest.writeInt(this.signType == null ? -1 : this.signType.ordinal());
        dest.writeByte(this.state);
        dest.writeLong(this.sofar);
        dest.writeLong(this.total);
        dest.writeString(this.uploadUrl);
    }

    protected UploadFile(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.editName = in.readString();
        this.sign = in.readParcelable(Sign.class.getClassLoader());
        this.path = in.readString();
        int tmpSignType = in.readInt();
        // -1 maps back to null; any other value indexes values(), so 2 gives the third constant.
        this.signType = tmpSignType == -1 ? null : SignType.values()[tmpSignType];
        this.state = in.readByte();
        this.sofar = in.readLong();
        this.total = in.readLong();
        this.uploadUrl = in.readString();
    }

    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
