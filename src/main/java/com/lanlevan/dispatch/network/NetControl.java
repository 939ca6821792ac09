/*
 * Lazily created singleton that reads the connectivity and Wi-Fi system services to report whether
 * Wi-Fi or mobile data is connected and which SSID and BSSID are current. The current SSID is
 * matched against known cameras through CameraManager. A match made by isCameraDevice is cached as
 * the connected camera until exitCamera releases it. Static helpers bind the whole process to a
 * Wi-Fi network once one becomes available, and later remove that binding.
 */
package com.lanlevan.dispatch.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanlevan.dispatch.camera.CameraManager;
import com.lanlevan.dispatch.camera.ICamera;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.libs.LogUtil;
import com.lanlevan.dispatch.libs.StringUtil;

import java.util.List;

public class NetControl {
    private static String TAG = "NetControl";

    private static NetControl instance;

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;

    /**
     * Camera last matched by SSID or set directly; getConnectedCamera returns it and exitCamera
     * releases and clears it.
     */
    private ICamera mICamera;

    /**
     * Both services are read once here, so the dispatch context must be available before the first
     * getInstance call.
     */
    private NetControl() {
        mConnectivityManager = (ConnectivityManager) MainDispatcher.getDispatchContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) MainDispatcher.getDispatchContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The second check under the class lock keeps two racing first callers from each building an
     * instance; the outer check skips locking once one exists.
     */
    public static NetControl getInstance() {
        if (instance == null){
            synchronized (NetControl.class){
                if (instance == null){
                    instance = new NetControl();
                }
            }
        }
        return instance;
    }

    public void setCamera(ICamera camera) {
        this.mICamera = camera;
    }

    /**
     * Release runs only on a cached camera and the field is then cleared, so a second call does
     * nothing.
     */
    public void exitCamera(){
        if (mICamera != null){
            mICamera.release();
            mICamera = null;
        }
    }

    /**
     * 判断当前连接网络是否为相机.
     *
     * @return 存在则返回true ,否则返回false
     */
    public boolean isCameraDevice() {
        // Only logged; the SSID lookup below already yields an empty string when Wi-Fi is not
        // connected.
        LogUtil.i(TAG, "isWifiConnect :" + isWiFiConnected());
        return isCameraDevice(getSSID());
    }

    /**
     * 判断指定连接网络是否为指定相机.
     *
     * @param mCamera
     * @return 存在则返回true ,否则返回false
     */
    public boolean isCameraConnected(ICamera mCamera) {
        // Unlike isCameraDevice, this leaves the cached camera untouched; false when no camera
        // matches the SSID or the match differs by equals.
        ICamera iCamera = CameraManager.isCameraDeviceBySSID(getSSID());
        return iCamera != null && iCamera.equals(mCamera);
    }

    /**
     * 判断指定连接网络是否为相机.
     *
     * @param ssid
     * @return 存在则返回true ,否则返回false
     */
    public boolean isCameraDevice(String ssid) {
        ICamera camera = CameraManager.isCameraDeviceBySSID(ssid);

        // A match replaces the cached camera, while a miss leaves any earlier one in place.
        if (camera != null) {
            setCamera(camera);
            return true;
        } else
            return false;
    }


    /**
     * 获取已经连接上相机.
     *
     * @return 已经连接的相机
     */
    public ICamera getConnectedCamera() {
        return mICamera;
    }

    /**
     * @return 返回wifi 的路由器BSSID
     */
    public String getBSSID() {
        // Empty string when the supplicant state is not COMPLETED or there is no connection info.
        return isWiFiConnected() && mWifiManager.getConnectionInfo() != null ? mWifiManager.getConnectionInfo().getBSSID() : "";
    }

    /**
     * @return 当前连接Wi-Fi的SSID,未连接时返回空字符串
     */
    public String getSSID() {
        String ssid = "";
        if (isWiFiConnected()) {
            // From API 27 the SSID is looked up by network id among the configured networks
            // first, then read from WifiInfo when that lookup finds nothing.
            if (Build.VERSION.SDK_INT >= 27) {
                //在Android 8.1, 官方在WifiInfo.getSSDID加入限制，要有ACCESS_FINE_LOCATION的权限
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    List<WifiConfiguration> wifiConfiguration = mWifiManager.getConfiguredNetworks();
                    // With no configured networks, or no id match, WifiInfo's SSID is used unless unknown.
                    if (wifiConfiguration == null
                            || wifiConfiguration.isEmpty()) {
                    } else {
                        for (WifiConfiguration wifiConfig : wifiConfiguration) {
                            // The first configured network whose id matches the active connection
                            // supplies the SSID, and this takes priority over WifiInfo's value.
                            if (wifiConfig.networkId == wifiInfo.getNetworkId()) {
                                ssid = wifiConfig.SSID;
                                break;
                            }
                        }
                    }
                    if (StringUtil.isEmpty(ssid) && wifiInfo.getSSID() != null
                            && !WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
                        ssid = wifiInfo.getSSID();
                    }
                }
            } else {
                // Before API 27 the SSID comes straight from WifiInfo and is not checked against
                // the unknown-SSID marker.
                ssid = mWifiManager.getConnectionInfo() != null ? mWifiManager.getConnectionInfo().getSSID() : "";
            }
        }
        // Surrounding quotes are stripped, so a value of "CAM_1" in double quotes is returned as
        // CAM_1.
        return subSYSSSIDStartAndEndDot(ssid);
    }


    /**
     * 判断移动网络是否连接.
     *
     * @return 是否连接
     */
    public boolean isMobileNetConnected() {
        // The info is looked up by the mobile network type; null info counts as not connected.
        NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return wifiNetInfo != null && wifiNetInfo.isConnected();
    }


    public boolean isWiFiConnected() {
        // Only the COMPLETED supplicant state counts as connected; any earlier handshake state
        // returns false.
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        return wifiInfo != null && SupplicantState.COMPLETED.equals(wifiInfo.getSupplicantState());
    }

    /**
     * @return 获取不到ssid时返回true,否则返回false
     */
    public boolean isWifiOpened() {
        // True whenever no SSID is found, which includes the case where Wi-Fi is not connected.
        return getSSID().isEmpty();
    }

    /**
     * Removes at most one leading and one trailing double quote: a quoted Cam becomes Cam, and Cam
     * followed by a quote also becomes Cam; null and empty input are returned unchanged.
     */
    public String subSYSSSIDStartAndEndDot(String ssid) {
        if (!StringUtil.isEmpty(ssid) && ssid.length() >= 1) {
            if (ssid.contains("\"")) {
                if (ssid.substring(0, 1).equals("\""))
                    ssid = ssid.substring(1, ssid.length());
                if (ssid.subSequence(ssid.length() - 1, ssid.length()).equals("\""))
                    ssid = ssid.substring(0, ssid.length() - 1);
            }
        }
        return ssid;
    }




    public static void switchWifiNetwork(final SwitchNetworkCallback switchNetworkCallback){
        // Below API 21 no network request is made and the callback fires at once, without setting
        // its satisfied flag.
        if (Build.VERSION.SDK_INT >= 21) {
            final ConnectivityManager manager = (ConnectivityManager) MainDispatcher.getDispatchContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();

            // The request matches Wi-Fi networks that are not VPNs.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);

            NetworkRequest networkRequest =  builder.build();

            manager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Binding the process routes its later network traffic over this Wi-Fi network
                    // instead of the system default; API 21 and 22 use the older static call.
                    if (Build.VERSION.SDK_INT >= 23 && manager != null) {
                        manager.bindProcessToNetwork(network);
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    if (Build.VERSION.SDK_INT >= 21 && manager != null) {
                        // Unregistering inside the first onAvailable means each call of
                        // switchWifiNetwork binds to at most one network.
                        manager.unregisterNetworkCallback(this);
                    }
                    // The satisfied flag lets onAvailable run at most once per callback object,
                    // even when the same object is passed to several calls; setSatisfied(false)
                    // re-arms it.
                    if (!switchNetworkCallback.isSatisfied()){
                        switchNetworkCallback.setSatisfied(true);
                        switchNetworkCallback.onAvailable();
                    }
                }
            });
        }else {
            switchNetworkCallback.onAvailable();
        }
    }

    /**
     * Removes the binding made by switchWifiNetwork so that traffic follows the system default
     * network again; below API 21 it does nothing.
     */
    public static void clearNetworkBinding(){
        if (Build.VERSION.SDK_INT >= 21) {
            final ConnectivityManager manager = (ConnectivityManager) MainDispatcher.getDispatchContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                manager.bindProcessToNetwork(null);
            } else if (Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    /**
     * Callers implement onAvailable; satisfied starts false, and the API 21+ path in
     * switchWifiNetwork sets it before calling onAvailable.
     */
    public abstract static class SwitchNetworkCallback {

        private boolean satisfied = false;

        public abstract void onAvailable();

        public boolean isSatisfied() {
            return satisfied;
        }

        public void setSatisfied(boolean satisfied) {
            this.satisfied = satisfied;
        }
    }

    public enum ConnectCameraState{
        WIFI_ERROR_WIFI_NOT_CAMERA,
        WIFI_CONNECTING,
        WIFI_CONNECTED_CAMERA,
        WIFI_CONNECT_CAMERA_FAILED;
    }

}
