/*
 * Singleton camera model with no SSID prefixes, so the SSID lookup never picks it. It reports
 * RICOH_THETA_S, upload index 2 and playback device 0.
 */
package com.norlavo.support.camera;

/**
 * RICOH THETA-S的camera
 *
 */
public class RICOHThetaCamera extends ICamera {

    private static RICOHThetaCamera instance;

    /**
     * Protected, so subclasses and classes in the package can still construct it even though get()
     * hands out one shared instance.
     */
    protected RICOHThetaCamera() {
        super();
    }

    /**
     * Builds the one instance on first use under the class lock; later calls return the same
     * object.
     */
    public static RICOHThetaCamera get() {
        if (instance == null) {
            synchronized (RICOHThetaCamera.class) {
                if (instance == null) {
                    instance = new RICOHThetaCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // An empty array makes isCameraDeviceBySsid always false for this camera.
        return new String[0];
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.RICOH_THETA_S;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        return index == getDeviceIndex();
    }

    @Override
    public int getDeviceIndex() {
        // Returns 2 (UPLOAD_INDEX_THETA), so isCameraByIndex is true only for 2.
        return UPLOAD_INDEX_THETA;
    }

    @Override
    public String getDisplayName() {
        return "RICOH THETA-S";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_NORMAL;
    }
}
