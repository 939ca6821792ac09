/*
 * Singleton camera model matched by four SSID prefixes. It reports upload index 12 and playback
 * device 4001, and matches only its own index.
 */
package com.norlavo.support.camera;

/**
 * DETU F4Plus
 *
 */
public class F4PlusCamera extends ICamera {

    private static F4PlusCamera instance;

    /**
     * Builds the one instance on first use under the class lock; later calls return the same
     * object.
     */
    public static F4PlusCamera get() {
        if (instance == null) {
            synchronized (F4PlusCamera.class) {
                if (instance == null) {
                    instance = new F4PlusCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // A new array is made on each call; the matching is case-insensitive, so "detu-f4-ab"
        // matches "Detu-F4-".
        String[] ssidArray= {"F4Plus_", "F4Plus-", "Detu-F4-", "F4P_"};
        return ssidArray;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_F4Plus;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // True only for 12.
        return getDeviceIndex() == index;
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_F4PLUS;
    }

    @Override
    public String getDisplayName() {
        return "F4Plus";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_F4_PLUS;
    }
}
