/*
 * Base type for every camera model. Subclasses supply SSID prefixes, indices, a display name, a
 * player device id, an XML template and a preview URL. The shared methods here match SSIDs by
 * prefix and fill the template with four arguments in the order preview url, image type, image url
 * and device id. The format methods here pass an empty string for the preview slot.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import com.lanlevan.dispatch.libs.StringUtil;

import java.util.Locale;

public abstract class ICamera {

    /**
     * Device id 0, returned by RICOHThetaCamera, whose template has no device slot.
     */
    protected static final int DEVICE_NORMAL = 0;


    public static final String TAG = "ICamera";

    /**
     * the index of device upCamera(upload or statistics)
     */
    public static final int UPLOAD_INDEX_SPHERE800 = 1;
    public static final int UPLOAD_INDEX_THETA = 2;
    public static final int UPLOAD_INDEX_KODAK360 = 3;
    public static final int UPLOAD_INDEX_INSTA360 = 4;
    public static final int UPLOAD_INDEX_SPHERE_S = 5;
    public static final int UPLOAD_INDEX_TWIN_N = 6;
    public static final int UPLOAD_INDEX_THETA_S = 7;
    public static final int UPLOAD_INDEX_TWIN_A = 8;
    public static final int UPLOAD_INDEX_F4 = 9;
    public static final int UPLOAD_INDEX_OTUS = 10;
    public static final int UPLOAD_INDEX_LIVEMAN = 11;
    public static final int UPLOAD_INDEX_F4PLUS = 12;

    protected static final int DEVICE_SPHERE800 = 1;

    /**
     * the id of the play video(image) device
     */
    protected static final int DEVICE_SPHEREDETUTWINS = 2002;
    protected static final int DEVICE_SPHERETHETAS = 2003;
    protected static final int DEVICE_SPHEREINSTA360 = 2004;

    protected static final int DEVICE_TWOSPHERE = 2000;

    protected static final int DEVICE_TWIN360_A = 3001;

    protected static final int DEVICE_OTUS = 101;

    protected static final int DEVICE_SPHERES = 11;
    /** f4 plus **/
    protected static final int DEVICE_F4_PLUS = 4001;

    public abstract String[] getSSIDArray();

    public abstract int getDeviceIndex();

    public abstract String getDisplayName();

    public abstract CameraEntry getName();

    public abstract int getPlayImageDevice();

    /**
     * Holds four copies of 8 and one 11; Twins360_ACamera tests membership in this array, so it
     * accepts exactly 8 or 11.
     */
    public static int[] getIndexArray() {
        return new int[]{ UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_LIVEMAN,
                UPLOAD_INDEX_TWIN_A
        };
    }

    /**
     * Null or empty SSIDs are rejected before any prefix test.
     */
    public boolean isCameraDeviceBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return false;

        // Android-style quoted SSIDs are unquoted and lowercased, so "\"SphereS-123\"" becomes
        // "spheres-123" and starts with the lowercased "SphereS-" prefix.
        ssid = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
        for (String ssidPrefix : getSSIDArray()) {
            if (ssid.startsWith(ssidPrefix.toLowerCase(Locale.getDefault())))
                return true;
        }

        return false;
    }

    public abstract boolean isCameraByIndex(int deviceIndex);

    public abstract String getPlayerXmlConfigContent();

    /** 相机url */
    public abstract String getPreviewUrl();

    /** 拍照模式下相机的URL*/
    public String getPreviewUrlPhotoMode(){
        // By default photo mode shows the same stream as video; Sphere_SCamera and
        // Twins360_NCamera override it with an HTTP preview URL.
        return getPreviewUrl();
    }

    public String getPreviewXmlConfigContent(){
        // Image type "video" with the live preview URL in the image url slot.
        return String.format(getPlayerXmlConfigContent(),"","video",getPreviewUrl(),getPlayImageDevice());
    }

    public String getPreviewXmlConfigContentPhotoMode(){
        return String.format(getPlayerXmlConfigContent(),"","video",getPreviewUrlPhotoMode(),getPlayImageDevice());
    }

    public String getPlayPhotoXmlConfigContent(String concatUrl){
        // The caller's URL goes through StringUtil.encoding before insertion, and photos use image
        // type "sphere".
        return String.format(getPlayerXmlConfigContent(),"","sphere",StringUtil.encoding(concatUrl),getPlayImageDevice());

    }

    public String getPlayVideoXmlConfigContent(String concatUrl){
        return String.format(getPlayerXmlConfigContent(),"","video",StringUtil.encoding(concatUrl),getPlayImageDevice());

    }

    /** 相机释放资源*/
    public abstract void release();

}
