/*
 * Describes the Sphere S camera, matched by the "SphereS-" SSID prefix and upload index 5. Its
 * stream addresses come from CmdsCamera: an RTSP URL for video preview and an HTTP preview URL in
 * photo mode. Releasing it also releases the SpSdk socket manager before dropping the singleton,
 * and Twins360_NCamera extends it.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.novatek.SpSdk;
import com.lanlevan.novatek.protocol.CmdsCamera;

public class Sphere_SCamera extends ICamera{
    private static final String TAG = "Sphere_SCamera";

    /**
     * Lowercased this is "spheres-", which an SSID like "sphere-1" does not start with, so Sphere
     * 800 SSIDs are not taken for this model.
     */
    private static final String[] SSIDS = new String[]{"SphereS-"};
    public static final String playXMLConfig = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='0' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";
    private static volatile Sphere_SCamera instance;

    /**
     * The class declares no constructor, so its implicit one stays available to the subclass
     * Twins360_NCamera.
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
    public boolean isCameraByIndex(int deviceIndex) {
        return deviceIndex == getDeviceIndex();
    }

    @Override
    public String getPreviewUrl() {
        return CmdsCamera.URL_RTSP;
    }

    @Override
    public String getPreviewUrlPhotoMode() {
        // Lets ICamera.getPreviewXmlConfigContentPhotoMode build its XML around the HTTP preview
        // instead of the RTSP stream.
        return CmdsCamera.URL_HTTP_PREVIEW;
    }


    @Override
    public void release() {
        // Releases the socket manager first, then clears the singleton so the next get() starts
        // fresh.
        SpSdk.getInstance().releaseSocketManager();
        instance = null;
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

    @Override
    public String getPlayerXmlConfigContent() {
        return playXMLConfig;
    }

}
