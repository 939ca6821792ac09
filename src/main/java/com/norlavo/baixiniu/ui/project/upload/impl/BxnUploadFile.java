/*
 * Upload file entry that adds a timestamp to the base upload file. It fetches an upload sign for
 * the file's sign type and adjusts the sign's prefix per type, copies itself into a new object,
 * and writes the timestamp to a parcel after the base class's fields.
 */
package com.norlavo.baixiniu.ui.project.upload.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norlavo.baixiniu.net.project.NetSignGen;
import com.norlavo.baixiniu.net.project.SignType;
import com.norlavo.baixiniu.ui.project.upload.core.Sign;
import com.norlavo.baixiniu.ui.project.upload.core.UploadFile;

public class BxnUploadFile extends UploadFile implements Cloneable, Parcelable {

    /**
     * Becomes a path segment of the model_3d prefix and is carried across clone and parcels.
     */
    private long timestamps;

    public BxnUploadFile(@NonNull String path) {
        super(path);
    }

    public BxnUploadFile(@NonNull String path, SignType type, Long id) {
        super(path, type, id);
    }

    /**
     * Returns null when NetSignGen gives no sign for the type; types not matched below keep the
     * prefix they came with.
     */
    @Override
    public Sign getSign() {
        SignType type = getSignType();
        Sign s = NetSignGen.getSign(type);
        if (s != null) switch (type) {
            case pano:
                s.setPrefix("");
                break;
            case model_3d:
                // Example: prefix "up/", timestamps 42 and name "a.obj" give "up/42/a.obj".
                s.setPrefix(s.getPrefix() + timestamps + '/' + getName());
                break;
            case headphoto:
                s.setPrefix("");
                break;
            case house_plan:
                s.setPrefix("");
                break;
            case project_logo:
                s.setPrefix("");
                break;
        }
        return s;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    @Override
    protected BxnUploadFile clone() throws CloneNotSupportedException {
        super.clone();
        // Builds the copy from path, type and id and fills the rest through setters, not from the
        // object super.clone() returns.
        BxnUploadFile file = new BxnUploadFile(getAbsolutePath(), getSignType(), getId());
        file.setTimestamps(getTimestamps());
        file.setUploadStateChangedListener(getUploadStateChangedListener());
        file.setEditName(getEditName());
        file.setSofar(getSofar());
        // Stores a freshly built sign, so a model_3d copy gets a prefix from this object's
        // timestamp and name.
        file.setSign(getSign());
        file.setUploadUrl(getUploadUrl());
        file.setState(getState());
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and timestamps last; the Parcel constructor reads them in the same
        // order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamps);
    }

    protected BxnUploadFile(Parcel in) {
        super(in);
        this.timestamps = in.readLong();
    }

    public static final Parcelable.Creator<BxnUploadFile> CREATOR = new Parcelable.Creator<BxnUploadFile>() {
        @Override
        public BxnUploadFile createFromParcel(Parcel source) {
            return new BxnUploadFile(source);
        }

        @Override
        public BxnUploadFile[] newArray(int size) {
            return new BxnUploadFile[size];
        }
    };
}
