/*
 * Singleton camera model matched by SSIDs starting with "TWIN-N" or "dokicam-". It reports upload
 * index 6 and playback device 2002, the same playback code as Twin 360A.
 */
package com.norlavo.support.camera;

/**
 * 双镜头360相机
 *
 */
public class Twins360_NCamera extends Sphere_SCamera {

    /**
     * Separate from Sphere_SCamera's private instance, so the two classes each keep their own
     * singleton.
     */
    private static Twins360_NCamera instance;

    private final static String[] SSIDS = {"TWIN-N", "dokicam-"};

    /**
     * Hides Sphere_SCamera.get(), so call it through this class to get a Twins360_NCamera.
     */
    public static Twins360_NCamera get() {
        if (instance == null) {
            synchronized (Twins360_NCamera.class) {
                if (instance == null) {
                    instance = new Twins360_NCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // Case-insensitive, so "DOKICAM-12" becomes "dokicam-12" and matches.
        return SSIDS;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_TWIN_360_N;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // True only for 6.
        return index == getDeviceIndex();
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_TWIN_N;
    }

    @Override
    public String getDisplayName() {
        return "DETU Twin 360N";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_SPHEREDETUTWINS;
    }
}
