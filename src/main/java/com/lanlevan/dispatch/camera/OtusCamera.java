/*
 * Describes the OTUS camera as a lazily created singleton. It is matched by the "X360" SSID prefix
 * and upload index 10, with a fixed RTSP preview address and a flat-view player template.
 */
package com.lanlevan.dispatch.camera;

public class OtusCamera extends ICamera {

    /**
     * Four placeholders in ICamera's order plus fixed rz and view settings; the device slot
     * receives 101.
     */
    public static final String PANOPLAYER_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s'/><image type='%s' url='%s' device='%d' rz='0'/><view hlookat='0' vlookat='180' fov='110' defovmax='110' vrfov='95' vrz='0.5' righteye='0' gyroEnable='false' viewmode='flat' /></scene></scenes></DetuVr>";
    private static volatile OtusCamera instance;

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
        // Matched case-insensitively after quote stripping, so "\"x360_ab\"" is accepted.
        return new String[]{"X360"};
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_OTUS;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex) {
        return deviceIndex == getDeviceIndex();
    }

    @Override
    public String getPreviewUrl() {
        return "rtsp://192.168.1.1/live1.sdp";
    }

    @Override
    public void release() {
        // Drops only the singleton; the next get() creates a new one.
        instance = null;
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

    @Override
    public String getPlayerXmlConfigContent() {
        return PANOPLAYER_TEMPLATE;
    }
}
