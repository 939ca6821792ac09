/*
 * Dialog opened from the capture screen's next-step menu to choose between saving locally and
 * uploading. It shows a styled HTML notice that uploading requires disconnecting from the camera,
 * plus a Wi-Fi switch with a state label, a settings link and ok and cancel buttons. The setters
 * return the dialog for chaining. setWiFiEnable both changes device Wi-Fi and refreshes the switch
 * and label, which the activity also calls on Wi-Fi broadcasts.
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
 * 创建项目过程中进入下一步选择保存还是上传
 */
public class DialogSupportCaptureNextStep extends DTDialog {

    /**
     * Only the constructor uses the message view, to set the HTML text once.
     */
    private TextView tv_message;
    private Button bt_ok, bt_cancel;

    public DialogSupportCaptureNextStep(Context context) {
        super(context);
        setView(R.layout.dialog_support_capture_next_step);
        tv_message = (TextView) findViewById(R.id.message);
        // Font tags with colors and px sizes are parsed with an HtmlTagHandler; the text is inline
        // rather than taken from a string resource.
        CharSequence text = Html.fromHtml(
        "<font color='#333333' size='32px'>上传VR照片</font>" +
            "<font color='#FF4E4E' size='32px'>需要和相机断开连接</font>" +
        "<br/><font color='#333333' size='26px'>保存前请断开相机连接至可用网络</font> ",
        null, new HtmlTagHandler());
        tv_message.setText(text);
        setWidthPercentage(0.85f);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public DialogSupportCaptureNextStep setWiFiEnable(boolean enable) {
        // Changes device Wi-Fi first, then reflects the new state in the switch through
        // setCheckedNoEvent and in the label, skipping any view that is not found.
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
     * The state is written to the label and switch before the listener is attached, so the
     * listener does not receive it; with a null listener neither view is touched.
     */
    public DialogSupportCaptureNextStep setOffWifiClickListener(boolean connected, CompoundButton.OnCheckedChangeListener listener) {
        if (listener != null) {
            TextView tv_wiFiState = (TextView) findViewById(R.id.textWiFiState);
            tv_wiFiState.setText(connected ? R.string.support_state_wifi_on : R.string.support_state_wifi_off);

            SwitchButton swichButton = (SwitchButton) findViewById(R.id.switchButton);
            swichButton.setCheckedNoEvent(connected);
            swichButton.setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public DialogSupportCaptureNextStep setWifiSettingClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            TextView tv_wifiSetting = (TextView) findViewById(R.id.wifiSetting);
            tv_wifiSetting.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 添加确定按钮响应
     */
    public DialogSupportCaptureNextStep setOnPositiveClickListener(final View.OnClickListener listener) {
        // In the activity, ok leads to local save and cancel leads to upload; a null listener
        // keeps the current handler.
        if (listener != null) {
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 添加取消按钮响应
     */
    public DialogSupportCaptureNextStep setOnNegativeClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            bt_cancel.setOnClickListener(listener);
        }
        return this;
    }
}
