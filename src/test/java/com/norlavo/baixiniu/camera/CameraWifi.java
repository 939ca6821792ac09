package com.norlavo.baixiniu.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.OnPreparedListener;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.dispatch.network.NetControl;
import com.norlavo.baixiniu.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: joins the host's Wi-Fi to a camera's SSID and runs the dispatcher's requests to their end. */
public final class CameraWifi {

    private CameraWifi() {
    }

    /** Makes ssid the current Wi-Fi network; the DHCP server (the camera's address) is 127.0.0.1. */
    public static void join(String ssid) throws Exception {
        // NetControl keeps the Wi-Fi service of the application it first saw: forget it, as a new process would
        Field instance = NetControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        int id = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setNetworkId(id);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1")); // the phone's own address
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Tells the Wi-Fi callbacks that MainDispatcher.prepare registered that the network is up. */
    static void networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** The end of one request: the last entity on success, or the error. */
    static final class Result {
        volatile boolean done;
        volatile BaseEntity entity;
        volatile DispatcherException error;
        volatile boolean failed;
    }

    /** Submits the request and waits until it succeeds or fails. */
    static Result run(RequestBuilder<BaseEntity> request, long timeoutMs) throws InterruptedException {
        Result result = new Result();
        request.doOnSuccess(entity -> {
            result.entity = entity;
            result.done = true;
        }).doOnError(error -> {
            result.error = error;
            result.failed = true;
            result.done = true;
        }).submit();
        Screens.waitFor(() -> result.done, timeoutMs);
        return result;
    }

    /** The app's prepare (connect): returns its error, or null when the camera is ready. */
    static DispatcherException prepare(MainDispatcher dispatcher) throws InterruptedException {
        final boolean[] done = new boolean[1];
        final DispatcherException[] error = new DispatcherException[1];
        dispatcher.prepare(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                done[0] = true;
            }

            @Override
            public void onPrepareFailed(DispatcherException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        networkAvailable();
        Screens.waitFor(() -> done[0], 20000);
        return error[0];
    }
}
