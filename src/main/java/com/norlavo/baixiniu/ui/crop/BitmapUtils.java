/*
 * Static bitmap helpers for the crop view. They read an image's size, decode it scaled down by
 * powers of two so that neither side exceeds 2048, rotate it, crop a rect with optional resizing,
 * and compress the result to a URI. Streams are opened through the ContentResolver and closed in
 * finally blocks, with close errors ignored.
 */
package com.norlavo.baixiniu.ui.crop;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片读取, 裁剪与保存
 */
public class BitmapUtils {

	/** 加载到内存中的图片最大边长, 超过时按 2 的倍数缩小 */
	private static final int MAX_DECODE_SIZE = 2048;

	/**
	 * 只读取图片的宽高(outWidth/outHeight), 不解码像素
	 */
	public static BitmapFactory.Options decodeImageForOption(ContentResolver resolver, Uri uri) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeSafe(in);
		}
		return options;
	}

	/** 解码图片, outSampleSize[0] 返回缩小的倍数 */
	static Bitmap decodeSampledBitmap(ContentResolver resolver, Uri uri, int[] outSampleSize) throws FileNotFoundException {
		BitmapFactory.Options bounds = decodeImageForOption(resolver, uri);
		int sampleSize = 1;
		// Doubles the factor until both sides fit. For a 5000×3000 image, 5000/2 = 2500 is still
		// too wide, while 5000/4 = 1250 fits, so the factor is 4 and the bitmap is about 1250×750.
		while (bounds.outWidth / sampleSize > MAX_DECODE_SIZE || bounds.outHeight / sampleSize > MAX_DECODE_SIZE) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		InputStream in = resolver.openInputStream(uri);
		try {
			// The factor is written out even if decoding then returns null, so the caller always
			// learns the scale that was used.
			outSampleSize[0] = sampleSize;
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeSafe(in);
		}
	}

	/** 旋转图片, 角度为 0 时返回原图 */
	static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 裁出 rect 区域(内存中图片的坐标)并按要求的大小缩放
	 */
	static Bitmap crop(Bitmap bitmap, Rect rect, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions sizeOptions) {
		Rect r = new Rect(rect);
		// A rect that misses the bitmap, or is empty after clipping, falls back to the whole
		// bitmap instead of making createBitmap throw.
		if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
			r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		if (reqWidth <= 0 || reqHeight <= 0 || sizeOptions == null || sizeOptions == CropImageView.RequestSizeOptions.NONE) {
			return cropped;
		}
		int width = reqWidth;
		int height = reqHeight;
		if (sizeOptions == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
			// RESIZE_INSIDE never upscales. A 1000×500 crop with a 400×400 request gives a scale
			// of 0.4 and a 400×200 result, while a 200×100 crop stays 200×100. RESIZE_EXACT uses
			// the requested size as given.
			float scale = Math.min(1f, Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight()));
			width = Math.max(1, Math.round(cropped.getWidth() * scale));
			height = Math.max(1, Math.round(cropped.getHeight() * scale));
		}
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}

	/** 写入 uri (content:// 或 file://) */
	static void writeBitmap(ContentResolver resolver, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws IOException {
		OutputStream out = resolver.openOutputStream(uri);
		// openOutputStream can return null instead of throwing, so that case is turned into an
		// IOException here.
		if (out == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			bitmap.compress(format, quality, out);
		} finally {
			closeSafe(out);
		}
	}

	private static void closeSafe(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
