/*
 * Reads frames from an MJPEG stream in a loop and hands each non-null bitmap to the callback until
 * it is stopped or a read throws IOException. It then closes the stream.
 */
package com.lanlevan.theta360.network;

import android.graphics.Bitmap;

import java.io.IOException;

public class MJpegViewThread extends Thread {

	private MJpegInputStream mMJpegInputStream = null;
	private boolean keepRunning = true;
	private FrameLoadedCallback imageLoadedCallback;
	
	public MJpegViewThread(MJpegInputStream mMJpegInputStream) {
		this.mMJpegInputStream = mMJpegInputStream;
	}
	
	public MJpegViewThread setImageLoadedCallback(FrameLoadedCallback callback)
	{
		this.imageLoadedCallback = callback;
		return this;
	}
	
	@Override
	public void interrupt() {
		// The loop checks keepRunning only between frames, so the stream is also closed here. A
		// pending read that then throws IOException ends the loop as well.
		keepRunning = false;
		
		if (mMJpegInputStream != null)
			try {
				
				mMJpegInputStream.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		super.interrupt();
	}

	public void run(){
		
		while(keepRunning){
			
			try {
				
				if(mMJpegInputStream != null){
					
					Bitmap bit = mMJpegInputStream.readMJpegFrame();

					if (imageLoadedCallback != null && bit != null)
						imageLoadedCallback.onLoadImageBitmapProgress(bit);
				}
			
			} catch (IOException err) {
				keepRunning = false;
			}
		}
		
        if (mMJpegInputStream != null){
			
			try{ mMJpegInputStream.close();
			
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface FrameLoadedCallback{
		
		public void onLoadImageBitmapProgress(Bitmap bitmap);		
	}
}
