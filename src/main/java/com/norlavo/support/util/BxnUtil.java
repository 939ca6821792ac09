/*
 * Static Android helpers that check for installed apps, open a fixed system-manager screen and
 * read the current Wi-Fi SSID. getSSID first requires isWiFiConnected and then strips surrounding
 * quotes through subSYSSSIDStartAndEndDot. Each method works only from the Context or Activity
 * passed in and keeps no state.
 */
package com.norlavo.support.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class BxnUtil {
    /**
     * 根据包名判断该App是否安装
     *
     * @param mContext 上下文
     * @param pkName   包名名称
     */
    public static boolean isAppInstall(Activity mContext, String pkName) {
        PackageManager pm = mContext.getPackageManager();
        // Scans every installed package and compares names exactly; a null pkName gives false,
        // since equals(null) is false.
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        for (PackageInfo info : infoList) {
            if ((info.applicationInfo.packageName).equals(pkName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 华为开启自启动管理
     */
    public static void openAppControlActivity(Activity mContext) {
        // The intent names one explicit component, and startActivity throws
        // ActivityNotFoundException when that activity is not present.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        ComponentName comp = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        intent.setComponent(comp);
        mContext.startActivity(intent);
    }

    /**
     * 判断应用是否存在
     *
     * @param activity  上下文
     * @param packName  包名
     * @param className 类名
     */
    public static boolean hasApplication(Activity activity, String packName, String className) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(packName, className);
        // True when at least one activity resolves for the explicit package and class name,
        // meaning that activity can be started.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * 获取WIFI名称
     */
    public static String getSSID(Context context) {
        // Starts empty, so any failed check returns an empty string, which the quote stripping
        // leaves unchanged.
        String SSID = "";
        if (context != null && isWiFiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // From O_MR1 on, the SSID comes from the configured network whose networkId
                // matches the current connection. With no match, WifiInfo's SSID is used unless unknown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        List<WifiConfiguration> configuration = wifiManager.getConfiguredNetworks();
                        if (configuration != null && !configuration.isEmpty()) {
                            for (WifiConfiguration wifiConfiguration : configuration) {
                                // The matching networkId picks the saved configuration for the
                                // current connection; its SSID is usually wrapped in quotes, which
                                // the final strip removes.
                                if (wifiConfiguration.networkId == wifiInfo.getNetworkId()) {
                                    SSID = wifiConfiguration.SSID;
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(SSID) && wifiInfo.getSSID() != null
                                && !WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
                            SSID = wifiInfo.getSSID();
                        }
                    }
                } else {
                    if (wifiManager.getConnectionInfo() != null) {
                        // Before O_MR1 the connection SSID is used as is, so it may be
                        // WifiManager.UNKNOWN_SSID.
                        SSID = wifiManager.getConnectionInfo().getSSID();
                    }
                }
            }
        }
        return subSYSSSIDStartAndEndDot(SSID);
    }

    public static boolean isWiFiConnected(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // Connected means the supplicant reached COMPLETED; states such as associating
                    // or authenticating return false.
                    SupplicantState state = wifiInfo.getSupplicantState();
                    if (SupplicantState.COMPLETED.equals(state))
                        return true;
                }
            }
        }
        return false;
    }

    public static String subSYSSSIDStartAndEndDot(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Only strings containing a quote are trimmed, and the first and last characters are
            // each removed only when they are quotes; e.g. "abc" with quotes gives abc, "abc gives
            // abc, and a"b stays unchanged.
            if (str.length() >= 1 && str.contains("\"")) {
                String startStr = str.substring(0, 1);
                if (startStr.equals("\"")) {
                    str = str.substring(1, str.length());
                }
                String endStr = str.substring(str.length() - 1, str.length());
                if (endStr.equals("\"")) {
                    str = str.substring(0, str.length() - 1);
                }
            }
        }
        return str;
    }
}
