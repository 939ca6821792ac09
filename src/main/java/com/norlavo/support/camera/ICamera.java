/*
 * Abstract base for every supported camera. Each subclass supplies its SSID prefixes, enum name,
 * upload index, display name and playback device code, while the shared isCameraDeviceBySsid
 * matches an SSID case-insensitively against the prefixes. getIndexArray lists the upload indices
 * that Twins360_ACamera accepts.
 */
package com.norlavo.support.camera;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 相机定义接口
 *
 */
public abstract class ICamera {

    public static final String TAG = "ICamera";

    /** map回放时定义 */
    protected static final int DEVICE_NORMAL = 0;
    /**
     * Playback device codes that subclasses return from getPlayImageDevice.
     */
    protected static final int DEVICE_SPHERE800 = 1;
    protected static final int DEVICE_TWOSPHERE = 2000;
    protected static final int DEVICE_SPHEREDETUTWINS = 2002;
    protected static final int DEVICE_SPHERETHETAS = 2003;
    protected static final int DEVICE_SPHEREINSTA360 = 2004;
    protected static final int DEVICE_TWIN360_A = 3001;
    protected static final int DEVICE_SPHERES = 11;
    protected static final int DEVICE_OTUS = 101;
    protected static final int DEVICE_F4_PLUS = 4001;//DETU F4Plus回放类型

    /**
     * 主动拍摄请求上传的设备型号
     * 1  sphere 800
     * 2  RICOH THETA
     * 3  Kodak 360
     * 4  Insta 360
     * 5  sphere_S
     * 6  DETU Twin360N
     * 7  RICOH THETA-S
     * 8  DETU Twin360A(含LIVE&&Liveman&&地陆空)
     * 9  DETU F4
     * 10 DETU OTUS
     * 11 LiveMan
     * 12 DETU F4Plus
     */
    public final static int UPLOAD_INDEX_SPHERE800 = 1;
    /**
     * Upload indices that subclasses return from getDeviceIndex and test in isCameraByIndex.
     */
    public final static int UPLOAD_INDEX_THETA = 2;
    public final static int UPLOAD_INDEX_KODAK360 = 3;
    public final static int UPLOAD_INDEX_INSTA360 = 4;
    public final static int UPLOAD_INDEX_SPHERE_S = 5;
    public final static int UPLOAD_INDEX_TWIN_N = 6;
    public final static int UPLOAD_INDEX_THETA_S = 7;
    public final static int UPLOAD_INDEX_TWIN_A = 8;
    public final static int UPLOAD_INDEX_F4 = 9;
    public final static int UPLOAD_INDEX_OTUS = 10;
    public final static int UPLOAD_INDEX_LIVEMAN = 11;
    public final static int UPLOAD_INDEX_F4PLUS = 12;
    /**
     * 包含的Wi-Fi名称头
     */
    public abstract String[] getSSIDArray();

    /**
     * 获取相机代号
     */
    public abstract CameraEntry getName();

    /**
     * Most subclasses compare with getDeviceIndex; Twins360_ACamera checks membership in
     * getIndexArray instead.
     */
    public abstract boolean isCameraByIndex(int index);

    public abstract int getDeviceIndex();

    public abstract String getDisplayName();

    public abstract int getPlayImageDevice();

    /**
     * 判断SSID是否对应该相机
     */
    public boolean isCameraDeviceBySsid(String ssid) {
        // A null or empty SSID never matches.
        if (TextUtils.isEmpty(ssid))
            return false;

        // Both sides are lowercased with the same locale, so "\"SphereS-01\"" becomes "spheres-01"
        // and matches the prefix "SphereS-".
        ssid = ssid.replaceAll("\"","");
        ssid = ssid.toLowerCase(Locale.getDefault());

        // An empty array means no SSID can match.
        String[] nameArray = getSSIDArray();

        for (String name : nameArray) {
            // Prefix test only; the first prefix that fits returns true.
            if (ssid.startsWith(name.toLowerCase(Locale.getDefault())))
                return true;

        }

        return false;

    }

    /**
     * Holds 8 four times and 11 once, so a membership test is true only for 8 and 11, and the
     * duplicates change nothing.
     */
    public static int[] getIndexArray() {
        int[] indexs = {UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_TWIN_A,
                UPLOAD_INDEX_LIVEMAN,
                UPLOAD_INDEX_TWIN_A};
        return indexs;
    }

}
