/*
 * Draws stitched frames through an EGL14 window surface into the encoder input Surface that
 * Mp4Muxer returns. renderSetup must create the muxer and its Surface before initGlesContext wraps
 * that Surface. Each renderProcess call lets the base class draw, stamps a presentation time from
 * the frame count and fps, and swaps buffers to hand the frame to the encoder. On teardown the
 * muxer is stopped before base cleanup, and completion is reported once, when the muxer reports OK
 * after the stream has ended.
 */
package com.lanlevan.remux;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

public class WindowSurfaceRender extends OffScreenRender implements Mp4MuxerListener {

    // EGL_RECORDABLE_ANDROID
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEglDisplay;
    private EGLSurface mEglSurface;
    private EGLContext mEglContext;
    private EGLConfig mEglConfig;

    protected Mp4Muxer mp4Muxer;

    private Surface surface;
    /**
     * Starts at 0 for each instance, and ReVideoStitch creates a new instance for each video job,
     * so timestamps begin at zero.
     */
    private long frameIndex = 0;

    @Override
    protected boolean initGlesContext() {
        DeviceId deviceId = stitchParam.deviceId;
        // Set on the shared param object, so native code that receives param sees it.
        stitchParam.isReWind = true;
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (EGL14.EGL_NO_DISPLAY == mEglDisplay) {
            Log.e(TAG, "eglGetDisplay,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int versions[] = new int[2];
        // Writes the major version into versions[0] and the minor into versions[1].
        if (!EGL14.eglInitialize(mEglDisplay, versions, 0, versions, 1)) {
            Log.e(TAG, "eglInitialize,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int configsCount[] = new int[1];
        EGLConfig configs[] = new EGLConfig[1];
        // 8-bit RGB, no depth or stencil, and renderable with ES 2.
        int configSpec[] = new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0, EGL14.EGL_NONE
        };
        EGL14.eglChooseConfig(mEglDisplay, configSpec, 0, configs, 0, configs.length, configsCount,
                0);
        // Unlike the other EGL steps, a missing config throws instead of returning false.
        if (configsCount[0] <= 0) {
            throw new RuntimeException(
                    "eglChooseConfig,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        mEglConfig = configs[0];
        int contextSpec[] = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        };
        mEglContext =
                EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, contextSpec,
                        0);
        if (EGL14.EGL_NO_CONTEXT == mEglContext) {
            Log.e(TAG,
                    "eglCreateContext,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int values[] = new int[1];
        // The queried version is used only for the log line.
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        Log.d(TAG, "mediaWapper,EGLContext created, client version " + values[0]);
        int surfaceAttribList[] = {
                EGL14.EGL_NONE
        };
        // Wraps the field surface, which is null unless renderSetup has already run.
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface,
                surfaceAttribList, 0);
        if (null == mEglSurface || EGL14.EGL_NO_SURFACE == mEglSurface) {
            Log.e(TAG, "eglCreateWindowSurface,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        // After this, GL calls on this thread draw into the encoder surface, so rendering must
        // stay on this thread.
        boolean isOk = EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        if (!isOk) {
            Log.e(TAG, "eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));

            return false;
        }
        return true;
    }

    @Override
    protected boolean renderSetup() {
        mp4Muxer = new Mp4Muxer();
        mp4Muxer.setMp4MuxerListener(this);
        RePixel rePixel = new RePixel();
        rePixel.bitRate = stitchParam.bitrate;
        rePixel.frameRate = stitchParam.fps;
        rePixel.gopSize = stitchParam.gopSize;
        rePixel.width = stitchParam.panoWidth;
        rePixel.height = stitchParam.panoHeight;
        // A null Surface means the muxer failed to initialise, so base setup is skipped.
        surface = mp4Muxer.init(stitchParam.path, stitchParam.savePath, rePixel, true);
        if (surface == null) {
            return false;
        }
        // The muxer starts only after base setup succeeds, so a failed setup never leaves it
        // running.
        if (!super.renderSetup()) {
            return false;
        }
        mp4Muxer.start();
        return true;
    }


    @Override
    protected void renderProcess() {
        super.renderProcess();
        // presentation time in nanoseconds
        double value =(double) ((frameIndex++) * 1000l * 1000l * 1000l);
        value = (value / (double)(stitchParam.fps * 1.0));
        // Must come before the swap so the timestamp applies to this frame.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface,(long)value);
        boolean isOk = EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
        if (!isOk) {
            throw new RuntimeException("eglSwapBuffers,failed!");
        }
    }

    @Override
    protected void renderDestroy(MediaCodecState state) {
        Log.e(TAG, "mp4Muxer.stop()");
        // The muxer is stopped before the base class tears down rendering.
        mp4Muxer.stop();
        super.renderDestroy(state);
    }

    @Override
    protected void glesContextDestroy() {
        // The context is unbound from this thread before it and the surface are destroyed.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        EGL14.eglTerminate(mEglDisplay);
    }

    @Override
    public void onMp4MuxerStateChanged(MediaCodecState muxerState) {
        switch (muxerState) {
            case OK:
                // Reports OK only when the muxer reports OK and the base state has reached
                // END_OF_STREAM; every other combination is ignored.
                if (mediaCodecState == MediaCodecState.END_OF_STREAM && videoStitchListener != null) {
                    videoStitchListener.onVideoStitchStateChanged(RetCode.OK);
                }
                break;
            default:
                break;
        }
        // The listener is cleared after the first callback, whatever its state, so any later muxer
        // events are dropped.
        mp4Muxer.setMp4MuxerListener(null);
    }
}
