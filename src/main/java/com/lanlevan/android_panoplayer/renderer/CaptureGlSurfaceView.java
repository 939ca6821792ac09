/*
 * Drives a second, recordable OpenGL ES 3 EGL context and window surface next to the view's own
 * screen rendering, for frames sent to an outside Surface. The constructors install custom
 * window-surface and context factories. initEglSurface must run after the context factory holds an
 * EGL context, because the new context is created with that context as its share context. After
 * setup, a caller makes the media context current, draws, sets a presentation time and swaps.
 * initGlesContext first calls releaseMediaEgl, so calling it again replaces the earlier context
 * and surface.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

public class CaptureGlSurfaceView extends DetuGLSurfaceView {

    private  static final  String TAG= CaptureGlSurfaceView.class.getSimpleName();

    private EGLSurface mediaEglSurface;
    private EGLDisplay mEglDisplay;
    private EGLContext mEglContext;
    private EGLSurface mEglSurface;
    private EGLConfig mEglConfig;
    private CaptureWindowSurfaceFactory surfaceFactory;
    private CaptureContextFactory contextFactory;

    public CaptureGlSurfaceView(Context context) {
        super(context);
        init();
    }

    public CaptureGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside every constructor, so both factories are installed before any caller can reach
     * setRenderer.
     */
    private void init(){
        surfaceFactory = new CaptureWindowSurfaceFactory();
        setEGLWindowSurfaceFactory(surfaceFactory);
        contextFactory = new CaptureContextFactory();
        setEGLContextFactory(contextFactory);
    }

    /**
     * Binds the media surface for both draw and read. A failure is only logged, so the caller
     * keeps drawing into whatever context was current before.
     */
    public void makeMediaContextCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG, "eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
    }

    public boolean initEglSurface(Surface surface) {
        return initGlesContext(surface);
    }

    /**
     * Destroys the surface before the context and nulls both, so a repeat call does nothing more;
     * the display stays initialized. Returns early when no display was ever obtained.
     */
    private void releaseMediaEgl() {
        if (mEglDisplay == null) {
            return;
        }
        if (mEglSurface != null && EGL14.EGL_NO_SURFACE != mEglSurface) {
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        if (mEglContext != null && EGL14.EGL_NO_CONTEXT != mEglContext) {
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        }
        mEglSurface = null;
        mEglContext = null;
    }

    protected boolean initGlesContext(Surface surface) {

        // Frees any earlier media context and surface so a second setup does not leave them
        // behind.
        releaseMediaEgl();
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (EGL14.EGL_NO_DISPLAY == mEglDisplay) {
            Log.e(TAG, "eglGetDisplay,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        int[] version = new int[2];
        // Major and minor versions land in slots 0 and 1 of the same array.
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        int[] num_config = new int[1];

        EGLConfig[] configs = new EGLConfig[1];
        // Asks for an OpenGL ES 3 config with 8-bit red, green and blue, no depth or stencil, and
        // the Android recordable flag, which marks configs that can render into video-encoder
        // input surfaces.
        int[] confAttr = new int[] {
                EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_NONE
        };
        // Asks for at most one matching config; the boolean result is not checked, only the
        // returned count.
        EGL14.eglChooseConfig(mEglDisplay, confAttr, 0, configs,  0, configs.length, num_config, 0);
        if (num_config[0] <= 0) {
            // Unlike the other setup failures, this one throws instead of returning false.
            throw new RuntimeException("eglChooseConfig,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }

        mEglConfig = configs[0];

        int[] surface_attribs = {
                EGL14.EGL_NONE
        };

        int[] ctx_attribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
        };

        // share the screen context so the media surface can use its textures
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, contextFactory.getEglContext(), ctx_attribs,  0);

        // On failure the display stays initialized and false is returned.
        if (EGL14.EGL_NO_CONTEXT == mEglContext) {
            Log.e(TAG, "eglCreateContext,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        int[] values = new int[1];
        // Only feeds the log line with the client version the driver granted.
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        Log.d(TAG,"mediaWapper,"+ "EGLContext created, client version " + values[0]);


        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, surface_attribs, 0);

        if (null == mEglSurface || EGL14.EGL_NO_SURFACE == mEglSurface) {
            Log.e(TAG, "eglCreateWindowSurface,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            // Also destroys the context just created, so a later retry starts empty.
            releaseMediaEgl();
            return false;
        }

        // On failure the context and surface stay allocated until the next release.
        if (!EGL14.eglMakeCurrent(mEglDisplay, this.mEglSurface, this.mEglSurface, this.mEglContext)) {
            Log.e(TAG, "eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        return true;
    }

    /**
     * Stamps the next swap with a time in nanoseconds; call it before swapMediaBuffers for the
     * frame it belongs to.
     */
    public void presentationTimeANDROID(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, nsecs);
    }

    /**
     * The swap result is ignored, so a failed swap goes unreported.
     */
    public void swapMediaBuffers() {
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
    }

    public EGLContext getScreenContext(){
        return contextFactory.getEglContext();
    }
}
