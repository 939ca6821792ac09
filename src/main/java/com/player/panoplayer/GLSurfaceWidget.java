/*
 * A GLSurfaceView that uses OpenGL ES 3 and keeps its EGL context when paused, and that wires
 * touch handling to the renderer. setRenderer must be called with a PanoPlayer: it passes the
 * view's context to the player, creates a GLGesture for it and installs that gesture as the touch
 * listener. The remaining methods forward to that GLGesture; before setRenderer they do nothing
 * and the getters return false. onDestroy closes the player.
 */
package com.player.panoplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLSurfaceWidget extends GLSurfaceView{
    private PanoPlayer mPanoPlayer;
    GLGesture glGesture;
    public GLSurfaceWidget(Context context) {
        super(context);
        init();
    }

    public GLSurfaceWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init()
    {
        // Called before any renderer is set, since GLSurfaceView accepts these settings only
        // before setRenderer.
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
    }
    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The cast throws ClassCastException for any renderer that is not a PanoPlayer.
        mPanoPlayer = (PanoPlayer) renderer;
        mPanoPlayer.setContext(getContext());
        glGesture = new GLGesture(getContext(),mPanoPlayer);
        setOnTouchListener(glGesture);
    }
    public void setZoomEnable(boolean z) {
        // glGesture is null until setRenderer, so calls made earlier are dropped rather than
        // stored for later.
        if (glGesture != null)
            glGesture.setZoomEnable(z);
    }

    public boolean getZoomEnable() {
        if (glGesture != null)
            return glGesture.getZoomEnable();
        else
            return false;
    }

    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener l) {
        if (glGesture != null)
            glGesture.setOnClickPanoViewListener(l);
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener l) {
        if (glGesture != null)
            glGesture.setOnLongClickPanoViewListener(l);
    }
    public void setGestureEnable(boolean gs) {
        if (glGesture != null)
            glGesture.setGestureEnable(gs);
    }

    public boolean getGestureEnable() {
        if (glGesture != null)
            return glGesture.getGestureEnable();
        else
            return false;
    }

    public void setGyroEnable(boolean gyroEnable) {
        if (glGesture != null)
            glGesture.setGyroEnable(gyroEnable);
    }

    public boolean getGyroEnable() {
        if (glGesture != null)
            return glGesture.getGyroEnable();
        else
            return false;
    }


    public void setGyroModeShouldMove(boolean gyroMode) {
        if (glGesture != null)
            glGesture.setGyroModeShouldMove(gyroMode);
    }

    public boolean getGyroModeShouldMove() {
        if (glGesture != null)
            return glGesture.getGyroModeShouldMove();
        else
            return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        if (mPanoPlayer != null) {
            // Closes the player when onDestroy is called; null when no renderer was ever set.
            mPanoPlayer.close();
        }
    }
}
