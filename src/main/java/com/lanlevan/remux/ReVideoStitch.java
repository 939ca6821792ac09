/*
 * Stitches a video or a single image into a panorama through native code and reports progress and
 * results to a caller's listener on the main thread. For video, it checks the parameters, fills in
 * defaults for fps, bitrate and GOP size, and starts a WindowSurfaceRender. The render's callbacks
 * pass through an internal listener back into the same main-thread relay. For an image, a new
 * thread decodes the input file, initialises native GLES, stitches into an NV21 buffer, writes a
 * JPEG to savePath and then releases the native state.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ReVideoStitch {
    public static String TAG = "ReVideoStitch";
    /**
     * Passed as the handle argument to _release and _stitchImage in every image-stitching path.
     */
    private int nativeRef;
    /**
     * May be null, in which case events are dropped; it is read when each posted event runs, so
     * setting it later still catches pending events.
     */
    public IVideoStitchListener listener;
    /**
     * Given to the render so its events reach the caller through the main-thread posting below
     * rather than on the render's own thread.
     */
    private IVideoStitchListener videoStitchListener = new IVideoStitchListener() {
        @Override
        public void onVideoStitchProgressChanged(int progress) {
            ReVideoStitch.this.onVideoStitchProgressChanged(progress);
        }

        @Override
        public void onVideoStitchStateChanged(RetCode retCode) {
            ReVideoStitch.this.onVideoStitchStateChanged(retCode);
        }
    };

    public void setListener(IVideoStitchListener listener) {
        this.listener = listener;
    }

    private OffScreenRender offScreenRender;

    /**
     * Requires param, path and savePath to be non-null; otherwise STITCH_PARAM_ERROR is posted and
     * nothing starts.
     */
    public void startStitchVideo(StitchParam param) {
        if (param == null || param.path == null || param.savePath == null) {
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return;
        }
        // Below API 18 this reports UNSUPPORT and starts nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            onVideoStitchStateChanged(RetCode.UNSUPPORT);
            return;
        }
        // Zero fields are overwritten on the caller's object, so the defaults stay visible after
        // the call; a bitrate of 0, for example, becomes 8,388,608.
        if (param.fps == 0) {
            param.fps = 30;
        }
        if (param.bitrate == 0) {
            param.bitrate = 8 * 1024 * 1024;
        }
        if (param.gopSize == 0) {
            param.gopSize = 5;
        }
        // deviceId must be set, because its ordinal is read here.
        param._deviceId = param.deviceId.ordinal();
        // Each call builds a new render and replaces the reference, so stopStitchVideo reaches
        // only the latest one.
        offScreenRender = new WindowSurfaceRender();
        offScreenRender.setVideoStitchListener(videoStitchListener);
        offScreenRender.start(param);
    }

    public void stopStitchVideo() {
        if (offScreenRender != null) {
            offScreenRender.stop();
        }
    }

    public void stitchImage(StitchParam param) {
        if (param == null || param.path == null || param.savePath == null) {
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return;
        }
        param._deviceId = param.deviceId.ordinal();
        // All decoding, stitching and file writing runs off the calling thread, and results come
        // back through main-thread posts.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The image path sets fps to -1 before param reaches _initGLES2, whereas the video
                // path defaults it to 30.
                param.fps = -1;
                Bitmap bitmap = BitmapFactory.decodeFile(param.path);
                // A missing or undecodable file gives a null bitmap and reports OTHER_ERROR.
                if (bitmap == null) {
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    _release(nativeRef);
                    return;
                }
                int deb = _initGLES2(param);
                if (deb != 0) {
                    onVideoStitchStateChanged(RetCode.OPENGL_ERROR);
                    _release(nativeRef);
                    return;
                }
                // NV21 output: a full-size Y plane plus a half-size interleaved VU plane
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(param.panoWidth * param.panoHeight * 3 / 2);
                boolean deb2 = _stitchImage(bitmap, byteBuffer, nativeRef);
                if (!deb2) {
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    _release(nativeRef);
                    return;
                }
                bitmap.recycle();
                try {
                    FileOutputStream fileOutputStream =
                            new FileOutputStream(param.savePath);
                    // NV21 matches the buffer's layout; the whole frame is compressed at quality
                    // 100.
                    YuvImage yuvImage = new YuvImage(byteBuffer.array(), ImageFormat.NV21,
                            param.panoWidth, param.panoHeight, null);
                    yuvImage.compressToJpeg(new Rect(0, 0, param.panoWidth, param.panoHeight), 100, fileOutputStream);
                    fileOutputStream.close();
                    Log.e(TAG, "image convert finish," + "savePath:" + param.savePath);
                    onVideoStitchStateChanged(RetCode.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                }
                // Reached both after success and after a caught write error, so native state is
                // released in either case.
                _release(nativeRef);
            }
        }.start();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posting to the main looper means listener callbacks always run on the UI thread, in the
     * order they were posted.
     */
    private void onVideoStitchStateChanged(final RetCode retCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStitchStateChanged(retCode);
                }
            }
        });
    }

    private void onVideoStitchProgressChanged(final int progresss) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStitchProgressChanged(progresss);
                }
            }
        });
    }

    private native int _initGLES2(StitchParam param);

    private native void _release(int interOp);

    private native boolean _stitchImage(Bitmap bitmap, ByteBuffer nvBuffer, int interOp);

    static {
        // Both libraries load when the class is first used, before any native method can run.
        System.loadLibrary("ReVideoStitch");
        System.loadLibrary("ijkffmpeg");
    }
}
