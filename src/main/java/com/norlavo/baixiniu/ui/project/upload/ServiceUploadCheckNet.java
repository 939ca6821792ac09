/*
 * Background service that pauses every upload held by UploadTask.get() in three cases: the
 * connection drops, the connection moves from WiFi to mobile data, or a login state-change
 * broadcast arrives while the user is logged out. onCreate records the starting network state and
 * registers one receiver for these broadcasts, and onDestroy unregisters it, so the receiver lives
 * exactly as long as the service. Each WiFi broadcast recomputes the state with getNetState and
 * compares it with lastState, and the receiver acts only when the state has changed. Pausing is
 * skipped when nothing is uploading, and a long toast appears only when a tip string is given.
 */
package com.norlavo.baixiniu.ui.project.upload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.upload.core.UploadTask;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;

public class ServiceUploadCheckNet extends Service {

    /**
     * 无网络标识
     */
    private static final int STATE_NET_NO = -1;


    /**
     * 表示Wifi
     */
    private static final int STATE_NET_WIFI = 1;


    private static final int STATE_NET_MOBILE = 2;

    /**
     * 上一次网络状态
     */
    private int lastState = -1;

    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(this, "onReceiveBroadcast()" + action);
            // Both WiFi actions lead to the same recomputation. No other connectivity broadcast is
            // registered in onCreate.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) ||
                    WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = getNetState();
                // Example: going from WIFI (1) to MOBILE (2) pauses with the network-change tip.
                // Going from MOBILE to WIFI only updates lastState. Any change to NO (-1), from
                // WiFi or from mobile, pauses with the same tip.
                if (lastState != state) {
                    if (state == STATE_NET_NO) {
                        pauseAllNoNet();
                    } else if (lastState == STATE_NET_WIFI && state == STATE_NET_MOBILE) {
                        pauseAllNetChange();
                    }
                    // Updated after acting, so a repeated broadcast that reports the same state is
                    // ignored.
                    lastState = state;
                }
            } else if ("com.lanlevan.login.stateChange".equals(action)) {
                // pauseAllLogout checks the login state again, so this broadcast does nothing
                // while the user is still logged in.
                pauseAllLogout();
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taking the state before registering gives the first broadcast a baseline. Without it,
        // lastState stays -1 and the first WiFi-to-mobile switch would not be recognised, because
        // -1 is not STATE_NET_WIFI.
        lastState = getNetState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("com.lanlevan.login.stateChange");
        registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(this, "服务已启动 !!!");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(this, "服务已销毁 !!!");
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(netChangeReceiver);
    }

    private void pauseAllNoNet() {
        LogUtil.i(this, "没有网络连接,暂停所有任务");
        // Uses the same tip string as the WiFi-to-mobile case, so the user sees one message for
        // both.
        pauseAll(getString(R.string.project_uploadNetChangePauseAllTip));
    }

    /**
     * 网络切换
     */
    private void pauseAllNetChange() {
        LogUtil.i(this, "检测到网络从WiFi切换到手机流量,"
                + " 暂停所有任务");
        pauseAll(getString(R.string.project_uploadNetChangePauseAllTip));
    }

    /**
     * 用户退出登录
     */
    private void pauseAllLogout() {
        LogUtil.i(this, "用户退出登录,暂停上传");
        if (!NetUser.getInstance().isLogin()) {
            // Passing null makes pauseAll skip the toast, because TextUtils.isEmpty treats null as
            // empty.
            pauseAll(null);
        }
    }

    private void pauseAll(String tip) {
        // Checked first, so a state change with no active upload neither pauses anything nor shows
        // a toast.
        if (UploadTask.get().hasUploadingFile()) {
            UploadTask.get().pauseAll();
            // 提示已暂停
            if (!TextUtils.isEmpty(tip)) {
                Toast.makeText(getApplicationContext(), tip,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            LogUtil.i(this, "没有正在上传的任务");
        }
    }

    /**
     * 获取网络状态
     */
    private int getNetState() {
        // Returns STATE_NET_NO in three cases: NetworkUtil reports no network, no
        // ConnectivityManager is available, or the active network is WiFi but checkWifiConnected
        // says WiFi is not connected.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LogUtil.e(this, "没有网络链接");
        } else {
            ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo mActiveInfo = connectMgr.getActiveNetworkInfo();
                // 当前使用的移动网络
                if (mActiveInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    LogUtil.e(this, "移动网络链接 !!! ");
                    return STATE_NET_MOBILE;
                } else if (mActiveInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 连接上wifi网络
                    if (NetworkUtil.checkWifiConnected(getApplicationContext())) {
                        LogUtil.e(this, "WiFi已连接 !!! ");
                        return STATE_NET_WIFI;
                    } else {
                        LogUtil.e(this, "WiFi未连接 !!! ");
                    }
                } else {
                    // Any active type other than mobile or WiFi, such as Ethernet, counts as WiFi.
                    // A later switch from such a network to mobile therefore also triggers the
                    // network-change pause.
                    LogUtil.e(this, "未网络链接,当WiFi网络处理");
                    return STATE_NET_WIFI;
                }
            }
        }
        return STATE_NET_NO;
    }
}
