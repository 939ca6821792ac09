/*
 * Shows the cached user's current mobile number and takes a new one to switch to. Submitting
 * checks the input against BxnConst's phone pattern, asks the server for a code via
 * NetUser.getMobileSetCode, and only after the server accepts opens ActivityMobileSetInputCode for
 * a result with the number. When that screen reports RESULT_OK this one passes RESULT_OK on and
 * finishes, so both close together. Any other result, such as backing out of the code screen,
 * leaves this screen open to try again.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

/**
 * 输入新的手机号码
 */
public class ActivityMobileSetInputTel extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Links the startActivityForResult call in startInputCode to the check in onActivityResult.
     */
    private static final int CODE_REQUEST_INPUT_CODE = 102;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_mobile_set_input_tel, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_mobile_reset_input_mobile_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        TextView textView = (TextView) findViewById(R.id.textViewMobile);
        BxnUser userInfo = NetUser.getInstance().getUserInfo();
        // Without a cached user the current-number label keeps its layout text.
        if (userInfo != null) {
            textView.setText(userInfo.getMobile());
        }

        findViewById(R.id.imageViewClear).setOnClickListener(this);
        findViewById(R.id.inputSubmitView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewClear:
                clearInputText();
                break;
            case R.id.inputSubmitView:
                submitMobile();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_INPUT_CODE) {
            // Backing out of the code screen yields a different result, so this screen stays open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void clearInputText() {
        EditText mobileEditText = (EditText) findViewById(R.id.mobileEditView);
        mobileEditText.setText("");
    }

    private void submitMobile() {
        EditText mobileEditText = (EditText) findViewById(R.id.mobileEditView);
        //正则验证手机号码
        final String phoneRegex = BxnConst.getPhoneRegex();
        final String telStr = mobileEditText.getText().toString();
        // String.matches needs the whole input to match the pattern, so a number with a trailing
        // space is rejected.
        if (!telStr.matches(phoneRegex)) {
            toast(R.string.login_toast_tel_error);
        } else {
            if (BxnConst.shouldInterruptNet(false)) return;

            NetUser.getMobileSetCode(telStr, new JsonToDataListener<NetUser.ResetPassCode>() {
                @Override
                public void onSuccess(int statusCode, String content, NetDataBase<NetUser.ResetPassCode> jsonData) {
                    if (jsonData.isSuccessCode()) {
                        // In debug builds the code from the first entry of the response data is
                        // shown instead of the generic "code sent" notice.
                        if (App.DEBUG) {
                            toast("测试站验证码:" + jsonData.getData().get(0).getCode());
                        } else {
                            toast(R.string.login_toast_code_send);
                        }

                        // The code screen opens only after the server has accepted the request.
                        startInputCode(telStr);
                    } else {
                        toast(jsonData.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    // Falls back to a generic message when no error object is supplied.
                    toast(error != null ? error.getMessage() : getString(R.string.login_toast_code_error));
                }
            });
        }
    }

    private void startInputCode(String telStr) {
        Intent intent = new Intent(this, ActivityMobileSetInputCode.class);
        // Read back under the same key in ActivityMobileSetInputCode.initViews.
        intent.putExtra("extra_data", telStr);
        startActivityForResult(intent, CODE_REQUEST_INPUT_CODE);
    }
}
