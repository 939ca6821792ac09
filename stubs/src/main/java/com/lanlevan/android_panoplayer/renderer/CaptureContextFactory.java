// Stand-in for the GL surface views of the panorama renderer (android_panoplayer.renderer).
package com.lanlevan.android_panoplayer.renderer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/** Creates the screen context and keeps it, so a media context can share it. */
public class CaptureContextFactory implements DetuGLSurfaceView.EGLContextFactory {

    private EGLContext eglContext;

    @Override
    public EGLContext createContext(EGLDisplay display, EGLConfig eglConfig) {
        int[] attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, attribs, 0);
        return eglContext;
    }

    @Override
    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
        eglContext = null;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }
}
