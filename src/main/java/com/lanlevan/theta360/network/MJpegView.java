/*
 * Draws frames from an MJPEG stream onto a surface, each scaled to fit and centred. setSource
 * stores the stream and builds a reader thread, and play starts that thread. The thread then calls
 * onLoadImageBitmapProgress on its own thread for each frame it reads. stopPlay interrupts the
 * thread, which closes the stream, and waits for it to end; surfaceDestroyed calls stopPlay so
 * drawing stops with the surface. surfaceChanged records the size that getImageRect scales into.
 */
package com.lanlevan.theta360.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MJpegView extends SurfaceView implements SurfaceHolder.Callback,MJpegViewThread.FrameLoadedCallback {
	
	private SurfaceHolder mSurfaceHolder;
	private int mDisplayWidth;
	private int mDisplayHeight;
	private MJpegViewThread mMJpegViewThread = null;
	private MJpegInputStream mMJpegInputStream = null;
	private boolean existSurface = false;

	public MJpegView(Context context) {
		super(context);
		init();
	}

	public MJpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MJpegView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	} 

	private void init() {
		mSurfaceHolder = getHolder();
		getHolder().addCallback(this);
		setFocusable(true);
		// The view is not laid out yet, so these are normally zero until surfaceChanged supplies
		// the real size.
		mDisplayWidth = getWidth();
		mDisplayHeight = getHeight();
	}

	public void play() {
		
		// A started thread cannot be started again, so it is stopped and dropped here and a new
		// one is built below.
		if (mMJpegViewThread != null && mMJpegViewThread.getState() != Thread.State.NEW)
			stopPlay();
		
		if(mMJpegInputStream != null){
			
			if (mMJpegViewThread != null) {
				
				if (mMJpegViewThread.getState() == Thread.State.NEW)
					mMJpegViewThread.start();
				
			}else{
				
				mMJpegViewThread = new MJpegViewThread(mMJpegInputStream).setImageLoadedCallback(this);
				mMJpegViewThread.start();
			}
		}
		
	}
	
	public void stopPlay(){
		
		if (mMJpegViewThread != null) {
			
			mMJpegViewThread.interrupt();

			// join is retried after each interruption, so the field is cleared only once the
			// thread has really ended.
			boolean retry = true;
			while (retry) {
				try {

					mMJpegViewThread.join();
					retry = false;
					mMJpegViewThread = null;

				} catch (InterruptedException e) {
					e.getStackTrace();
				}
			}
		}
	}
	
	public void clear(){
		
		synchronized (getHolder()) {
			
			Canvas c = getHolder().lockCanvas();
			
			if(c!= null)
				c.drawColor(Color.TRANSPARENT);
			
			if(c != null)
				mSurfaceHolder.unlockCanvasAndPost(c);
		}
	}

	public void setSource(MJpegInputStream source) {
		mMJpegInputStream = source;
		mMJpegViewThread = new MJpegViewThread(mMJpegInputStream).setImageLoadedCallback(this);
		play();
	}

	/**
	 * Create the surface
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		existSurface = true;
	}

	/**
	 * Gets called when surface changes. We need the display width and height for resizing the
	 * image.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (holder) {
			mDisplayWidth = width;
			mDisplayHeight = height;
		}
	}

	/**
	 * Destroy the surface -> stop
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		existSurface = false;
		this.stopPlay();
	}

	private Rect getImageRect(int bitmapWidth, int bitmapHeight) {
		
		// Example: a 2048x1024 frame has ratio 2. In a 1000x400 view, width 1000 gives height 500,
		// which is too tall, so the frame becomes 800x400 with margins 100 and 0.
		float ratio = (float) bitmapWidth / bitmapHeight;
		
		//按图片宽高比缩放，使图片完整居中显示
		int displayWidth = mDisplayWidth;
		int displayHeight = (int) (displayWidth / ratio);
		
		if (displayHeight > mDisplayHeight) {
			displayWidth = (int) (mDisplayHeight * ratio);
			displayHeight = mDisplayHeight;
		}
		
		int marginW = mDisplayWidth / 2 - displayWidth / 2;
		int marginH = mDisplayHeight / 2 - displayHeight / 2;
		
		return new Rect(marginW, marginH, displayWidth + marginW, displayHeight + marginH);		
	}
	
	@Override
	public void onLoadImageBitmapProgress(Bitmap bitmap) {
		
		Canvas c = null;
		
		c = mSurfaceHolder.lockCanvas();
		
		synchronized (mSurfaceHolder) {
			
			if (this.mMJpegInputStream != null && c != null) {

				Rect destRect = getImageRect(bitmap.getWidth(), bitmap.getHeight());
				
				// Filling with black clears the previous frame and the margins around the new one.
				c.drawColor(Color.BLACK);  
				
				//绘制图片
				c.drawBitmap(bitmap,  null,
						destRect, new Paint());
				
				// The callback owns and recycles the bitmap, which is drawn only when a source is
				// set and a canvas was obtained.
				bitmap.recycle();
			}
		}
		
		//提交画布
		if (c != null)
			mSurfaceHolder.unlockCanvasAndPost(c);
	}
}
