/*
 * Holds the pieces of a room's 3D model (the template point array plus upload-file references for
 * the OBJ, MTL, texture and source image) and makes them Parcelable so they can be passed between
 * Android components. Setters and getters fill and read the fields. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel is read back purely by position.
 */
package com.lanlevan.baixiniu.ui.project.house;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.baixiniu.ui.project.upload.impl.BxnUploadFile;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.house
 * Description: 房间OBJ生成相关文件
 * <p>
 */

public class RoomOBJ implements  Parcelable{

    /**
     * Points of the original image template. They are written as a typed array, so the array may
     * be null and each element is parceled through PointF's own creator.
     */
    private PointF[] modulePointArray;//3D模型对应的原始图模版
    private BxnUploadFile objFile;
    private BxnUploadFile mtlFile;
    private BxnUploadFile textureFile;
    private BxnUploadFile srcImageFile;// 原始图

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

    public RoomOBJ() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is point array, obj, mtl, texture, source image. The Parcel constructor
        // reads in exactly this order, so any new field must go at the same position in both.
        dest.writeTypedArray(this.modulePointArray, flags);
        dest.writeParcelable(this.objFile, flags);
        dest.writeParcelable(this.mtlFile, flags);
        dest.writeParcelable(this.textureFile, flags);
        dest.writeParcelable(this.srcImageFile, flags);
    }

    /**
     * Rebuilds the object from a parcel. BxnUploadFile's class loader is passed so readParcelable
     * can resolve that type, and a null written by writeParcelable reads back as null.
     */
    protected RoomOBJ(Parcel in) {
        this.modulePointArray = in.createTypedArray(PointF.CREATOR);
        this.objFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.mtlFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.textureFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
        this.srcImageFile = in.readParcelable(BxnUploadFile.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; Android looks it up by name when unparceling a RoomOBJ.
     */
    public static final Creator<RoomOBJ> CREATOR = new Creator<RoomOBJ>() {
        @Override
        public RoomOBJ createFromParcel(Parcel source) {
            return new RoomOBJ(source);
        }

        @Override
        public RoomOBJ[] newArray(int size) {
            return new RoomOBJ[size];
        }
    };
}
