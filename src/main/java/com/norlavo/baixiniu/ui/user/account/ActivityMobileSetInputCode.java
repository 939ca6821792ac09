/*
 * Lets the user enter the SMS code sent to a new mobile number and confirm it from the title bar's
 * right item. The number arrives in the "extra_data" intent extra from ActivityMobileSetInputTel,
 * which starts this screen for a result. Confirming sends the number and code through
 * NetUser.setMobile. On a success code it writes the number into the cached user and saves it,
 * broadcasts the login-state action, then returns RESULT_OK and finishes, which also closes the
 * calling screen.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * 输入验证码
 */
public class ActivityMobileSetInputCode extends ActivityWithTitleBar implements View.OnClickListener {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_mobile_set_input_code, parent, attachToParent);
    }

    /**
     * Set once in initViews from the launching intent, then used both in the request and when
     * updating the saved user; it is null if the extra is absent.
     */
    private String mobile;

    @Override
    public void initViews() {
        setTitle(R.string.login_mobile_reset_input_code_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        TextView telTextView = (TextView) findViewById(R.id.telTextView);
        // The key must match the one ActivityMobileSetInputTel.startInputCode puts.
        mobile = getIntent().getStringExtra("extra_data");
        telTextView.setText(mobile);

        // Only the clear button is wired here; confirmation goes through the title bar's right
        // item instead.
        findViewById(R.id.imageViewClear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewClear:
                clearCodeEditText();
                break;
        }
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMenuItem) {
        // Returning true makes the right item visible, styled as the grey confirm label.
        rightMenuItem.setTextColor(Color.parseColor("#6F6F6F"));
        rightMenuItem.setText(R.string.login_mobile_reset_input_code_confirm);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem itemRight) {
        super.onRightMenuItemClicked(itemRight);
        EditText codeEditText = (EditText) findViewById(R.id.codeEditView);
        String codeString = codeEditText.getText().toString();
        // Only emptiness is checked; the code's length and format are left to the server.
        if (TextUtils.isEmpty(codeString)) {
            toast(R.string.login_toast_input_code);
        } else {
            // When this returns true the request is skipped, and since no progress is shown yet
            // there is nothing to hide.
            if (BxnConst.shouldInterruptNet(false)) return;

            // Hidden in both the success and failure callbacks.
            showProgress("");
            NetUser.setMobile(mobile, codeString, new JsonToDataListener<Void>() {
                @Override
                public void onSuccess(int statusCode, String content, NetDataBase<Void> jsonData) {
                    hideProgress();
                    // A delivered response can still be a rejection; in that case the server's
                    // message is shown and the screen stays open for another try.
                    if (jsonData.isSuccessCode()) {
                        toast(R.string.login_mobile_reset_success);

                        //保存修改后的号码
                        BxnUser userInfo = NetUser.getInstance().getUserInfo();
                        // With no cached user the save and broadcast are skipped, but the result
                        // is still RESULT_OK.
                        if (userInfo != null) {
                            userInfo.setMobile(mobile);
                            NetUser.getInstance().saveUserInfo(userInfo);

                            // Same action string that ActivityRegister broadcasts after sign-up.
                            sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
                        }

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
                    toast(error.getMessage());
                }
            });
        }
    }

    private void clearCodeEditText() {
        EditText codeEditText = (EditText) findViewById(R.id.codeEditView);
        // Clears only the code field; the displayed number is untouched.
        codeEditText.setText("");
    }
}
