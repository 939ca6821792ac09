/*
 * Registration screen. It validates the phone number and requests an SMS code with a 60-second
 * countdown on the code button. On the register button it checks the number, code and password
 * before calling NetUser.signUp. checkTelPerfect guards both actions, so no request is sent for an
 * empty or non-matching number. A successful sign-up caches the returned user, sends a login-state
 * broadcast, sets RESULT_OK and finishes. onTimeEnd serves both as the countdown's end callback
 * and as the reset after a failed code request, re-enabling the button.
 */
package com.lanlevan.baixiniu.ui.user.account;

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
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.widget.DTChronometer;

/**
 * 注册
 */
public class ActivityRegister extends ActivityWithTitleBar implements View.OnClickListener, DTChronometer.OnTimeEndCallback {

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_register, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_register_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        //设置沉浸式状态栏的背景色
        setImmerseStatusBarBackgroundColor(Color.WHITE);

        //注册
        findViewById(R.id.resisterBtn).setOnClickListener(this);
        //获取验证码
        findViewById(R.id.getSmSCodeView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.getSmSCodeView) {//获取验证码
            getSmSCode();

        } else if (id == R.id.resisterBtn) {//注册
            startRegister();

        }
    }

    /**
     * 开始注册
     */
    private void startRegister() {
        // The number is checked first, so errors are reported in the order number, code, password,
        // and only the first problem is shown.
        if (!checkTelPerfect()) return;
        //获取手机号码
        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();

        //注册验证码
        String code = ((EditText) findViewById(R.id.codeText)).getText().toString();
        // The code is only checked for emptiness; the server decides whether it is correct.
        if (TextUtils.isEmpty(code)) {
            toast(R.string.login_toast_input_code);
            return;
        }

        //注册密码
        String pwd = ((EditText) findViewById(R.id.pwdText)).getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.login_toast_input_pwd);
            return;
        }
        // Length is counted in chars. For example, with a minimum of 6, "12345" is rejected here
        // and "123456" passes on to the network check.
        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
            return;
        }

        //检测网络连接
        if (BxnConst.shouldInterruptNet(false)) {
            // An interrupted network check returns before the progress indicator is shown, so
            // nothing needs hiding.
            return;
        } else {
            // Each callback hides this progress first, so every outcome clears it.
            showProgress("");
            //注册
            NetUser.signUp(tel, pwd, code, new JsonToDataListener<BxnUser>() {
                @Override
                public void onSuccess(int i, String s, NetData<BxnUser> netData) {
                    hideProgress();
                    if (netData.isSuccessCode()) {
                        //注册用户信息保存
                        BxnUser bxnUser = netData.getData().get(0);
                        // The first data item is cached as the current user, which is what counts
                        // as being logged in after registration. The broadcast that follows uses
                        // the same action string as ActivityMobileSetInputCode.
                        NetUser.saveUserInfo(bxnUser);

                        //发送用户登陆状态改变广播
                        sendOrderedBroadcast("com.lanlevan.login.stateChange");
                        //返回操作
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A rejected sign-up shows the server message and keeps all fields for
                        // correction.
                        toast(netData.getMsg());
                    }

                }

                @Override
                public void onFailure(int i, Throwable throwable) {
                    super.onFailure(i, throwable);
                    hideProgress();
                    // Falls back to a local error string when no throwable is supplied.
                    toast(throwable != null ? throwable.getMessage() : getString(R.string.login_toast_register_error));
                }
            });
        }
    }

    /**
     * 检测手机号码是否输入完整
     */
    private boolean checkTelPerfect() {
        //手机号码是否输入完整
        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();
        // Checking emptiness first gives a distinct "enter number" message before the format
        // check.
        if (TextUtils.isEmpty(tel)) {
            toast(R.string.login_toast_input_tel);
            return false;
        }
        if (!tel.matches(BxnConst.getPhoneRegex())) {
            toast(R.string.login_toast_tel_error);
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getSmSCode() {
        // Validation runs before the countdown starts, so an invalid number never disables the
        // button.
        if (!checkTelPerfect()) return;

        // The network check also comes before the countdown, so an offline tap leaves the button
        // usable.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        //获取号码
        String tel = ((EditText) findViewById(R.id.telText)).getText().toString();

        //设置验证码开始倒计时
        final DTChronometer dTChronometer = (DTChronometer) findViewById(R.id.getSmSCodeView);
        // The code button itself is the DTChronometer. Registering this activity as the callback
        // routes the end of the countdown to onTimeEnd.
        dTChronometer.setOnTimeEndCallback(this);
        // 60 * 1000 = 60000 ms for every request. The button is disabled right after starting, so
        // no second request can be sent while the countdown runs.
        dTChronometer.init(60 * 1000);
        dTChronometer.setMaxTime(0);
        dTChronometer.setTimeAddMode(false);
        dTChronometer.start();
        //设置不可点击
        dTChronometer.setEnabled(false);

        //获取验证码
        NetUser.getSignUpSmsCode(tel, new JsonToDataListener<NetUser.ResetPassCode>() {
            @Override
            public void onSuccess(int i, String s, NetData<NetUser.ResetPassCode> netData) {
                // On success the countdown keeps running until onTimeEnd fires, which limits
                // repeat requests.
                if (netData.isSuccessCode()) { //验证码发送成功
                    if (App.DEBUG) {
                        toast("测试站验证码:" + netData.getData().get(0).getCode());
                    } else {
                        toast(R.string.login_toast_code_send);
                    }
                } else {
                    // On a rejected request the button is reset immediately, so the user can retry
                    // without waiting out the 60 s.
                    onTimeEnd(dTChronometer);
                    toast(netData.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                super.onFailure(i, throwable);
                toast(throwable != null ? throwable.getMessage() : getString(R.string.login_toast_code_error));
                // A transport failure also resets the button, after showing the error.
                onTimeEnd(dTChronometer);
            }
        });
    }

    @Override
    public void onTimeEnd(DTChronometer dtChronometer) {
        //倒计时结束或验证码获取失败时恢复按钮
        dtChronometer.stop();
        // Stops the countdown, then re-enables the button and replaces its displayed text with the
        // original "get code" label.
        dtChronometer.setEnabled(true);
        dtChronometer.setText(R.string.login_register_get_code);
    }

}
