/*
 * Play data plus a local file and player XML, made Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel writes every field in a fixed order and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.lanlevan.module.net.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放源：作品数据加上播放器 xml
 */
public class PlaySourceInfo extends FileInfo implements Parcelable {

    private String xmlContent;

    public PlaySourceInfo() {
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    protected PlaySourceInfo(Parcel in) {
        setId(in.readLong());
        setTitle(in.readString());
        setThumburl(in.readString());
        setPicmode(in.readInt());
        setApp_config(in.readString());
        setHtml5_path(in.readString());
        setOriginal(in.readString());
        setDefault_quality(in.readInt());
        setDevice(in.readInt());
        setCalibration(in.readString());
        // The source travels as its enum ordinal, or -1 for null; for example, Local is written as
        // 1 and read back as values()[1]. Reordering the DataSource constants changes what stored
        // values mean.
        int source = in.readInt();
        setSource(source < 0 ? null : DataSource.values()[source]);
        setFilePath(in.readString());
        setFileName(in.readString());
        setWidth(in.readInt());
        setHeight(in.readInt());
        setTime(in.readLong());
        setDuration(in.readLong());
        // The class loader lets the Bundle unparcel custom values it contains.
        setBundle(in.readBundle(getClass().getClassLoader()));
        xmlContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getThumburl());
        dest.writeInt(getPicMode());
        dest.writeString(getApp_config());
        dest.writeString(getHtml5_path());
        dest.writeString(getOriginal());
        dest.writeInt(getDefault_quality());
        dest.writeInt(getDevice());
        dest.writeString(getCalibration());
        dest.writeInt(getSource() == null ? -1 : getSource().ordinal());
        dest.writeString(getFilePath());
        dest.writeString(getFileName());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeLong(getTime());
        dest.writeLong(getDuration());
        dest.writeBundle(getBundle());
        dest.writeString(xmlContent);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling; without it, reading the
     * object from a Parcel fails.
     */
    public static final Creator<PlaySourceInfo> CREATOR = new Creator<PlaySourceInfo>() {
        @Override
        public PlaySourceInfo createFromParcel(Parcel in) {
            return new PlaySourceInfo(in);
        }

        @Override
        public PlaySourceInfo[] newArray(int size) {
            return new PlaySourceInfo[size];
        }
    };
}
