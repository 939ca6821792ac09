/*
 * Registers a new account from a phone number, an SMS code and a password. The get-code view is a
 * DTChronometer: tapping it validates the number, starts a 60-second countdown and disables
 * itself, then requests a code. A rejection or failure resets it at once through onTimeEnd, the
 * same callback the chronometer fires when its countdown ends. Registering validates number, code
 * and password in turn, then calls NetUser.signUp. On success it saves the returned user, sends an
 * ordered login-state broadcast and returns RESULT_OK.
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
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTChronometer;

/**
 * 注册
 */
public class ActivityRegister extends ActivityWithTitleBar implements View.OnClickListener, DTChronometer.OnTimeEndCallback {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_register, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_register_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);
        // The id "resisterBtn" is used exactly as the layout defines it.
        findViewById(R.id.resisterBtn).setOnClickListener(this);
        // This view is also the countdown chronometer set up in getSmSCode.
        findViewById(R.id.getSmSCodeView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resisterBtn:
                startRegister();
                break;
            case R.id.getSmSCodeView:
                getSmSCode();
                break;
        }
    }

    private void startRegister() {
        // Checks run in order: number, code, password presence, password length. The first failure
        // shows its own toast and returns, so only one message appears at a time.
        if (!checkTelPerfect()) {
            return;
        }

        // Read again after validation; it is the same field checkTelPerfect inspected.
        final String telStr = ((EditText) findViewById(R.id.telText)).getText().toString();
        String code = ((EditText) findViewById(R.id.codeText)).getText().toString();

        if (TextUtils.isEmpty(code)) {
            toast(R.string.login_toast_input_code);
            return;
        }

        String pwd = ((EditText) findViewById(R.id.pwdText)).getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.login_toast_input_pwd);
            return;
        }

        // Runs after the empty check. If the minimum were 6, a five-character password such as
        // "abc12" would be rejected here.
        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
            return;
        }

        if (BxnConst.shouldInterruptNet(false)) return;

        showProgress("");
        NetUser.signUp(telStr, pwd, code, new JsonToDataListener<BxnUser>() {
            @Override
            public void onSuccess(int statusCode, String content, NetDataBase<BxnUser> jsonData) {
                hideProgress();

                if (jsonData.isSuccessCode()) {
                    // The new user comes from the first entry of the response list and is stored
                    // as the current user.
                    BxnUser user = jsonData.getData().get(0);
                    NetUser.getInstance().saveUserInfo(user);
                    // Same action string ActivityMobileSetInputCode broadcasts after changing the
                    // number.
                    sendOrderedBroadcast("com.lanlevan.login.stateChange");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(jsonData.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                hideProgress();
                // Falls back to a generic registration-error message when no error object is
                // supplied.
                toast(error != null ? error.getMessage() : getString(R.string.login_toast_register_error));
            }
        });
    }

    /**
     * 检查手机号码是否填写正确
     */
    private boolean checkTelPerfect() {
        String telStr = ((EditText) findViewById(R.id.telText)).getText().toString();
        // Empty and malformed numbers are checked separately so each gets its own message.
        if (TextUtils.isEmpty(telStr)) {
            toast(R.string.login_toast_input_tel);
            return false;
        }

        if (!telStr.matches(BxnConst.getPhoneRegex())) {
            toast(R.string.login_toast_tel_error);
            return false;
        }

        return true;
    }

    private void getSmSCode() {
        // An invalid number or an interrupted network returns before any countdown starts.
        if (!checkTelPerfect()) return;
        if (BxnConst.shouldInterruptNet(false)) return;

        String telStr = ((EditText) findViewById(R.id.telText)).getText().toString();
        final DTChronometer chronometer = (DTChronometer) findViewById(R.id.getSmSCodeView);
        chronometer.setOnTimeEndCallback(this);
        // Set up to count down from 60 000 ms (1000 × 60) toward a limit of 0, with add mode off.
        chronometer.init(1000 * 60L);
        chronometer.setMaxTime(0L);
        chronometer.setTimeAddMode(false);
        // The countdown starts and the view is disabled before the request, so the button stays
        // locked while the request is pending.
        chronometer.start();
        chronometer.setEnabled(false);

        NetUser.getSignUpSmsCode(telStr, new JsonToDataListener<NetUser.ResetPassCode>() {
            @Override
            public void onSuccess(int statusCode, String content, NetDataBase<NetUser.ResetPassCode> jsonData) {
                // On success the countdown keeps running, and the button comes back only when it
                // reaches its end.
                if (jsonData.isSuccessCode()) {
                    if (App.DEBUG) {
                        toast("测试站验证码:" + jsonData.getData().get(0).getCode());
                    } else {
                        toast(R.string.login_toast_code_send);
                    }
                } else {
                    // A rejection resets the button at once, so the user can ask again without
                    // waiting.
                    onTimeEnd(chronometer);
                    toast(jsonData.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                toast(error != null ? error.getMessage() : getString(R.string.login_toast_code_error));
                onTimeEnd(chronometer);
            }
        });
    }

    @Override
    public void onTimeEnd(DTChronometer chronometer) {
        chronometer.stop();
        chronometer.setEnabled(true);
        chronometer.setText(R.string.login_register_get_code);
    }
}
