/*
 * Describes the Sphere 800 as a lazily created singleton, matched by the "Sphere-" or "Sphere_"
 * SSID prefixes and upload index 1. It uses a fixed RTSP preview address and a fisheye cube-strip
 * template that ICamera's format methods fill.
 */
package com.lanlevan.dispatch.camera;

public class Sphere800Camera extends ICamera{
    /**
     * getSSIDArray returns this same array, so callers must treat it as read-only, or matching
     * changes for every later call.
     */
    private static final String[] SSIDS = new String[]{"Sphere-", "Sphere_"};

    /**
     * Same layout as Sphere_SCamera's template except hlookat='180'; the device slot receives
     * DEVICE_SPHERE800, 1.
     */
    public static final String playXMLConfig = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='180' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";
    private static volatile Sphere800Camera instance;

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

    /**
     * sphere 800 ssid
     */
    @Override
    public String[] getSSIDArray() {
        return SSIDS;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_SPHERE_800;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex) {
        return deviceIndex == getDeviceIndex();
    }

    /**
     * Acquisition rtsp address
     */
    @Override
    public String getPreviewUrl() {
        return "rtsp://192.168.1.254/XXX.mov";
    }

    @Override
    public void release() {
        instance = null;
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
        // Device 1, the value formatted into the template's %d slot.
        return DEVICE_SPHERE800;
    }

    @Override
    public String getPlayerXmlConfigContent() {
        return playXMLConfig;
    }
}
