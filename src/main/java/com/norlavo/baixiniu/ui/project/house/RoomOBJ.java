/*
 * Parcelable holder for one room's model data: an array of module points plus four upload files
 * for the model, material, texture and source image. Every field starts null and is set through
 * the setters. Parcelling writes the points first and then the four files, and the Parcel
 * constructor reads them back in the same order.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;

public class RoomOBJ implements Parcelable {

    /**
     * The array is stored and returned as given, so changes made by the caller to the array show
     * here.
     */
    private PointF[] modulePointArray;
    private BxnUploadFile objFile;
    private BxnUploadFile mtlFile;
    private BxnUploadFile textureFile;
    private BxnUploadFile srcImageFile;

    public void setModulePointArray(PointF[] modulePointArray) {
        this.modulePointArray = modulePointArray;
    }

    public PointF[] getModulePointArray() {
        return modulePointArray;
    }

    public BxnUploadFile getObjFile() {
        return objFile;
    }

    public void setObjFile(BxnUploadFile objFile) {
        this.objFile = objFile;
    }

    public BxnUploadFile getMtlFile() {
        return mtlFile;
    }

    public void setMtlFile(BxnUploadFile mtlFile) {
        this.mtlFile = mtlFile;
    }

    public BxnUploadFile getTextureFile() {
        return textureFile;
    }

    public void setTextureFile(BxnUploadFile textureFile) {
        this.textureFile = textureFile;
    }

    public BxnUploadFile getSrcImageFile() {
        return srcImageFile;
    }

    public void setSrcImageFile(BxnUploadFile srcImageFile) {
        this.srcImageFile = srcImageFile;
    }

    public RoomOBJ() {}

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray accepts a null array, and createTypedArray then reads it back as null.
        dest.writeTypedArray(this.modulePointArray, flags);
        // These four writes must stay in step with the four reads below: object, material,
        // texture, then source image.
        dest.writeParcelable(this.objFile, flags);
        dest.writeParcelable(this.mtlFile, flags);
        dest.writeParcelable(this.textureFile, flags);
        dest.writeParcelable(this.srcImageFile, flags);
    }

    protected RoomOBJ(Parcel in) {
        this.modulePointArray = in.createTypedArray(PointF.CREATOR);
        this.objFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.mtlFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.textureFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.srcImageFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomOBJ> CREATOR = new Parcelable.Creator<RoomOBJ>() {
        @Override public RoomOBJ createFromParcel(Parcel source) {
            return new RoomOBJ(source);
        }

        @Override public RoomOBJ[] newArray(int size) {
            return new RoomOBJ[size];
        }
    };
}
