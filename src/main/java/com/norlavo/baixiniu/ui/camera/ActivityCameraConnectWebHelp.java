/*
 * Shows a help web page with a button that opens the system WiFi settings, and closes itself with
 * RESULT_OK once the dispatcher reports a connected camera. The connection is checked at three
 * points: when the views are set up, on each connectivity or WiFi state broadcast, and when the
 * WiFi settings screen returns with request code 100. While no camera is connected, the state text
 * shows the disconnected message.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.ui.user.setting.ActivityWebCommon;
import com.norlavo.baixiniu.util.NetworkUtils;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;

/**
 * 连接相机帮助: 网页说明如何连接相机 WiFi, 底部按钮打开系统 WiFi 设置。
 * 手机连上相机 WiFi 后以 RESULT_OK 关闭, 调用方再检查相机是否已连接。
 */
public class ActivityCameraConnectWebHelp extends ActivityWebCommon implements View.OnClickListener {

    private static final int CODE_REQUEST_WIFI_SETTING = 100;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parentView, boolean inflateParent) {
        return inflater.inflate(R.layout.activity_camera_connect_web_help, parentView, inflateParent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // The default help-center URL, title and progress flag are filled in only when the caller
        // supplied no URL, so a caller's own page and title are left untouched. They are added
        // before super.initViews() is called.
        if (!intent.hasExtra(KEY_URL)) {
            intent.putExtra(KEY_URL, BxnConst.getHelpCenterUrl());
            intent.putExtra(KEY_TITLE, getString(R.string.camera_connect_help_title));
            intent.putExtra(KEY_SHOW_PROGRESS, true);
        }
        super.initViews();
        // WiFi 变化时检查是否已连上相机
        registerBroadcastReceiver(new String[]{"android.net.conn.CONNECTIVITY_CHANGE", "android.net.wifi.STATE_CHANGE"});
        findViewById(R.id.connectCameraButton).setOnClickListener(this);
        checkCameraConnected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connectCameraButton) {
            NetworkUtils.openWiFiSetting(this, CODE_REQUEST_WIFI_SETTING);
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        checkCameraConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_WIFI_SETTING) {
            checkCameraConnected();
        }
    }

    /**
     * Because initViews calls this, the screen can finish before the user ever sees it if a camera
     * is already connected.
     */
    private void checkCameraConnected() {
        if (MainDispatcher.getInstance().isCameraConnected()) {
            setResult(RESULT_OK);
            finish();
        } else {
            ((TextView) findViewById(R.id.connectStateText)).setText(R.string.camera_connect_help_state_off);
        }
    }
}
