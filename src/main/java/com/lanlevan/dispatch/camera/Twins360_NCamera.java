/*
 * Describes the Twin 360N camera. It extends Sphere_SCamera but overrides each model-specific
 * method, reusing the same CmdsCamera stream URLs and SpSdk release step. It keeps its own
 * singleton, separate from the parent's.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.novatek.SpSdk;
import com.lanlevan.novatek.protocol.CmdsCamera;

public class Twins360_NCamera extends Sphere_SCamera
{
    private static final String[] SSIDS = new String[]{"TWIN-N", "dokicam-"};

    /**
     * Mixes double-quoted and single-quoted attributes, and the device slot is %s, so the int 2002
     * formats as "2002".
     */
    public static final String playXMLConfig = "<DetuVr>" +
            "   <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>" +
            "<scenes>" +
            "\t<scene name=\"pano1\"  title=\"\"   thumburl=\"\"   ><preview url=\"%s\" type=\"CUBESTRIP\" /><image type = '%s' url ='%s' device = '%s'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' /> " +
            "</scene>" +
            "</scenes>" +
            "</DetuVr>";
    /**
     * A separate static field, so Sphere_SCamera.get() and this get() return different objects.
     */
    private  static volatile Twins360_NCamera instance;
    public static Twins360_NCamera get()
    {
        if(instance==null){
            synchronized (Twins360_NCamera.class){
                if (instance == null) {
                    instance = new Twins360_NCamera();
                }
            }
        }
        return instance;
    }
    @Override
    public String[] getSSIDArray()
    {
        return SSIDS;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_TWIN_360_N;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex)
    {
        return deviceIndex == getDeviceIndex();
    }

    @Override
    public String getPreviewUrl()
    {
        return CmdsCamera.URL_RTSP;
    }

    @Override
    public String getPreviewUrlPhotoMode() {
        return CmdsCamera.URL_HTTP_PREVIEW;
    }

    @Override
    public void release()
    {
        // Makes the same SpSdk release call as Sphere_SCamera but clears only this class's
        // instance.
        SpSdk.getInstance().releaseSocketManager();
        instance = null;
    }

    @Override
    public int getDeviceIndex()
    {
        return UPLOAD_INDEX_TWIN_N;
    }

    @Override
    public String getDisplayName()
    {
        return "DETU Twin 360N";
    }

    @Override
    public int getPlayImageDevice()
    {
        return DEVICE_SPHEREDETUTWINS;
    }

    @Override
    public String getPlayerXmlConfigContent()
    {
        return playXMLConfig;
    }
}
