/*
 * Static helpers that read or switch the Wi-Fi state, open the system Wi-Fi settings screen and
 * check for a connected network. The checks treat a missing system service as off or unavailable.
 */
package com.norlavo.baixiniu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 网络与 WiFi 工具
 */
public class NetworkUtils {

    private static WifiManager getWifiManager(Context context) {
        // Looked up on the application context, so the manager is not tied to the calling
        // activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 手机 WiFi 是否打开
     */
    public static boolean wifiEnable(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 打开或关闭手机 WiFi
     */
    public static void toggleWifiEnabled(Context context, boolean enable) {
        WifiManager wifiManager = getWifiManager(context);
        // setWifiEnabled is called only when the state differs from the one requested.
        if (wifiManager != null && wifiManager.isWifiEnabled() != enable) {
            wifiManager.setWifiEnabled(enable);
        }
    }

    /**
     * 打开系统 WiFi 设置界面
     */
    public static void openWiFiSetting(Activity activity, int requestCode) {
        // The settings screen's result comes back to the activity's onActivityResult with this
        // request code.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return info != null && info.isConnected();
    }
}
