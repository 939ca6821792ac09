/*
 * Describes the Twin 360A camera as a lazily created singleton matched by five SSID prefixes. Its
 * preview address is read from AmbaSdk on each call. Unlike the other models here, isCameraByIndex
 * accepts any value in ICamera.getIndexArray, which is 8 or 11. Photos are formatted with a
 * separate template.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.dispatch.libs.StringUtil;

public class Twins360_ACamera extends ICamera
{
    public static final String PANOPLAYER_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' gamma='1.0'/><view hlookat='-90' vlookat='0' fov='90' gyroEnable='false' /></scene></scenes></DetuVr>";
    public static final String PANOPLAYER_PHOTO_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' gamma='1.0'/><view hlookat='-90' vlookat='0' fov='90' gyroEnable='false'  /></scene></scenes></DetuVr>";
    private static volatile Twins360_ACamera instance;
    /**
     * Tested in order with a lowercased prefix match, so "twin_a_01" matches the first entry and,
     * even without it, "Twin_" would cover it.
     */
    public static final String[] SSID_ARRAY = new String[]{"Twin_A_", "T2_","T3_", "LIVEMAN_D1_","Twin_"};

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private Twins360_ACamera()
    {
    }

    public static Twins360_ACamera get()
    {
        if (instance == null)
        {
            synchronized (Twins360_ACamera.class)
            {
                if (instance == null)
                    instance = new Twins360_ACamera();
            }
        }

        return instance;
    }

    @Override
    public String[] getSSIDArray()
    {
        return SSID_ARRAY;
    }

    @Override
    public CameraEntry getName()
    {
        return CameraEntry.DETU_TWIN_360_A;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex)
    {
        // For example, 11 finds a match and returns true, while 6 (Twin N) returns false.
        int[] indexArray = getIndexArray();
        for (int index : indexArray)
        {
            if (index == deviceIndex)
                return true;
        }

        return false;
    }

    @Override
    public String getPreviewUrl()
    {
        // Not cached; each call asks the AmbaSdk instance.
        return AmbaSdk.getInstance().getRtspAddr();
    }

    @Override
    public String getPlayPhotoXmlConfigContent(String concatUrl) {
        // Uses PANOPLAYER_PHOTO_TEMPLATE instead of getPlayerXmlConfigContent, with type "sphere",
        // the encoded URL and device 2002.
        return String.format(PANOPLAYER_PHOTO_TEMPLATE, "", "sphere", StringUtil.encoding(concatUrl), getPlayImageDevice());
    }


    @Override
    public void release()
    {
        instance = null;
    }

    @Override
    public int getDeviceIndex()
    {
        return UPLOAD_INDEX_TWIN_A;
    }

    @Override
    public String getDisplayName()
    {
        return "DETU Twin 360A";
    }

    @Override
    public int getPlayImageDevice()
    {
        return DEVICE_SPHEREDETUTWINS;
    }

    @Override
    public String getPlayerXmlConfigContent()
    {
        return PANOPLAYER_TEMPLATE;
    }
}
