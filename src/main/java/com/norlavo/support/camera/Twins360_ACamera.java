/*
 * Singleton camera model that covers several device families through five SSID prefixes and
 * accepts both upload index 8 and 11. It reports 8 as its own index and 2002 as its playback
 * device.
 */
package com.norlavo.support.camera;

/**
 * DETU Twin 360A，按上传型号匹配多个相机设备
 *
 */
public class Twins360_ACamera extends ICamera {

    private static Twins360_ACamera instance;

    /**
     * Public and returned directly, so every caller shares the same array; "Twin_" cannot match
     * Twin 360N's "TWIN-N" because of the hyphen.
     */
    public final static String[] SSID_ARRAY = {"Twin_A_","T2_","T3_","LIVEMAN_D1_", "Twin_"};

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private Twins360_ACamera() {
        super();
    }

    public static Twins360_ACamera get() {
        if (instance == null) {
            synchronized (Twins360_ACamera.class) {
                if (instance == null) {
                    instance = new Twins360_ACamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        return SSID_ARRAY;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_TWIN_360_A;
    }

    @Override
    public boolean isCameraByIndex(int index) {
        // Membership in getIndexArray, so index 11 gives true even though getDeviceIndex returns
        // 8; every other index gives false.
        int[] indexs = getIndexArray();
        for (int i : indexs) {
            if (i == index)
                return true;

        }
        return false;
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_TWIN_A;
    }

    @Override
    public String getDisplayName() {
        return "DETU Twin 360A";
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_SPHEREDETUTWINS;
    }
}
