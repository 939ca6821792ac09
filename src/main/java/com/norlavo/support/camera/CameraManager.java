/*
 * Registry of the supported camera singletons; it maps a Wi-Fi SSID to the first camera whose name
 * prefixes match.
 */
package com.norlavo.support.camera;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 相机管理类，用于支持已添加的相机
 * 配置步骤：
 * 1  间接创建ICamera实例前必须现在CameraManager维护
 * 2  CameraEntry 添加关联的相机模型
 */
public class CameraManager {

    public static ICamera[] getAllSupportCamera() {
        // A new array is built on each call over the shared singletons; its order decides which
        // camera wins when prefixes overlap, since the lookup stops at the first match.
        ICamera[] cameras = {
                Sphere_SCamera.get(),
                Sphere800Camera.get(),
                RICOHThetaCamera.get(),
                Twins360_NCamera.get(),
                Twins360_ACamera.get(),
                OtusCamera.get(),
                F4PlusCamera.get()
        };

        return cameras;
    }

    /**
     * Returns null for a null or empty SSID and when no camera matches.
     */
    public static ICamera isCameraDeviceBySSID(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return null;

        // Quotes are removed and case lowered here, and each camera normalizes again; repeating it
        // gives the same string.
        ssid = ssid.replaceAll("\"", "");
        ssid = ssid.toLowerCase(Locale.getDefault());

        for (ICamera camera : getAllSupportCamera()) {
            // RICOHThetaCamera has no prefixes, so this lookup never returns it.
            if (camera.isCameraDeviceBySsid(ssid))
                return camera;

        }
        return null;

    }

}
