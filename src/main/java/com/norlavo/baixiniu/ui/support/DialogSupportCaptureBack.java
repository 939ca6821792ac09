/*
 * Warning dialog shown on back while the camera link is active, holding a styled HTML message, a
 * Wi-Fi switch with a state label, a Wi-Fi settings link and ok and cancel buttons. Each setter
 * returns the dialog, so the activity can chain them before show. setWiFiEnable lets the host both
 * change device Wi-Fi and refresh the switch and label.
 */
package com.norlavo.baixiniu.ui.support;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.util.NetworkUtils;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.HtmlTagHandler;
import com.lanlevan.module.widget.swichbutton.SwitchButton;

/**
 * 项目拍摄后操作弹出的对话框
 */
public class DialogSupportCaptureBack extends DTDialog {

    /**
     * Looked up once in the constructor; the positive and negative setters attach their listeners
     * to these buttons.
     */
    private Button bt_ok, bt_cancel;

    public DialogSupportCaptureBack(Context context) {
        super(context);
        setView(R.layout.dialog_support_capture_back);

        // 内容
        TextView tv_message = (TextView) findViewById(R.id.message);
        // The message is built from font tags with colors and px sizes and parsed with an
        // HtmlTagHandler; the text is inline rather than taken from a string resource.
        CharSequence text = Html.fromHtml("" +
                "<font color='#333333' size='32px'>当前网络已和相机连接</font><br/>" +
                "<font color='#333333' size='32px'>不切换网络直接退出</font><font color='#FFAA4E' size='32px'>无法正常上网</font><br/>" +
                "<font color='#FF4E4E' size='26px'>建议退出前切换网络</font> ",
                null, new HtmlTagHandler());
        tv_message.setText(text);
        setWidthPercentage(0.85f);

        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public DialogSupportCaptureBack setWiFiEnable(boolean enable) {
        // Changes device Wi-Fi first, then mirrors the new state in the switch through
        // setCheckedNoEvent and in the on/off label, skipping any view that is not found.
        NetworkUtils.toggleWifiEnabled(getContext(), enable);
        SwitchButton swichButton = (SwitchButton) findViewById(R.id.switchButton);
        if(swichButton != null) {
            swichButton.setCheckedNoEvent(enable);
        }
        TextView tv_wiFiState = (TextView) findViewById(R.id.textWiFiState);
        if (tv_wiFiState != null) {
            tv_wiFiState.setText(enable ? R.string.support_state_wifi_on : R.string.support_state_wifi_off);
        }
        return this;
    }

    /**
     * Label and switch are set to the connected value before the listener is attached, so this
     * initial state is not delivered to it; a null listener leaves both views untouched.
     */
    public DialogSupportCaptureBack setOffWifiClickListener(boolean connected, CompoundButton.OnCheckedChangeListener listener) {
        if (listener != null) {
            TextView tv_wiFiState = (TextView) findViewById(R.id.textWiFiState);
            tv_wiFiState.setText(connected ? R.string.support_state_wifi_on : R.string.support_state_wifi_off);

            SwitchButton swichButton = (SwitchButton) findViewById(R.id.switchButton);
            swichButton.setCheckedNoEvent(connected);
            swichButton.setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public DialogSupportCaptureBack setWifiSettingClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            TextView tv_wifiSetting = (TextView) findViewById(R.id.wifiSetting);
            tv_wifiSetting.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 添加确定按钮响应
     */
    public DialogSupportCaptureBack setOnPositiveClickListener(final View.OnClickListener listener) {
        // A null listener leaves the button's existing handler in place, and the same holds for
        // the cancel button below.
        if (listener != null) {
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 添加取消按钮响应
     */
    public DialogSupportCaptureBack setOnNegativeClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            bt_cancel.setOnClickListener(listener);
        }
        return this;
    }
}
