/*
 * Creates the screen window surface for the GL view and keeps its display and config, so a second
 * window surface for a media Surface can be made later with the same settings. Destroying the
 * screen surface also destroys that media surface.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

public class CaptureWindowSurfaceFactory implements DetuGLSurfaceView.EGLWindowSurfaceFactory{

    private EGLSurface screenEglSurface;
    private EGLSurface mediaEglSurface;
    private EGLDisplay display;
    private EGLConfig eglConfig;

    @Override
    public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig eglConfig, Object window) {

        int[] surface_attribs = {
                EGL14.EGL_NONE
        };


        this.display = display;
        this.eglConfig = eglConfig;
        screenEglSurface = EGL14.eglCreateWindowSurface(display,eglConfig,window,surface_attribs,0);

        return screenEglSurface;
    }

    /**
     * Needs the other createWindowSurface to have run first, since it reuses the stored display
     * and config. Builds the surface once; later calls return it and ignore their argument until
     * destroySurface clears it.
     */
    public EGLSurface createWindowSurface(Surface surface) {

        int[] surface_attribs = {
                EGL14.EGL_NONE
        };

        if (mediaEglSurface == null){
            mediaEglSurface = EGL14.eglCreateWindowSurface(display,eglConfig,surface,surface_attribs,0);
        }
        return mediaEglSurface;
    }

    /**
     * Tears down the given surface and any media surface, so the next media request builds a fresh
     * one.
     */
    @Override
    public void destroySurface(EGLDisplay display, EGLSurface surface) {
        EGL14.eglDestroySurface(display,surface);
        if (mediaEglSurface!=null){
            EGL14.eglDestroySurface(display,mediaEglSurface);
            mediaEglSurface = null;
        }
    }


    public EGLDisplay getMediaDisplay(){
        return display;
    }

    public EGLSurface getScreenEglSurface(){
        return screenEglSurface;
    }
}
