/*
 * Helpers around the crop flow: launching the system content picker, reading the picked URI back,
 * deciding whether camera or storage permission must be requested first, and the parcelable result
 * the crop screen returns. Both permission checks return false below API 23. ActivityResult wraps
 * CropImageView.CropResult and writes its eight values to a Parcel in a fixed order, which its
 * Parcel constructor reads back.
 */
package com.norlavo.baixiniu.ui.crop;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;

/**
 * 裁剪的辅助方法: 选图, 权限判断, 结果数据
 */
public class CropImage {

	/** 裁剪结果的最大高度/宽度(Intent extra) */
	public static final String KEY_MAX_HEIGHT = "maxHeight";
	public static final String KEY_MAX_WIDTH = "maxWidth";

	/** 选图的请求码 */
	public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

	/** 打开系统的选图界面, 结果以请求码 200 返回 */
	public static void startPickImageActivity(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
	}

	/** 选图界面返回的图片 */
	public static Uri getPickImageResultUri(Context context, Intent data) {
		// Returns null when data is null; the context argument is not used.
		return data == null ? null : data.getData();
	}

	/**
	 * 清单中声明了相机权限但还没有授予时, 需要先请求(否则系统不让调用相机)
	 */
	public static boolean isExplicitCameraPermissionRequired(Context context) {
		// True only when all three conditions hold: API 23 or later, CAMERA listed in the
		// manifest, and the permission not yet granted.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& hasPermissionInManifest(context, Manifest.permission.CAMERA)
				&& context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 没有存储读取权限, 且这张图片不授权就读不到时返回 true
	 */
	public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& isUriRequiresPermissions(context, uri);
	}

	/**
	 * Probes the URI by opening and closing a stream. Any exception, such as a SecurityException
	 * or a missing file, is taken to mean permission is needed.
	 */
	private static boolean isUriRequiresPermissions(Context context, Uri uri) {
		try {
			ContentResolver resolver = context.getContentResolver();
			InputStream stream = resolver.openInputStream(uri);
			if (stream != null) {
				stream.close();
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	private static boolean hasPermissionInManifest(Context context, String permission) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the manifest requests nothing. Names are compared
			// ignoring case, and an unknown package name yields false.
			if (info.requestedPermissions != null) {
				for (String p : info.requestedPermissions) {
					if (p.equalsIgnoreCase(permission)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return false;
	}

	/**
	 * 裁剪页面返回的结果(extra "CROP_IMAGE_EXTRA_RESULT")
	 */
	public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

		public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
		                      int rotation, Rect wholeImageRect, int sampleSize) {
			super(originalUri, uri, error, cropPoints, cropRect, rotation, wholeImageRect, sampleSize);
		}

		protected ActivityResult(Parcel in) {
			// Arguments are read in the order writeToParcel writes them. The error crosses the
			// parcel through Java serialization, so it comes back as a new Exception object.
			super(in.<Uri>readParcelable(Uri.class.getClassLoader()),
					in.<Uri>readParcelable(Uri.class.getClassLoader()),
					(Exception) in.readSerializable(),
					in.createFloatArray(),
					in.<Rect>readParcelable(Rect.class.getClassLoader()),
					in.readInt(),
					in.<Rect>readParcelable(Rect.class.getClassLoader()),
					in.readInt());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(getOriginalUri(), flags);
			dest.writeParcelable(getUri(), flags);
			dest.writeSerializable(getError());
			dest.writeFloatArray(getCropPoints());
			dest.writeParcelable(getCropRect(), flags);
			dest.writeInt(getRotation());
			dest.writeParcelable(getWholeImageRect(), flags);
			dest.writeInt(getSampleSize());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
			@Override
			public ActivityResult createFromParcel(Parcel in) {
				return new ActivityResult(in);
			}

			@Override
			public ActivityResult[] newArray(int size) {
				return new ActivityResult[size];
			}
		};
	}
}
