/*
 * Hosts one SurfaceView, chosen at construction, that fills the layout and is driven by a
 * PanoPlayerImpl renderer. Version 1 selects CaptureGlSurfaceView; any other value selects
 * DTGlSurfaceView with an ES 2 context, a preserved EGL context, and its own context factory and
 * config chooser. Zoom, gesture, gyro, click and destroy calls are forwarded only when the view is
 * a DTGlSurfaceView; otherwise setters do nothing and getters return false. onPause and onResume
 * only notify the registered GLSurfaceViewEvent listener.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.DLog;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.utils.ResourceUtil;

/**
 * RelativeLayout that hosts the player's SurfaceView.
 */
public class PanoPlayerSurfaceView extends RelativeLayout {

    private PanoPlayerImpl renderer;
    protected android.view.SurfaceView surfaceView;
    /**
     * Holds the version passed to init; only the value 1 changes which view is built.
     */
    protected int surfaceViewVersion;
    private GLSurfaceViewEvent event;
    /**
     * Both stay null when the capture view is chosen, so their getters return null then.
     */
    ConfigChooser configChooser;
    ContextFactory contextFactory;

    /**
     * Version 0 selects the DTGlSurfaceView path.
     */
    public PanoPlayerSurfaceView(Context context) {
        super(context);
        init(0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DLog.e("orientation","orientation"+newConfig.orientation);
    }

    public  SurfaceView getGLSurfaceView(){
        return surfaceView;
    }

    public PanoPlayerImpl getRender() {
        return renderer;
    }

    /**
     * DT_GLSurfaceView version number
     * @param context
     * @param glSurfaceViewVersion 1 ，use CaptureGlSurfaceView
     *                             otherwise ，use DTGlSurfaceView
     */
    public PanoPlayerSurfaceView(Context context, int glSurfaceViewVersion) {
        super(context);
        init(glSurfaceViewVersion);
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Whatever ResourceUtil.getR returns for this name becomes the version, so the capture
        // view is used only when it yields exactly 1.
        init(ResourceUtil.getR(getContext(),"PanoPlayerSurfaceView_version"));
    }

    private void init(int glSurfaceViewVersion) {
        // Clears any children so the new surface view is the only one in the layout.
        removeAllViews();
        surfaceViewVersion = glSurfaceViewVersion;
        // Created first because whichever view is built below takes it as its renderer.
        renderer = new PanoPlayerImpl(this, getContext());

        SurfaceView mView = null;
        if (glSurfaceViewVersion != 1) {
            GLSurfaceView view = new DTGlSurfaceView(getContext());
            view.setPreserveEGLContextOnPause(true);//keep the EGL context across pause
            view.setEGLContextClientVersion(2);

            // The factory and chooser are set before setRenderer, since a GLSurfaceView rejects
            // these settings once a renderer is set.
            contextFactory = new ContextFactory();
            view.setEGLContextFactory(contextFactory);
            configChooser = new ConfigChooser(5,6,5, 0, 0, 0);
            view.setEGLConfigChooser(configChooser);
            view.setRenderer(renderer);

            mView = view;
        } else {
            // Sets no client version, factory or chooser here; the capture view installs its own
            // factories in its constructor.
            CaptureGlSurfaceView view =
                    new CaptureGlSurfaceView(getContext());
            view.setRenderer(renderer);
            mView = view;
        }
        surfaceView = mView;
        // add layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the surface view cover the whole layout.
        addView(mView, params);
    }

    /**
     * @param enable whether pinch zoom is enabled
     */
    public void setZoomEnable(boolean enable) {
        // The instanceof test alone already rejects null; with the capture view this call does
        // nothing.
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setZoomEnable(enable);
        }
    }

    /**
     * Returns false with the capture view, whatever was requested before.
     */
    public boolean getZoomEnable() {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            return ((DTGlSurfaceView)surfaceView).getZoomEnable();
        }
        return false;
    }

    /**
     * @param enable  To enable gestures
     */
    public void setGestureEnable(boolean enable) {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setGestureEnable(enable);
        }
    }

    /**
     * Listeners are dropped without notice when the capture view is in use.
     */
    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener onClickPanoViewListener){
        if (surfaceView!=null&&surfaceView instanceof  DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setOnClickPanoViewListener(onClickPanoViewListener);
        }
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener listener){
        if (surfaceView!=null&&surfaceView instanceof  DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setOnLongClickPanoViewListener(listener);
        }
    }

    /**
     * @return Whether gestures are enabled
     */
    public boolean getGestureEnable() {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            return ((DTGlSurfaceView)surfaceView).getGestureEnable();
        }
        return false;
    }

    /**
     * @param enable On off gyro
     */
    public void setGyroEnable(boolean enable) {
        // Like the other gyro members, only takes effect on the DTGlSurfaceView path.
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setGyroEnable(enable);
        }

    }


    /**
     * @return Whether to enable gyroscope
     */
    public boolean getGyroEnable() {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            return ((DTGlSurfaceView)surfaceView).getGyroEnable();
        }
        return false;
    }

    public void setGyroModeShouldMove(boolean gyroScopeModeShouldMove) {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            ((DTGlSurfaceView)surfaceView).setGyroModeShouldMove(gyroScopeModeShouldMove);
        }
    }

   /**
    * Returns false when the capture view is in use, like the other getters.
    */
   public boolean getGyroModeShouldMove() {
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){
            return ((DTGlSurfaceView)surfaceView).getGyroModeShouldMove();
        }
        return false;
    }

   /**
    * Null when version 1 was chosen.
    */
   public ConfigChooser getConfigChooser(){
        return configChooser;

   }

    public ContextFactory getContextFactory(){
        return contextFactory;
    }

    /**
     * Lets the host learn of pause and resume through the calls below.
     */
    public interface GLSurfaceViewEvent {
        void onGLSurfaceViewPause();

        void onGLSurfaceViewResume();
    }

    public void setGLSurfaceViewEvent(GLSurfaceViewEvent event) {
        this.event = event;
    }

    /**
     * Only notifies the listener; the GL view itself is not paused here.
     */
    public void onPause() {
        if (event != null)
            event.onGLSurfaceViewPause();
    }

    public void onResume() {
        if (event != null)
            event.onGLSurfaceViewResume();
    }

    /**
     * Has no effect with the capture view, so its EGL resources are not released by this call.
     */
    public void onDestroy(){
        if (surfaceView!=null&&surfaceView instanceof DTGlSurfaceView){

            ((DTGlSurfaceView)surfaceView).onDestroy();
        }
    }

    /**
     * surfaceView is set by every constructor, so this delegates to whichever view was built.
     */
    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    /**
     * Gives callers this layout itself for overlay views.
     */
    public RelativeLayout getHotLayout() {
        return this;
    }


}
