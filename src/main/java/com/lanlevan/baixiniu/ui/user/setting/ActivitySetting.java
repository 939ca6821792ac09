/*
 * A settings screen with a toggle for uploads over a mobile network and entries for changing the
 * phone number, changing the password and viewing the user agreement. The phone and password
 * changes need a logged-in user. When there is none, the login screen opens with a request code,
 * and onActivityResult uses that code to resume the same action after login. The password path
 * first confirms the current password by logging in again with the stored mobile number, then
 * opens the change screen. After either change reports success, the user is logged out and sent
 * back to login.
 */
package com.lanlevan.baixiniu.ui.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.app.cache.BxnDataCache;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.user.account.ActivityChangePwd;
import com.lanlevan.baixiniu.ui.user.account.ActivityLogin;
import com.lanlevan.baixiniu.ui.user.account.ActivityMobileSetInfo;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.swichbutton.SwitchButton;

public class ActivitySetting extends ActivityWithTitleBar implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * One request code per round trip through another activity. onActivityResult tells them apart,
     * so they must stay distinct. CODE_REQUEST_LOGIN is sent but has no branch here.
     */
    private static final int CODE_REQUEST_LOGIN_PWD_CHANGE = 0x0066;
    private static final int CODE_REQUEST_LOGIN_TEL_CHANGE = 0x0067;
    private static final int CODE_REQUEST_PWD_CHANGE = 0x0068;
    private static final int CODE_REQUEST_MOBILE_CHANGE = 0x0069;
    private static final int CODE_REQUEST_LOGIN = 0x006A;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_setting, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_setting_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        SwitchButton switchButton = (SwitchButton) findViewById(R.id.switchButton);
        // The switch shows the inverse of the stored flag: checked means mobile-network upload is
        // off, and onCheckedChanged writes the inverse back.
        switchButton.setChecked(!BxnDataCache.getInstance().getAppSettingDataCache().isMobileNetUploadOpen());
        switchButton.setOnCheckedChangeListener(this);

        findViewById(R.id.viewTel).setOnClickListener(this);
        findViewById(R.id.viewPassword).setOnClickListener(this);
        findViewById(R.id.viewUserAgreement).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BxnDataCache.getInstance().getAppSettingDataCache().setMobileNetUploadOpen(!isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewTel:
                startChangeTelIntent();
                break;
            case R.id.viewPassword:
                startChangePasswordIntent();
                break;
            case R.id.viewUserAgreement:
                startUserAgreementIntent();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resume branches check the login state, not the result code, so they continue
        // whenever a user is logged in on return.
        if (requestCode == CODE_REQUEST_LOGIN_PWD_CHANGE) {//登录成功后修改密码
            if (NetUser.isLogin()) {
                startChangePasswordIntent();
            }
        } else if (requestCode == CODE_REQUEST_PWD_CHANGE) {//修改密码成功后 跳转回登录页面
            // Only a successful change forces a fresh login; any other result leaves the session
            // as it is.
            if (resultCode == Activity.RESULT_OK) {
                NetUser.logOut();
                ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN);
            }
        } else if (requestCode == CODE_REQUEST_LOGIN_TEL_CHANGE) {//登录成功后修改手机号
            if (NetUser.isLogin()) {
                startChangeTelIntent();
            }
        } else if (requestCode == CODE_REQUEST_MOBILE_CHANGE) {//手机号修改成功
            if (resultCode == Activity.RESULT_OK) {
                NetUser.logOut();
                ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN);
            }
        }
    }

    private void startChangeTelIntent() {
        if (!NetUser.isLogin()) {
            ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_TEL_CHANGE);
        } else {
            startActivityForResult(new Intent(this, ActivityMobileSetInfo.class), CODE_REQUEST_MOBILE_CHANGE);
        }
    }

    private void startChangePasswordIntent() {

        // Stops before anything else when BxnConst.shouldInterruptNet(false) is true, even before
        // a logged-out user is sent to login.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }

        if (!NetUser.isLogin()) {
            ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_PWD_CHANGE);
            return;
        }

        // The dialog asks for the current password, and its input filter caps it at 20 characters.
        final DialogSettingInput dialogSettingInput = new DialogSettingInput(ActivitySetting.this)
                .setInputMaxLength(20)
                .setTitle(R.string.setting_pwd_input);

        // The dialog does not close itself, so both callbacks call dismiss.
        dialogSettingInput.setClickActionListener(new DialogSettingInput.ClickActionListener() {
            @Override
            public void clickCancel() {
                dialogSettingInput.dismiss();
            }

            @Override
            public void clickConfirm(final String textInput) {
                showProgress("");
                // The login call with the entered password serves as a check. On success it
                // replaces the stored user with the first returned item, marks this screen's
                // result OK, sends the login state broadcast that ActivityUserCenter listens for,
                // and passes the entered text to the change screen under extra_data.
                JsonToDataListener getCodeListener = new JsonToDataListener<BxnUser>() {

                    @Override
                    public void onSuccess(int code, String msg, NetData<BxnUser> data) {
                        hideProgress();
                        dialogSettingInput.dismiss();
                        NetUser.saveUserInfo(data.getData().get(0));
                        setResult(Activity.RESULT_OK);
                        sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
                        Intent intent = new Intent(ActivitySetting.this, ActivityChangePwd.class);
                        intent.putExtra("extra_data", textInput);
                        startActivityForResult(intent, CODE_REQUEST_PWD_CHANGE);
                    }


                    @Override
                    public void onFailure(int code, Throwable error) {
                        // On failure the dialog is closed and the error message is shown as a
                        // toast, so the user must open the dialog again to retry.
                        super.onFailure(code, error);
                        hideProgress();
                        dialogSettingInput.dismiss();
                        toast(error.getMessage());
                    }
                };

                // The request is only sent when stored user info exists, since the login call
                // needs its mobile number.
                BxnUser bxnUser = NetUser.getUserInfo();
                if (bxnUser != null) {
                    NetUser.login(bxnUser.getMobile(), textInput, getCodeListener);
                }
            }
        }).setCanceledOnTouchOutside(true);
        dialogSettingInput.show();
    }

    private void startUserAgreementIntent() {
        WebViewActivity.startWebViewActivity(this, "http://static.example/views/help/agreement.html", "用户协议");
    }
}
