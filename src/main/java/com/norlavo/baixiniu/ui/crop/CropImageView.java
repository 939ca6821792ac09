/*
 * A view that shows one image fitted and centred, dims everything outside a rectangular crop
 * window, and lets the user move the window or drag its corners. The window is kept in full-size
 * image pixels, while the bitmap in memory may be subsampled by sampleSize. Drawing scales the
 * bitmap back up by sampleSize before the fit-to-view matrix, and touches are mapped back through
 * the inverse of that matrix. Loading and saving each run on a new thread and post their result to
 * the main handler, which calls the listeners. A crop rect set before the image loads is held in
 * pendingCropRect and applied on load.
 */
package com.norlavo.baixiniu.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示一张图片和可拖动/缩放的裁剪框. 裁剪框以原图像素为坐标; 图片在后台线程加载和保存,
 * 结果回到主线程的监听器.
 */
public class CropImageView extends View {

	/** 裁剪框形状 */
	public enum CropShape {
		RECTANGLE, CIRCLE
	}

	/** 保存时的尺寸处理 */
	public enum RequestSizeOptions {
		/** 保持裁剪区域的大小 */
		NONE,
		/** 缩小到要求的宽高以内(保持比例) */
		RESIZE_INSIDE,
		/** 缩放到要求的宽高 */
		RESIZE_EXACT
	}

	public interface OnSetImageUriCompleteListener {
		void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
	}

	public interface OnCropImageCompleteListener {
		void onCropImageComplete(CropImageView view, CropResult result);
	}

	public interface OnSetCropWindowChangeListener {
		void onCropWindowChanged();
	}

	/** 裁剪结果 */
	public static class CropResult {
		private final Uri originalUri;
		private final Uri uri;
		private final Exception error;
		private final float[] cropPoints;
		private final Rect cropRect;
		private final int rotation;
		private final Rect wholeImageRect;
		private final int sampleSize;

		/**
		 * The constructor is package-private, so results can only be created by classes in this
		 * package, such as this view's save path and CropImage.ActivityResult.
		 */
		CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
		           int rotation, Rect wholeImageRect, int sampleSize) {
			this.originalUri = originalUri;
			this.uri = uri;
			this.error = error;
			this.cropPoints = cropPoints;
			this.cropRect = cropRect;
			this.rotation = rotation;
			this.wholeImageRect = wholeImageRect;
			this.sampleSize = sampleSize;
		}

		public Uri getOriginalUri() {
			return originalUri;
		}

		/** 保存的图片, 失败或不保存时为 null */
		public Uri getUri() {
			return uri;
		}

		public Exception getError() {
			return error;
		}

		public float[] getCropPoints() {
			return cropPoints;
		}

		public Rect getCropRect() {
			return cropRect;
		}

		public int getRotation() {
			return rotation;
		}

		public Rect getWholeImageRect() {
			return wholeImageRect;
		}

		public int getSampleSize() {
			return sampleSize;
		}
	}

	/** 触摸点离裁剪框角的距离在此以内时拖动该角(dp) */
	private static final int TOUCH_SLOP_DP = 24;

	/**
	 * Brings the background load and save results back to the main thread, where view state and
	 * listeners are touched.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();
	private final Matrix imageMatrix = new Matrix();

	private Uri imageUri;
	/** 旋转后的图片(可能已按 sampleSize 缩小) */
	private Bitmap bitmap;
	/**
	 * The factor by which the in-memory bitmap is smaller than the image. It is 1 until a
	 * subsampled load, and it is multiplied back in for wholeWidth, wholeHeight and drawing.
	 */
	private int sampleSize = 1;
	private int rotatedDegrees;
	/** 原图(旋转后)的宽高 */
	private int wholeWidth;
	private int wholeHeight;
	/** 裁剪框(原图像素); 图片未加载时设置的值在加载后使用 */
	private final RectF cropRect = new RectF();
	/**
	 * setBitmap consumes this and then clears it, so it applies to the next loaded image only.
	 */
	private Rect pendingCropRect;

	private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
	private OnCropImageCompleteListener onCropImageCompleteListener;
	private OnSetCropWindowChangeListener onSetCropWindowChangeListener;

	/** 拖动: 0 无, 1 移动, 2..5 左上/右上/右下/左下角 */
	private int dragMode;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		// An alpha of 0x99 gives a translucent black over the area outside the window.
		dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
	}

	public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
		this.onSetImageUriCompleteListener = listener;
	}

	public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
		this.onCropImageCompleteListener = listener;
	}

	public void setOnCropWindowChangedListener(OnSetCropWindowChangeListener listener) {
		this.onSetCropWindowChangeListener = listener;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	/** 在后台线程加载图片, 完成后通知 OnSetImageUriCompleteListener */
	public void setImageUriAsync(final Uri uri) {
		// imageUri changes at once, but the bitmap stays the old one until the posted result runs.
		// If two loads overlap, both post, and the one that finishes later wins.
		this.imageUri = uri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = null;
				Exception error = null;
				// A one-element array lets decodeSampledBitmap pass the sample factor back out of
				// the call.
				int[] sample = new int[]{1};
				try {
					decoded = BitmapUtils.decodeSampledBitmap(getContext().getContentResolver(), uri, sample);
					if (decoded == null) {
						error = new IllegalArgumentException("cannot decode " + uri);
					}
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = decoded;
				final Exception resultError = error;
				final int resultSample = sample[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// On failure the previous bitmap and window stay as they were, and the
						// listener still receives the URI along with the error.
						if (result != null) {
							setBitmap(result, resultSample);
						}
						if (onSetImageUriCompleteListener != null) {
							onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, resultError);
						}
					}
				});
			}
		}, "CropImageLoad").start();
	}

	/**
	 * Resets the rotation to 0 and rebuilds the full-size dimensions from the subsampled bitmap; a
	 * 1250×750 bitmap at sample 4 gives 5000×3000. It then applies a pending window clamped to the
	 * image, or else selects the whole image.
	 */
	private void setBitmap(Bitmap bitmap, int sampleSize) {
		this.bitmap = bitmap;
		this.sampleSize = sampleSize;
		this.rotatedDegrees = 0;
		this.wholeWidth = bitmap.getWidth() * sampleSize;
		this.wholeHeight = bitmap.getHeight() * sampleSize;
		if (pendingCropRect != null) {
			cropRect.set(pendingCropRect);
			clampCropRect();
			pendingCropRect = null;
		} else {
			cropRect.set(0, 0, wholeWidth, wholeHeight);
		}
		invalidate();
	}

	/** 设置裁剪框(原图像素) */
	public void setCropRect(Rect rect) {
		if (rect == null) {
			return;
		}
		if (bitmap == null) {
			// The rect is copied so that later changes to the caller's Rect do not affect it.
			pendingCropRect = new Rect(rect);
			return;
		}
		cropRect.set(rect);
		clampCropRect();
		invalidate();
	}

	/** 裁剪框恢复为整张图片 */
	public void resetCropRect() {
		if (bitmap != null) {
			cropRect.set(0, 0, wholeWidth, wholeHeight);
			invalidate();
		}
	}

	public Rect getCropRect() {
		Rect rect = new Rect();
		// round() rounds each edge to the nearest int, so an edge at 10.5 becomes 11.
		cropRect.round(rect);
		return rect;
	}

	/** 裁剪框的四个角: 左上, 右上, 右下, 左下 (x, y) */
	public float[] getCropPoints() {
		return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
				cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
	}

	public Rect getWholeImageRect() {
		return new Rect(0, 0, wholeWidth, wholeHeight);
	}

	public int getRotatedDegrees() {
		return rotatedDegrees;
	}

	/** 旋转到指定角度(相对加载时的图片) */
	public void setRotatedDegrees(int degrees) {
		// Rotation is applied as a difference: at 90 degrees, asking for 270 rotates by 180.
		rotateImage(degrees - rotatedDegrees);
	}

	/** 旋转图片, 裁剪框恢复为整张图片 */
	public void rotateImage(int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return;
		}
		bitmap = BitmapUtils.rotate(bitmap, degrees);
		// Normalises to 0..359 even for negative input. For 90 plus -180: -90 % 360 is -90, then
		// -90 + 360 = 270, and 270 % 360 stays 270.
		rotatedDegrees = ((rotatedDegrees + degrees) % 360 + 360) % 360;
		// Width and height swap on quarter turns, so they are re-read from the rotated bitmap
		// rather than kept.
		wholeWidth = bitmap.getWidth() * sampleSize;
		wholeHeight = bitmap.getHeight() * sampleSize;
		cropRect.set(0, 0, wholeWidth, wholeHeight);
		invalidate();
	}

	/**
	 * 在后台线程裁剪并写入 saveUri, 完成后通知 OnCropImageCompleteListener
	 */
	public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
	                                  final int reqWidth, final int reqHeight, final RequestSizeOptions options) {
		// Everything the worker needs is captured on the calling thread, so touches or rotations
		// after this call do not change what gets saved.
		final Bitmap source = bitmap;
		// Converts the window from full-size pixels to in-memory bitmap pixels. At sample 4, a
		// window from x 1000 to 3000 becomes 250 to 750.
		final Rect sampledRect = new Rect(Math.round(cropRect.left / sampleSize), Math.round(cropRect.top / sampleSize),
				Math.round(cropRect.right / sampleSize), Math.round(cropRect.bottom / sampleSize));
		final Uri originalUri = imageUri;
		final float[] savedPoints = getCropPoints();
		final Rect savedRect = getCropRect();
		final int savedRotation = rotatedDegrees;
		final Rect savedWholeRect = getWholeImageRect();
		final int savedSampleSize = sampleSize;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					if (source == null) {
						throw new IllegalStateException("no image");
					}
					Bitmap cropped = BitmapUtils.crop(source, sampledRect, reqWidth, reqHeight, options);
					BitmapUtils.writeBitmap(getContext().getContentResolver(), cropped, saveUri,
							format == null ? Bitmap.CompressFormat.JPEG : format, quality);
				} catch (Exception e) {
					error = e;
				}
				// The uri is null on failure, so callers can check getUri() alone. The window,
				// rotation and sample stored in the result are the ones from the moment save was
				// requested.
				final CropResult result = new CropResult(originalUri, error == null ? saveUri : null, error, savedPoints,
						savedRect, savedRotation, savedWholeRect, savedSampleSize);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (onCropImageCompleteListener != null) {
							onCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
						}
					}
				});
			}
		}, "CropImageSave").start();
	}

	private void clampCropRect() {
		// intersect both tests the window and shrinks it to the image. On a 400×300 image, (-100,
		// 0, 500, 500) becomes (0, 0, 400, 300), and a window lying fully outside falls back to
		// the whole image.
		if (!cropRect.intersect(0, 0, wholeWidth, wholeHeight)) {
			cropRect.set(0, 0, wholeWidth, wholeHeight);
		}
	}

	// ---------------------------- 显示与触摸 ----------------------------

	/** 原图像素到视图坐标的变换(图片居中完整显示) */
	private Matrix displayMatrix() {
		// Fits and centres the image. A 4000×2000 image in a 1000×1000 view gets a scale of 0.25
		// and is shifted down by (1000 - 500) / 2 = 250. Before layout or image load the matrix
		// stays the identity. The shared imageMatrix is rebuilt on every call.
		imageMatrix.reset();
		if (wholeWidth > 0 && wholeHeight > 0 && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(getWidth() / (float) wholeWidth, getHeight() / (float) wholeHeight);
			imageMatrix.setScale(scale, scale);
			imageMatrix.postTranslate((getWidth() - wholeWidth * scale) / 2f, (getHeight() - wholeHeight * scale) / 2f);
		}
		return imageMatrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// The bitmap is scaled up by sampleSize into full-size pixels first, and only then is the
		// display matrix applied, so the bitmap and the crop window share one coordinate space.
		matrix.setScale(sampleSize, sampleSize);
		matrix.postConcat(displayMatrix());
		canvas.drawBitmap(bitmap, matrix, null);

		RectF window = new RectF();
		displayMatrix().mapRect(window, cropRect);
		// Four bands cover the areas above, below, left of and right of the window, dimming
		// everything outside it without overdrawing the window itself.
		canvas.drawRect(0, 0, getWidth(), window.top, dimPaint);
		canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
		canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dimPaint);
		canvas.drawRect(window, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until an image is loaded, so they pass on to the parent views.
		if (bitmap == null) {
			return false;
		}
		Matrix inverse = new Matrix();
		// The inverse matrix maps the touch from view coordinates to full-size image pixels, the
		// same space cropRect uses.
		displayMatrix().invert(inverse);
		float[] point = {event.getX(), event.getY()};
		inverse.mapPoints(point);
		float x = point[0];
		float y = point[1];
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragMode = hitTest(x, y);
				lastX = x;
				lastY = y;
				// The gesture is claimed only when the press lands on a corner or inside the
				// window. Otherwise the view receives no later events of this gesture.
				return dragMode != 0;
			case MotionEvent.ACTION_MOVE:
				if (dragMode != 0) {
					drag(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
					invalidate();
					if (onSetCropWindowChangeListener != null) {
						// The listener is told about every move step, not only the end of the
						// drag.
						onSetCropWindowChangeListener.onCropWindowChanged();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragMode = 0;
				return true;
		}
		return false;
	}

	private int hitTest(float x, float y) {
		float[] scale = new float[9];
		displayMatrix().getValues(scale);
		// The 24 dp slop is converted to image pixels by dividing by the display scale. At density
		// 3 and scale 0.25, that is 72 / 0.25 = 288 image pixels.
		float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density / (scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X]);
		float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
				{cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
		for (int i = 0; i < corners.length; i++) {
			// Corners are tested before the body, in the order top-left, top-right, bottom-right,
			// bottom-left. When a small window puts several corners within the slop, the first in
			// that order wins; the returned code is the index plus 2.
			if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
				return i + 2;
			}
		}
		return cropRect.contains(x, y) ? 1 : 0;
	}

	private void drag(float dx, float dy) {
		// The smallest side a drag can leave is a tenth of the image's shorter side, and at least
		// 1 pixel; for a 5000×3000 image that is 300.
		float min = Math.max(1, Math.min(wholeWidth, wholeHeight) / 10f);
		switch (dragMode) {
			case 1:
				// A move is clamped so the whole window stays inside the image. With left at 50, a
				// dx of -80 becomes -50.
				dx = Math.max(-cropRect.left, Math.min(dx, wholeWidth - cropRect.right));
				dy = Math.max(-cropRect.top, Math.min(dy, wholeHeight - cropRect.bottom));
				cropRect.offset(dx, dy);
				break;
			case 2:
				// Each corner moves its two edges. Each edge is clamped between the image border
				// and the opposite edge, keeping at least the minimum size between them.
				cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
				cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
				break;
			case 3:
				cropRect.right = Math.min(wholeWidth, Math.max(cropRect.right + dx, cropRect.left + min));
				cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
				break;
			case 4:
				cropRect.right = Math.min(wholeWidth, Math.max(cropRect.right + dx, cropRect.left + min));
				cropRect.bottom = Math.min(wholeHeight, Math.max(cropRect.bottom + dy, cropRect.top + min));
				break;
			case 5:
				cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
				cropRect.bottom = Math.min(wholeHeight, Math.max(cropRect.bottom + dy, cropRect.top + min));
				break;
		}
	}
}
