/*
 * Resets a forgotten password by SMS code. The user asks for a code, which starts a countdown on
 * the code button. Then the phone, code and new password are submitted in one request.
 * checkTelPerfect validates the phone number before either request is sent. onTimeEnd puts the
 * button back: it runs when the countdown ends or when the code request fails. A successful reset
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.App;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.widget.DTChronometer;

public class ActivityForgetPwdMain extends ActivityWithTitleBar implements View.OnClickListener, DTChronometer.OnTimeEndCallback {

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        return layoutInflater.inflate(R.layout.activity_login_forget_pwd, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_forget_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);

        // The submit and get-code views share this activity as their click listener, and onClick
        // sends each one on by view id.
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
                // startRegister is the path that submits the password reset.
                startRegister();
                break;
        }
    }


    /**
     * 判断手机号码是否输入完整，且合法
     */
    private boolean checkTelPerfect() {
        // Reads the phone field on every call, so it always checks what is currently typed.
        EditText telText = (EditText) findViewById(R.id.telText);
        String tel = telText.getText().toString();

        // An empty number gets its own toast before the regex test, so the user sees "enter
        // number" and not "invalid number".
        if (TextUtils.isEmpty(tel)) {
            toast(R.string.login_toast_input_tel);
            return false;
        }

        // String.matches needs the whole input to match BxnConst's phone pattern, not just a
        // substring of it.
        if (!tel.matches(BxnConst.getPhoneRegex())) {
            toast(R.string.login_toast_tel_error);
            return false;
        }

        return true;
    }

//******************************************************************************
//                          重置密码
//******************************************************************************
    private void startRegister() {
        // The phone check runs before the network check, so a bad number is reported even while
        // networking is blocked.
        if (!checkTelPerfect()) {
            return;
        }

        if (BxnConst.shouldInterruptNet(false))
            return;

        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();
        String code = ((EditText) findViewById(R.id.codeText)).getText().toString();

        // Each field is checked in the order of the form; the first empty or too-short one shows
        // its toast and stops the submit.
        if (TextUtils.isEmpty(code)) {
            toast(R.string.login_toast_input_code);
            return;
        }

        String pwd = ((EditText) findViewById(R.id.pwdText)).getText().toString();

        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.login_toast_input_pwd);
            return;
        }

        // With a minimum of 6, a five-character password stops here even though it passed the
        // empty check.
        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
            return;
        }

        showProgress("");
        // The arguments go in the order phone, password, code, which differs from the order they
        // are read from the form.
        NetUser.resetPassword(tel, pwd, code, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String msg, NetData<Void> netData) {
                hideProgress();
                // A response can reach onSuccess and still carry a failure code; its server
                // message is shown instead, and the screen stays open.
                if (!netData.isSuccessCode()) {
                    toast(netData.getMsg());
                    return;
                }
                toast(R.string.login_pwd_reset_success);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                hideProgress();
                // Uses the throwable's message when there is one; with a null throwable it falls
                // back to the localized error string.
                toast(t!=null?t.getMessage():getString(R.string.login_toast_register_error));
            }
        });
    }

//******************************************************************************
//                          获取验证码
//******************************************************************************
    private void getSmSCode() {
        if (!checkTelPerfect()) {
            return;
        }

        if (BxnConst.shouldInterruptNet(false))
            return;

        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();

        // The get-code button is itself a DTChronometer, so the same view shows the countdown.
        final DTChronometer timer = (DTChronometer) findViewById(R.id.getSmSCodeView);
        timer.setOnTimeEndCallback(this);
        // The countdown is set to 60 * 1000 = 60000 ms and counts down toward 0, since add mode is
        // off and the max time is 0.
        timer.init(60 * 1000);
        timer.setMaxTime(0);
        timer.setTimeAddMode(false);
        // The timer starts and the button is disabled before the request is sent, so repeat taps
        // cannot fire a second code request while one is pending.
        timer.start();
        timer.setEnabled(false);

        NetUser.getResetPassCode(tel, new JsonToDataListener<NetUser.ResetPassCode>() {
            @Override
            public void onSuccess(int code, String msg, NetData<NetUser.ResetPassCode> netData) {
                if (netData.isSuccessCode()) {
                    // In debug builds the toast shows the code from the first data element, so
                    // testing needs no real SMS; release builds show a generic sent message.
                    if (App.DEBUG) {
                        toast("测试站验证码:" + netData.getData().get(0).getCode());
                    } else {
                        toast(R.string.login_toast_code_send);
                    }
                } else {
                    // On a server-side failure the countdown is ended at once, so the user can
                    // retry without waiting out the 60 seconds.
                    onTimeEnd(timer);
                    toast(netData.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                toast(t!=null?t.getMessage():getString(R.string.login_toast_code_error));
                // Network failure also resets the button through onTimeEnd.
                onTimeEnd(timer);
            }
        });
    }

    @Override
    public void onTimeEnd(DTChronometer chronometer) {
        // Stops the timer, re-enables the button and restores its label; it is called both by the
        // chronometer and directly from the code-request callbacks.
        chronometer.stop();
        chronometer.setEnabled(true);
        chronometer.setText(R.string.login_register_get_code);
    }
}
