/*
 * Finds which supported camera model matches a Wi-Fi SSID, a device name or an upload index by
 * scanning the seven camera singletons in a fixed order. The first camera whose rule accepts the
 * input wins, so that order settles any overlap between models.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import java.util.Locale;

public class CameraManager {

    /**
     * Builds a new array on each call but fills it from each model's get(), so a model released
     * earlier is recreated here.
     */
    public static ICamera[] getAllSupportCamera() {
        return new ICamera[]{
                Sphere_SCamera.get(),
                Sphere800Camera.get(),
                RICOHThetaCamera.get(),
                Twins360_NCamera.get(),
                Twins360_ACamera.get(),
                OtusCamera.get(),
                F4PlusCamera.get()
        };
    }

    public static ICamera isCameraDeviceBySSID(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return null;

        // Strips double quotes and lowercases, so "\"F4Plus_01\"" becomes "f4plus_01", which
        // F4PlusCamera accepts by its "F4Plus_" prefix; each camera's own check repeats this step.
        String ssidTemp = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
        for (ICamera camera : getAllSupportCamera()) {
            if (camera.isCameraDeviceBySsid(ssidTemp)) {
                return camera;
            }
        }

        return null;
    }

    public static int getCameraIndex(String deviceCameraName) {
        if (TextUtils.isEmpty(deviceCameraName))
            return -1;

        for (ICamera camera : getAllSupportCamera()) {
            // This is a substring test, so a name such as "My DETU OTUS" contains "DETU OTUS" and
            // yields 10.
            if (deviceCameraName.contains(camera.getDisplayName())) {
                return camera.getDeviceIndex();
            }
        }

        // A non-empty name that matches no model falls back to 2, the value of
        // ICamera.UPLOAD_INDEX_THETA, while an empty one gives -1.
        return 2;
    }

    public static ICamera getCameraByIndex(int deviceIndex) {
        for (ICamera camera : getAllSupportCamera()) {
            if (camera.isCameraByIndex(deviceIndex)) {
                return camera;
            }
        }

        // Reached when no model accepts the index, for example 3.
        return null;
    }
}
