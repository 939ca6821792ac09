/*
 * First step of changing the bound mobile number. It shows the current number from the stored
 * user, asks for the account password in a dialog, and checks the password by logging in with that
 * number. If the check succeeds, the number-input screen opens for a result. When that screen
 * returns RESULT_OK, this screen passes the result on and closes.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.setting.DialogSettingInput;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

/**
 * 类描述：手机设置-信息
 * <p>
 */
public class ActivityMobileSetInfo extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * Request code for the number-input screen, checked in onActivityResult.
     */
    private static final int CODE_REQUEST_INPUT_MOBILE = 100;
    /**
     * Set only in initViews when a user is logged in and stored; it is sent as the account name
     * together with the typed password.
     */
    private String mobile;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_mobile_set_info, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_mobile_reset_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        BxnUser userInfo = NetUser.getInstance().getUserInfo(BxnUser.class);
        // Without a logged-in, stored user, the number field keeps its layout text and mobile
        // stays null.
        if (NetUser.getInstance().isLogin() && userInfo != null) {
            TextView textViewMobile = (TextView) findViewById(R.id.textViewMobile);
            mobile = userInfo.getMobile();
            textViewMobile.setText(mobile);
        }
        findViewById(R.id.resetConfirmView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetConfirmView:
                resetMobile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this screen open.
        if (requestCode == CODE_REQUEST_INPUT_MOBILE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void resetMobile() {
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        // Returns before showing the dialog when BxnConst.shouldInterruptNet(false) is true.
        final DialogSettingInput dialogSettingInput = new DialogSettingInput(this);
        dialogSettingInput.setTitle(R.string.login_dialog_pwd_input_title)
                .setClickActionListener(new DialogSettingInput.ClickActionListener() {
                    @Override
                    public void clickCancel() {
                        dialogSettingInput.dismiss();
                    }

                    @Override
                    public void clickConfirm(String data) {
                        // The dialog is dismissed before the request is sent, so it cannot be
                        // confirmed a second time while the request runs.
                        dialogSettingInput.dismiss();
                        showProgress("");
                        // Here data is the typed password; inside the listener below, the name
                        // data refers to the response instead. The response body is not used:
                        // reaching onSuccess is taken to mean the password is correct.
                        NetUser.login(mobile, data, new JsonToDataListener<BxnUser>() {
                            @Override
                            public void onSuccess(int code, String msg, NetDataBase<BxnUser> data) {
                                hideProgress();
                                startInputMobile();
                            }

                            @Override
                            public void onFailure(int code, Throwable e) {
                                super.onFailure(code, e);
                                hideProgress();
                                toast(e.getMessage());
                            }
                        });
                    }
                }).show();
    }

    private void startInputMobile() {
        Intent intent = new Intent(this, ActivityMobileSetInputTel.class);
        startActivityForResult(intent, CODE_REQUEST_INPUT_MOBILE);
    }
}
