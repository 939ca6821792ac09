// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.enitity.PlatformGestureData;
import com.player.panoplayer.plugin.Plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer. play() loads the scene's picture (file, http url or bitmap) on a worker thread and
 * reports LOADING, then LOADED or ERROR (the PanoPlayerError ordinal) to the player listener; a
 * video scene is reported LOADED and PLAYING to the plugin listener. Nothing is drawn.
 */
public abstract class PanoPlayer implements GLSurfaceView.Renderer {

    protected IPanoPlayerListener mPanoPlayerListener;
    protected IPanoPluginListener mPanoPluginListener;

    private Context context;
    private IGestureListener gestureListener;
    private final PlatformGestureData gestureData = new PlatformGestureData();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private volatile PanoData currentPanoData;
    private volatile Bitmap currentBitmap;
    private PanoViewMode viewMode = PanoViewMode.DEF;
    private String[] weightPaths;
    private boolean autoRotate;
    private float autoRotateSpeed;
    private float pauseTime;
    private int width;
    private int height;

    public PanoPlayer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPanoPlayerListener(IPanoPlayerListener listener) {
        mPanoPlayerListener = listener;
    }

    public void setPanoPluginListener(IPanoPluginListener listener) {
        mPanoPluginListener = listener;
    }

    public void setGestureListener(IGestureListener listener) {
        gestureListener = listener;
    }

    public void play(final PanoData data, List<PanoPlayerOption> options) {
        currentPanoData = data;
        currentBitmap = null;
        if (data.nodeView != null && data.nodeView.viewMode != null) {
            viewMode = data.nodeView.viewMode;
        }
        notifyStatus(PanoPlayerStatus.LOADING, "");
        loader.execute(new Runnable() {
            @Override
            public void run() {
                if (currentPanoData != data) {
                    return;
                }
                if (data.nodeImage.panoResourceType == PanoResourceType.VIDEO) {
                    notifyStatus(PanoPlayerStatus.LOADED, "");
                    if (mPanoPluginListener != null) {
                        mPanoPluginListener.onPanoPluginStateChanged(PanoPluginStatus.PREPARED, "");
                        mPanoPluginListener.onPanoPluginStateChanged(PanoPluginStatus.PLAYING, "");
                    }
                    return;
                }
                Bitmap bitmap = data.nodeImage.bitmap != null ? data.nodeImage.bitmap : load(data.nodeImage.urls[0]);
                if (currentPanoData != data) {
                    return;
                }
                if (bitmap == null) {
                    notifyStatus(PanoPlayerStatus.ERROR, String.valueOf(PanoPlayerError.IMAGE_LOAD_ERROR.ordinal()));
                } else {
                    currentBitmap = bitmap;
                    notifyStatus(PanoPlayerStatus.LOADED, "");
                }
            }
        });
    }

    private static Bitmap load(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            String path = url.startsWith("file://") ? url.substring(7) : url;
            if (!new File(path).isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyStatus(PanoPlayerStatus status, String key) {
        if (mPanoPlayerListener != null) {
            mPanoPlayerListener.onPanoPlayerStatusChanged(status, key);
        }
    }

    /** Called on every frame before the scene is drawn. */
    protected void draw() {
    }

    public PanoData getCurrentPanoData() {
        return currentPanoData;
    }

    /** The stand-in plays without plugins. */
    public Plugin getPlugin() {
        return null;
    }

    public PanoViewMode getCurrentPanoViewMode() {
        return viewMode;
    }

    public void setViewMode(PanoViewMode mode) {
        viewMode = mode;
    }

    public void setAnimationViewMode(PanoViewMode mode, float duration, EaseTypes easeType) {
        viewMode = mode;
    }

    public void setCurrentImageDataCali(String calibration) {
        if (currentPanoData != null) {
            currentPanoData.nodeImage.calibration = calibration;
        }
    }

    public void setWeight(String[] weightPaths) {
        this.weightPaths = weightPaths;
    }

    public void setAutoRotate(boolean autoRotate, float speed) {
        this.autoRotate = autoRotate;
        this.autoRotateSpeed = speed;
    }

    public void setPauseTime(float pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void getScreenShot(IScreenShotListener listener) {
        if (listener != null) {
            listener.onScreenShotFinished(currentBitmap);
        }
    }

    /**
     * Spherical angles (x = yaw, y = pitch, in degrees) of a window point, for a view looking at
     * hlookat/vlookat with the scene's field of view.
     */
    public PointF calDegByWinPoint(float x, float y) {
        float fov = 90, h = 0, v = 0;
        PanoData data = currentPanoData;
        if (data != null && data.nodeView != null) {
            fov = data.nodeView.fov;
            h = data.nodeView.hlookat;
            v = data.nodeView.vlookat;
        }
        int w = width > 0 ? width : 1;
        int hh = height > 0 ? height : 1;
        double focal = (w / 2.0) / Math.tan(Math.toRadians(fov / 2.0));
        double yaw = h + Math.toDegrees(Math.atan2(x - w / 2.0, focal));
        double pitch = v - Math.toDegrees(Math.atan2(y - hh / 2.0, focal));
        return new PointF((float) yaw, (float) pitch);
    }

    public void close() {
        currentPanoData = null;
        currentBitmap = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (gestureListener != null) {
            gestureListener.onGestureRequestData(gestureData, viewMode == PanoViewMode.FLAT || viewMode == PanoViewMode.ORIGINAL);
        }
        draw();
    }
}
