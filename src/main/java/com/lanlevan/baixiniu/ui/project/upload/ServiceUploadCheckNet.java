/*
 * Background service that pauses every running upload when the network drops, when it moves from
 * Wi-Fi to mobile data, or when a login-state broadcast arrives while the user is logged out.
 * onCreate records the current network state and registers one receiver for two Wi-Fi broadcasts
 * and the login action, and onDestroy unregisters it. Each network broadcast recomputes the state
 * and compares it with the previous one, and only some transitions lead to pauseAll.
 */
package com.lanlevan.baixiniu.ui.project.upload;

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

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadTask;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.net.user.NetIdentity;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.upload
 * Description: 网络状态中断检测
 * <p>
 * 1.如果断网,暂停所有上传任务
 * 2.从wifi切换到手机流量,暂停所有上传任务
 * 3.用户退出登录,暂停所有上传任务
 * <p>
 */
public class ServiceUploadCheckNet extends Service {

    /**
     * States compared by the receiver. getNetState also returns the literal -1, which equals
     * STATE_NET_NO.
     */
    private static final int STATE_NET_NO = -1;
    private static final int STATE_NET_WIFI = 1;
    private static final int STATE_NET_MOBILE = 2;

    /**
     * Last seen state; each network broadcast is judged as a transition from this value.
     */
    private int lastState = STATE_NET_NO;


    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            LogUtil.i(this, "onReceiveBroadcast()" + action);

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)//网络状态改变
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {//wifi打开或者关闭
                int change = ServiceUploadCheckNet.this.getNetState();
                // Acts only on a change. Losing the network always pauses, Wi-Fi to mobile pauses,
                // and other moves only record the new state. Example: last WIFI and now MOBILE
                // pauses with a tip; last NO and now MOBILE pauses nothing.
                if (lastState != change) {
                    if (change == STATE_NET_NO) {
                        pauseAllNoNet();
                    } else {
                        if (lastState == STATE_NET_WIFI && change == STATE_NET_MOBILE) {
                            pauseAllNetChange();
                        }
                    }
                    lastState = change;
                }
            } else if ("com.lanlevan.login.stateChange".equals(action)) {//登录状态变化时暂停上传
                pauseAllLogout();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Read before registering, so the first broadcast is compared with the real current state
        // rather than the STATE_NET_NO default.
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
        unregisterReceiver(netChangeReceiver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 暂停上传的情况
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 无网络连接状态暂停所有上传任务
     */
    private void pauseAllNoNet() {
        LogUtil.i(this, "没有网络连接,暂停所有任务");
        pauseAll(getString(R.string.project_uploadNetChangePauseAllTip));

    }

    /**
     * 网络切换状态暂停所有上传任务
     */
    private void pauseAllNetChange() {
        LogUtil.i(this, "检测到网络从WiFi切换到手机流量, 暂停所有任务");
        pauseAll(getString(R.string.project_uploadNetChangePauseAllTip));
    }

    /**
     * 退出登录后暂停所有任务
     */
    private void pauseAllLogout() {
        LogUtil.i(this, "用户退出登录,暂停上传");
        // The broadcast only signals a state change, so uploads pause only when NetIdentity
        // reports no login; the log line above is written either way.
        if (!NetIdentity.isLogin()) {
            pauseAll(null);
        }
    }

    /**
     * 调用UploadTask的pause方法暂停所有任务
     *
     * @param tip 提示信息,可以为空
     */
    private void pauseAll(@Nullable String tip) {
        // Nothing is paused and no tip is shown unless UploadTask reports an uploading file. A
        // null or empty tip, as passed for logout, pauses silently.
        if (UploadTask.get().hasUploadingFile()) {
            UploadTask.get().pauseAll();
            if (!TextUtils.isEmpty(tip)) {
                Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
            }
        } else {
            // 没有正在上传的任务
            LogUtil.i(this, "没有正在上传的任务");
        }
    }

    /**
     * 获取当前的网络状态
     *
     * @return STATE_NET_NO, STATE_NET_WIFI 或 STATE_NET_MOBILE
     */
    private int getNetState() {
        // Resolves to none when no network is available or the connectivity service is missing, to
        // Wi-Fi when the active network is Wi-Fi and NetworkUtil confirms the connection, to
        // mobile for a mobile network, and to Wi-Fi for any other type.
        int state;
        boolean netConnect = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (!netConnect) {
            LogUtil.e(this, "没有网络链接");
            state = -1;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                state = -1;
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    boolean isWifiConnect = NetworkUtil.checkWifiConnected(getApplicationContext());
                    if (isWifiConnect) {
                        LogUtil.e(this, "WiFi已连接 !!! ");
                        state = STATE_NET_WIFI;
                    } else {
                        LogUtil.e(this, "WiFi未连接 !!! ");
                        // A Wi-Fi network that NetworkUtil does not confirm counts as no network,
                        // so reaching this case after another state triggers the no-net pause.
                        state = -1;
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    LogUtil.e(this, "移动网络链接 !!! ");
                    state = STATE_NET_MOBILE;
                } else {
                    LogUtil.e(this, "未网络链接,当WiFi网络处理");
                    state = STATE_NET_WIFI;
                }
            }
        }

        return state;

    }

}
