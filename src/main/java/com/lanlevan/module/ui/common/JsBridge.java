/*
 * Object exposed to page JavaScript by FragmentWebView: it returns app version and package data,
 * and lets the page toggle the title bar or open WiFi settings through its fragment.
 */
package com.lanlevan.module.ui.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanlevan.module.app.DTBaseApplication;

public class JsBridge {
    public static final int CODE_REQUEST_OPEN_WIFI_SETTING = 0X64;
    /**
     * JavascriptInterface methods run on a WebView background thread, so UI work is posted to the
     * main looper.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper());
    private FragmentWebView fragmentWebView;

    public JsBridge(FragmentWebView fragmentWebView) {
        this.fragmentWebView = fragmentWebView;
    }

    /**
     * App版本信息
     *
     * @return String
     */
    @JavascriptInterface
    public String getVersion() {
        return DTBaseApplication.getAppVersion();
    }

    /**
     * App包名
     *
     * @return String
     */
    @JavascriptInterface
    public String getPackageName() {
        return DTBaseApplication.getPackageInfo().packageName;
    }

    /**
     * 显示/隐藏 标题栏
     *
     * @param isShow true:显示 false:隐藏
     */
    @JavascriptInterface
    public void toggleTitleBar(final boolean isShow) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                fragmentWebView.toggleTitleBarVisible(isShow);
                fragmentWebView.toggleBottomLineVisible(isShow);
            }
        });
    }

    /**
     * 打开WiFi设置页面
     */
    @JavascriptInterface
    public void openWiFiSetting() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result returns to the fragment's onActivityResult with this request code.
                fragmentWebView.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), CODE_REQUEST_OPEN_WIFI_SETTING);
            }
        });

    }

    /**
     * get js bridge Interface's name
     * @return
     */
    public String getJsBridgeName() {
        // Name under which the page reaches this object, e.g. window.detuJsBridge.getVersion().
        return "detuJsBridge";
    }

}
