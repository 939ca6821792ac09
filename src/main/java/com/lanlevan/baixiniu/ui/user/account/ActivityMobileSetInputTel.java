/*
 * First step of changing the mobile number: shows the currently cached number, checks the new one
 * against BxnConst's phone regex, and asks the server for a verification code via
 * NetUser.getMobileSetCode. On a success code it opens ActivityMobileSetInputCode for a result,
 * passing the number as "extra_data". When that screen returns RESULT_OK, this one also sets
 * RESULT_OK and finishes, so both steps close together. Any other result leaves it open to edit
 * the number and retry. Debug builds toast the code returned by the server instead of the "code
 * sent" message.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.App;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;

/**
 * 输入手机号码设置
 */
public class ActivityMobileSetInputTel extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Ties the startActivityForResult call in startInputCode to the matching case in
     * onActivityResult.
     */
    private static final int CODE_REQUEST_INPUT_CODE = 102;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        //绑定布局文件
        return inflater.inflate(R.layout.activity_mobile_set_input_tel, container, attachToParent);
    }

    @Override
    public void initViews() {
        //设置标题
        setTitle(R.string.login_mobile_reset_input_mobile_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        //原手机号码显示
        TextView mobileTextView = (TextView) findViewById(R.id.textViewMobile);
        BxnUser userInfo = NetUser.getUserInfo();
        // With no cached user, the old-number view keeps whatever text the layout gives it.
        if (userInfo != null) {
            mobileTextView.setText(userInfo.getMobile());
        }

        //清空手机号码输入
        findViewById(R.id.imageViewClear).setOnClickListener(this);
        //提交手机号码
        findViewById(R.id.inputSubmitView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imageViewClear) { //清空手机
            clearInputText();
        } else if (id == R.id.inputSubmitView) { //提交手机号
            submitMobile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the code-entry request is handled. A result other than RESULT_OK, such as the user
        // backing out, keeps this screen open.
        switch (requestCode) {
            case CODE_REQUEST_INPUT_CODE://返回号码设置
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * 清空手机号
     */
    private void clearInputText() {
        ((EditText) findViewById(R.id.mobileEditView)).setText("");
    }

    /**
     * 提交手机号码
     */
    private void submitMobile() {
        //获取手机号码
        final EditText editText = (EditText) findViewById(R.id.mobileEditView);
        //判断手机号码是否合法
        String phoneRegex = BxnConst.getPhoneRegex();
        final String telStr = editText.getText().toString();

        // String.matches needs the whole text to match the regex, so extra characters around a
        // valid number are rejected.
        if (!telStr.matches(phoneRegex)) {
            toast(R.string.login_toast_tel_error);
        } else if (BxnConst.shouldInterruptNet(false)) {//网络异常
            // An interrupted network check sends nothing; no progress indicator is used in this
            // flow.
            return;
        } else {
            //获取手机号码验证码
            NetUser.getMobileSetCode(telStr, new JsonToDataListener<NetUser.ResetPassCode>() {
                @Override
                public void onSuccess(int i, String s, NetData<NetUser.ResetPassCode> netData) {
                    if (netData.isSuccessCode()) { //获取验证码请求正常
                        if (App.DEBUG) {
                            // Debug builds show the code from the first returned data item, so
                            // testing can continue without a real SMS.
                            toast("测试站验证码:" + netData.getData().get(0).getCode());
                        } else {
                            toast(R.string.login_toast_code_send);
                        }
                        //跳转到验证码输入
                        startInputCode(telStr);
                    } else {
                        // A non-success code shows the server message and does not move to code
                        // entry.
                        toast(netData.getMsg());
                    }
                }

                @Override
                public void onFailure(int i, Throwable throwable) {
                    super.onFailure(i, throwable);
                    // Falls back to a local error string when no throwable is supplied.
                    toast(throwable != null ? throwable.getMessage() : getString(R.string.login_toast_code_error));
                }
            });
        }
    }

    /**
     * 跳转到验证码输入
     */
    private void startInputCode(String tel) {
        Intent intent = new Intent(this, ActivityMobileSetInputCode.class);
        // Key must match the one ActivityMobileSetInputCode reads in initViews.
        intent.putExtra("extra_data", tel);
        startActivityForResult(intent, CODE_REQUEST_INPUT_CODE);
    }
}
