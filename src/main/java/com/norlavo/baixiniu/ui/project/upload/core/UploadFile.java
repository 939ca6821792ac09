/*
 * Parcelable description of one file to upload: local path, numeric id, tag data, sign type, a
 * byte state, byte progress, the resulting upload url, and a state listener that UploadQueueImpl
 * registers when the file is queued. Identity rests on the path: two instances with non-empty
 * paths are equal exactly when their paths match, and hashCode follows the same rule. The file
 * helpers build a new java.io.File from the path on each call. The listener is not written to the
 * parcel, so a copy rebuilt from a parcel has none.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norlavo.baixiniu.net.project.SignType;

import java.io.File;

/**
 * 预上传数据对象
 */

public class UploadFile<T extends UploadFile> implements Parcelable {

    /**
     * 图片上传ID
     */
    private Long id;

    /**
     * 编辑名称
     */
    private String editName;

    /**
     * 图片标签信息
     */
    private Sign sign;

    /**
     * 上传文件对象
     */
    private String path;

    /**
     * 上传路径类型
     */
    private SignType signType;

    /**
     * 状态
     */
    private byte state;
    /**
     * 当前上传的字节
     */
    private long sofar;

    /**
     * 总字节
     */
    private long total;

    /**
     * 图片上传地址
     */
    private String uploadUrl;

    private UploadStateChangedListener<T> uploadStateChangedListener;


    /**
     * Leaves id, signType and the other fields unset; getId then reports 0.
     */
    public UploadFile(@NonNull String path) {
        super();
        this.path = path;
    }

    public UploadFile(@NonNull String  path, SignType  signType, Long id) {
        this.path = path;
        this.id = id;
        this.signType = signType;
    }

    public String getAbsolutePath() {
        return path;
    }

    public String getName() {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        } else {
            return "";
        }
    }

    /**
     * True when the local file exists or uploadUrl is an http or https address. An uploaded file
     * therefore still counts as existing after its local copy is gone.
     */
    public boolean exists() {
        return new File(path).exists() || URLUtil.isNetworkUrl(uploadUrl);
    }

    /**
     * Gives 0 for an empty path. File.length also gives 0 for a missing file.
     */
    public long length() {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).length();
        } else {
            return 0;
        }
    }

    /**
     * Returns true when there is nothing to delete, that is an empty path or a missing file. It
     * returns false only when File.delete fails.
     */
    public boolean delete() {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        } else {
            return true;
        }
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
        // A null id is reported as 0 rather than null.
        return id == null ? 0 : id;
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

    public UploadStateChangedListener<T> getUploadStateChangedListener() {
        return uploadStateChangedListener;
    }

    public void setUploadStateChangedListener(UploadStateChangedListener<T> uploadStateChangedListener) {
        this.uploadStateChangedListener = uploadStateChangedListener;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UploadFile) {
            UploadFile file = ((UploadFile) obj);
            // Falls back to reference identity when either path is empty. This matches the
            // fallback in hashCode, so equal objects still get equal hash codes.
            if (!TextUtils.isEmpty(this.path) && !TextUtils.isEmpty(file.path)) {
                return this.path.equals(file.path);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(this.path)) {
            return this.path.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. writeValue is used so
        // that a null id survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.editName);
        dest.writeParcelable(this.sign, flags);
        dest.writeString(this.path);
        // signType travels as its ordinal, with -1 for null. Reordering the SignType constants
        // changes how existing parcels decode.
        dest.writeInt(this.signType == null ? -1 : this.signType.ordinal());
        dest.writeByte(this.state);
        dest.writeLong(this.sofar);
        dest.writeLong(this.total);
        dest.writeString(this.uploadUrl);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The state-change listener is left
     * null.
     */
    protected UploadFile(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.editName = in.readString();
        this.sign = in.readParcelable(Sign.class.getClassLoader());
        this.path = in.readString();
        int tmpSignType = in.readInt();
        this.signType = tmpSignType == -1 ? null : SignType.values()[tmpSignType];
        this.state = in.readByte();
        this.sofar = in.readLong();
        this.total = in.readLong();
        this.uploadUrl = in.readString();
    }

    /**
     * Builds raw UploadFile instances, whatever the generic parameter is.
     */
    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
