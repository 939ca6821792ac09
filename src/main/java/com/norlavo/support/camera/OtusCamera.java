/*
 * Singleton camera model matched by SSIDs that start with "X360" in any case. It reports upload
 * index 10, playback device 101 and the name DETU OTUS.
 */
package com.norlavo.support.camera;

/**
 * DETU
 * SmartVR OTUS
 *
 */
public class OtusCamera extends ICamera {

    private static OtusCamera instance;

    /**
     * Builds the one instance on first use under the class lock; later calls return the same
     * object.
     */
    public static OtusCamera get() {
        if (instance == null) {
            synchronized (OtusCamera.class) {
                if (instance == null) {
                    instance = new OtusCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // Built anew on each call; for example "x360_07" matches, while "ax360" does not because
        // the test is a prefix test.
        return new String[]{"X360"};
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_OTUS;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // True only for 10.
        return index == getDeviceIndex();
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_OTUS;
    }

    @Override
    public String getDisplayName() {
        return "DETU OTUS";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_OTUS;
    }

}
