/*
 * Plain options for the crop screen: public fields with defaults, carried through a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in one shared order. The enums travel
 * as ordinals, except the compress format, which travels by name, and the boolean travels as a
 * byte.
 */
package com.norlavo.baixiniu.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪页面(CropActivitySec)的选项, 经 Intent 的 Bundle 传入
 */
public class CropImageOptions implements Parcelable {

	/** 裁剪框形状 */
	public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
	/** 裁剪框宽高比 */
	public int aspectRatioX = 1;
	public int aspectRatioY = 1;
	/** 裁剪框最小尺寸(原图像素) */
	public int minCropWindowWidth;
	public int minCropWindowHeight;
	/** 裁剪结果的最小/最大尺寸(原图像素), 0 为不限 */
	public int minCropResultWidth;
	public int minCropResultHeight;
	public int maxCropResultWidth;
	public int maxCropResultHeight;
	/** 图片加载后的初始裁剪框, null 为不设置 */
	public Rect initialCropWindowRectangle;
	/** 图片加载后的初始旋转角度, -1 为不旋转 */
	public int initialRotation = -1;
	/** 只返回裁剪区域, 不保存图片 */
	public boolean noOutputImage;
	/** 保存格式与质量 */
	public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
	public int outputCompressQuality = 90;
	/** 保存的尺寸, 0 为裁剪区域的大小 */
	public int outputRequestWidth;
	public int outputRequestHeight;
	public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

	public CropImageOptions() {
	}

	protected CropImageOptions(Parcel in) {
		// Ordinals depend on the declaration order of the enums in CropImageView. Reordering
		// CropShape or RequestSizeOptions changes what a written parcel decodes to, and an
		// out-of-range ordinal throws ArrayIndexOutOfBoundsException.
		cropShape = CropImageView.CropShape.values()[in.readInt()];
		aspectRatioX = in.readInt();
		aspectRatioY = in.readInt();
		minCropWindowWidth = in.readInt();
		minCropWindowHeight = in.readInt();
		minCropResultWidth = in.readInt();
		minCropResultHeight = in.readInt();
		maxCropResultWidth = in.readInt();
		maxCropResultHeight = in.readInt();
		initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
		initialRotation = in.readInt();
		noOutputImage = in.readByte() != 0;
		// valueOf throws IllegalArgumentException for a name that CompressFormat does not have on
		// this platform.
		outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
		outputCompressQuality = in.readInt();
		outputRequestWidth = in.readInt();
		outputRequestHeight = in.readInt();
		outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cropShape.ordinal());
		dest.writeInt(aspectRatioX);
		dest.writeInt(aspectRatioY);
		dest.writeInt(minCropWindowWidth);
		dest.writeInt(minCropWindowHeight);
		dest.writeInt(minCropResultWidth);
		dest.writeInt(minCropResultHeight);
		dest.writeInt(maxCropResultWidth);
		dest.writeInt(maxCropResultHeight);
		// A null rectangle is recorded as null, and the reader gets null back.
		dest.writeParcelable(initialCropWindowRectangle, flags);
		dest.writeInt(initialRotation);
		dest.writeByte((byte) (noOutputImage ? 1 : 0));
		dest.writeString(outputCompressFormat.name());
		dest.writeInt(outputCompressQuality);
		dest.writeInt(outputRequestWidth);
		dest.writeInt(outputRequestHeight);
		dest.writeInt(outputRequestSizeOptions.ordinal());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
		@Override
		public CropImageOptions createFromParcel(Parcel in) {
			return new CropImageOptions(in);
		}

		@Override
		public CropImageOptions[] newArray(int size) {
			return new CropImageOptions[size];
		}
	};
}
