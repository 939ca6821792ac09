/*
 * Singleton camera model matched by SSIDs starting with "Sphere-" or "Sphere_". It reports upload
 * index 1 and playback device 1.
 */
package com.norlavo.support.camera;

public class Sphere800Camera extends ICamera {

    private static Sphere800Camera instance;

    /**
     * The same array object is returned to every caller.
     */
    private final static String[] SSIDS = {"Sphere-", "Sphere_"};

    /**
     * Builds the one instance on first use under the class lock; later calls return the same
     * object.
     */
    public static Sphere800Camera get() {
        if (instance == null) {
            synchronized (Sphere800Camera.class) {
                if (instance == null) {
                    instance = new Sphere800Camera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // Matching lowercases both sides, so "SPHERE_9" matches, while "SphereS-1" does not,
        // because "spheres-" has no "-" or "_" after "sphere".
        return SSIDS;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_SPHERE_800;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // True only for 1.
        return index == getDeviceIndex();
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_SPHERE800;
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere 800";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_SPHERE800;
    }
}
