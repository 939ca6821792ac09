/*
 * Describes the RICOH THETA-S as a singleton. Unlike the other models, it is recognized by an SSID
 * suffix, and its player template has three placeholders and no device attribute. It overrides the
 * ICamera format methods to pass three arguments, and it gives null for both the preview URL and
 * the preview XML.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import com.lanlevan.dispatch.libs.StringUtil;

import java.util.Locale;

public class RICOHThetaCamera extends ICamera{
    private static volatile RICOHThetaCamera instance;
    public static final String playXMLConfig = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s'/><image type='%s' url='%s'/><view hlookat='0' vlookat='0' fov='65' vrfov='90' vrz='0.5' righteye='0' fovmax='130' defovmax='95' viewmode='fisheye'/></scene></scenes></DetuVr>";

    /**
     * Being protected, the constructor can still be called by subclasses and by code in this
     * package; get() hands out the shared instance.
     */
    protected RICOHThetaCamera() {
    }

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
    public boolean isCameraDeviceBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return false;

        ssid = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
        for (String ssidPrefix : getSSIDArray()) {
            // A suffix test instead of ICamera's prefix test, so "\"THETAXS00123.OSC\"" lowercases
            // to a string ending in ".osc" and matches.
            if (ssid.endsWith(ssidPrefix.toLowerCase(Locale.getDefault())))
                return true;
        }

        return false;
    }

    @Override
    public String[] getSSIDArray() {
        return new String[]{".OSC"};
    }

    @Override
    public CameraEntry getName() {
        // Reports RICOH_THETA_S while its upload index is UPLOAD_INDEX_THETA, 2.
        return CameraEntry.RICOH_THETA_S;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex) {
        return deviceIndex == getDeviceIndex();
    }

    /** 获取相机URL */
    @Override
    public String getPreviewUrl() {
        // No live stream address is given for this model.
        return null;
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public int getDeviceIndex() {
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

    @Override
    public String getPlayerXmlConfigContent() {
        return playXMLConfig;
    }

    @Override
    public String getPreviewXmlConfigContent() {
        // Returns null instead of formatting the template around the null preview URL.
        return null;
    }

    @Override
    public String getPlayPhotoXmlConfigContent(String concatUrl) {
        // Three arguments fill the three %s of playXMLConfig; getPlayImageDevice is not used here.
        return String.format(getPlayerXmlConfigContent(),"","sphere", StringUtil.encoding(concatUrl));
    }

    @Override
    public String getPlayVideoXmlConfigContent(String concatUrl) {
        return String.format(getPlayerXmlConfigContent(),"","video",StringUtil.encoding(concatUrl));
    }
}
