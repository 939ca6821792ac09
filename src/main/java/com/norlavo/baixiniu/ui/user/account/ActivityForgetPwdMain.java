/*
 * Resets a main account's password with an SMS code. getSmSCode checks the phone number, starts a
 * countdown on the code button and asks NetUser for a code; onTimeEnd restores the button when the
 * countdown ends or the request fails. startRegister reads the phone number, code and new
 * password, validates them, then calls NetUser.resetPassword. On success the screen returns
 * RESULT_OK and closes.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTChronometer;

/**
 * 类描述：主账户忘记密码界面
 * <p>
 */
public class ActivityForgetPwdMain extends ActivityWithTitleBar implements View.OnClickListener, DTChronometer.OnTimeEndCallback {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_forget_pwd, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_forget_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.getSmSCodeView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getSmSCodeView:
                getSmSCode();
                break;
            case R.id.submit:
                startRegister();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem, each with its own toast: phone
     * format, network, non-empty code, non-empty password, then minimum length.
     */
    private void startRegister() {
        if (!checkTelPerfect()) {
            return;
        }
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        // The phone number is read again here instead of being returned by checkTelPerfect; it is
        // the same field text that was just validated.
        final String tel = ((EditText) findViewById(R.id.telText)).getText().toString();
        final String code = ((EditText) findViewById(R.id.codeText)).getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast(R.string.login_toast_input_code);
            return;
        }

        final String pwd = ((EditText) findViewById(R.id.pwdText)).getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.login_toast_input_pwd);
            return;
        }

        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
            return;
        }

        showProgress("");
        NetUser.resetPassword(tel, pwd, code, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String msg, NetDataBase<Void> data) {
                hideProgress();
                toast(R.string.login_pwd_reset_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                hideProgress();
                // Uses a fixed error string when no exception is supplied.
                toast(e != null ? e.getMessage() : getString(R.string.login_toast_register_error));
            }
        });
    }

    /**
     * Returns false with a toast for an empty number or one that does not match
     * BxnConst.getPhoneRegex(). String.matches needs the whole string to match, not just part of
     * it.
     */
    private boolean checkTelPerfect() {
        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();
        if (TextUtils.isEmpty(tel)) {
            toast(R.string.login_toast_input_tel);
            return false;
        } else if (!tel.matches(BxnConst.getPhoneRegex())) {
            toast(R.string.login_toast_tel_error);
            return false;
        }
        return true;
    }

    private void getSmSCode() {
        if (!checkTelPerfect()) {
            return;
        }
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();
        final DTChronometer dtChronometer = (DTChronometer) findViewById(R.id.getSmSCodeView);
        dtChronometer.setOnTimeEndCallback(this);
        // The countdown is set up and started, and the button disabled, before the request is
        // sent, so repeated taps cannot send another request while this one waits. The value 60 *
        // 1000L is 60,000 ms.
        dtChronometer.init(60 * 1000L);
        dtChronometer.setMaxTime(0L);
        dtChronometer.setTimeAddMode(false);
        dtChronometer.start();
        dtChronometer.setEnabled(false);
        NetUser.getResetPassCode(tel, new JsonToDataListener<NetUser.ResetPassCode>() {
            @Override
            public void onSuccess(int code, String msg, NetDataBase<NetUser.ResetPassCode> data) {
                // A response can reach onSuccess yet carry a non-success code. That case is
                // handled like a failure: the button is reset at once and the server's message is
                // shown.
                if (data.isSuccessCode()) {
                    if (App.DEBUG) {
                        // In debug builds the code from the first response item is shown in the
                        // toast.
                        toast("测试站验证码:" + data.getData().get(0).getCode());
                    } else {
                        toast(R.string.login_toast_code_send);
                    }
                } else {
                    onTimeEnd(dtChronometer);
                    toast(data.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                toast(e != null ? e.getMessage() : getString(R.string.login_toast_code_error));
                // Resetting here lets the user ask again without waiting out the full countdown.
                onTimeEnd(dtChronometer);
            }
        });
    }

    /**
     * Called by the chronometer when it ends and directly by the request callbacks. It stops the
     * countdown, re-enables the button and restores its original label.
     */
    @Override
    public void onTimeEnd(DTChronometer dtChronometer) {
        dtChronometer.stop();
        dtChronometer.setEnabled(true);
        dtChronometer.setText(R.string.login_register_get_code);
    }
}
