/*
 * Starts a phone-number change after the user re-enters a password. initViews shows the logged-in
 * user's current number and keeps it in a field. Confirming opens a password dialog. That password
 * and the stored number are sent to the login endpoint as a check. When the check succeeds, the
 * number-input screen opens for a result, and a RESULT_OK from it closes this screen too.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.user.setting.DialogSettingInput;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;

/**
 * 手机号 重新填写
 */

public class ActivityMobileSetInfo extends ActivityWithTitleBar implements View.OnClickListener{
    /**
     * The request code lets onActivityResult pick out the result of the number-input screen.
     */
    private static final int CODE_REQUEST_INPUT_MOBILE = 100;
    /**
     * Set only when a user is logged in and user info exists; otherwise it keeps its default null.
     */
    private String mobile;

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        return layoutInflater.inflate(R.layout.activity_mobile_set_info, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_mobile_reset_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        BxnUser userInfo = NetUser.getUserInfo();
        // Both checks must pass before the number is read, since getUserInfo may return null.
        if (NetUser.isLogin() && userInfo != null) {
            TextView mobileView = (TextView) findViewById(R.id.textViewMobile);
            mobile = userInfo.getMobile();
            mobileView.setText(mobile);
        }

        findViewById(R.id.resetConfirmView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetConfirmView: {
                              resetMobile();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_REQUEST_INPUT_MOBILE:
                // When the new number is saved, this screen closes as well, so the user goes
                // straight back past it.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }
//******************************************************************************
//                     验证密码
//******************************************************************************
    private void resetMobile() {
        // Stops before the dialog when BxnConst says network work should not start.
        if (BxnConst.shouldInterruptNet(false))
            return;

        DialogSettingInput dialogSettingInput = new DialogSettingInput(this);
        // A final copy is kept so the anonymous listener can dismiss the dialog it belongs to.
        final DialogSettingInput dialog = dialogSettingInput;
        dialogSettingInput.setTitle(R.string.login_dialog_pwd_input_title)
                .setClickActionListener(new DialogSettingInput.ClickActionListener() {
                    @Override
                    public void clickCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickConfirm(String password) {
                        // The dialog is dismissed before the request, and the progress indicator
                        // covers the wait.
                        dialog.dismiss();
                        showProgress("");

                        // The login call serves as the password check: the stored number and the
                        // typed password are sent as credentials.
                        NetUser.login(mobile, password, new JsonToDataListener<BxnUser>() {
                            @Override
                            public void onSuccess(int code, String msg, NetData<BxnUser> netData) {
                                hideProgress();
                                // Any call into onSuccess counts as a passed check and goes on to
                                // the number-input step.
                                startInputMobile();
                            }

                            @Override
                            public void onFailure(int code, Throwable t) {
                                super.onFailure(code, t);
                                hideProgress();
                                // On failure the throwable's message is shown and the user stays
                                // on this screen to try again.
                                toast(t.getMessage());
                            }
                        });

                    }
                })
                .show();
    }
//******************************************************************************
//                   输入电话号码
//******************************************************************************
    private void startInputMobile() {
        //密码验证成功则 下一步
        Intent intent = new Intent(this, ActivityMobileSetInputTel.class);
        // The screen is opened for a result so that onActivityResult can close this one once the
        // number is changed.
        startActivityForResult(intent, CODE_REQUEST_INPUT_MOBILE);
    }
}
