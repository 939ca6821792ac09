// Stand-in for the GL surface views of the panorama renderer (android_panoplayer.renderer).
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view with EGL14 factories. The stand-in runs no GL thread: it only tells the renderer
 * the surface size.
 */
public class DetuGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface EGLWindowSurfaceFactory {
        EGLSurface createWindowSurface(EGLDisplay display, EGLConfig eglConfig, Object window);

        void destroySurface(EGLDisplay display, EGLSurface surface);
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGLDisplay display, EGLContext context);
    }

    private GLSurfaceView.Renderer renderer;
    private EGLWindowSurfaceFactory windowSurfaceFactory;
    private EGLContextFactory contextFactory;

    public DetuGLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public DetuGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        windowSurfaceFactory = factory;
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Android's GLSurfaceView calls its renderer on its own GL thread, passes a GL10 and also
        // draws frames, but this stub only forwards the size, on the calling thread, with a null
        // GL10.
        if (renderer != null) {
            renderer.onSurfaceChanged(null, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
