/*
 * Singleton camera model matched by SSIDs starting with "SphereS-". It reports upload index 5 and
 * playback device 11. Twins360_NCamera extends it but overrides every abstract method, so nothing
 * of this class's own behaviour carries over.
 */
package com.norlavo.support.camera;

/**
 * DETU Sphere S
 *
 */
public class Sphere_SCamera extends ICamera {

    private final static String TAG = "Sphere_SCamera";

    private static Sphere_SCamera instance;

    /**
     * Lowercased to "spheres-", which the Sphere 800 prefixes cannot match, so the two cameras do
     * not overlap.
     */
    private final static String[] SSIDS = {"SphereS-"};

    /**
     * Builds the one instance on first use under the class lock; this field is separate from the
     * subclass's own instance.
     */
    public static Sphere_SCamera get() {
        if (instance == null) {
            synchronized (Sphere_SCamera.class) {
                if (instance == null) {
                    instance = new Sphere_SCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_SPHERE_S;
    }

    @Override
    public String[] getSSIDArray() {
        return SSIDS;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // True only for 5.
        return index == getDeviceIndex();
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_SPHERE_S;
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere S";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_SPHERES;
    }
}
