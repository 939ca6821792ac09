/*
 * Second step of changing the account's mobile number: shows the number passed in the launching
 * Intent under "extra_data", reads the typed verification code, and sends both to
 * NetUser.setMobile when the title bar's right menu item is tapped. On a success code it updates
 * the locally cached user's mobile, broadcasts a login state change, sets RESULT_OK and finishes.
 * ActivityMobileSetInputTel waits for that result and then closes as well. The clear icon only
 * empties the code field and sends nothing.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * 输入验证码设置
 */
public class ActivityMobileSetInputCode extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Number being bound, read once in initViews. It is both sent to the server and written into
     * the cached user, so it must stay the number the code was requested for.
     */
    private String mobile;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        //绑定布局文件
        return inflater.inflate(R.layout.activity_mobile_set_input_code, container, attachToParent);
    }

    @Override
    public void initViews() {
        //设置标题
        setTitle(R.string.login_mobile_reset_input_code_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        //手机号码显示
        TextView mobileTextView = (TextView) findViewById(R.id.telTextView);
        // getStringExtra returns null when the launcher put no "extra_data". The view then shows
        // no number, and that null is what setMobile later receives.
        mobile = getIntent().getStringExtra("extra_data");

        mobileTextView.setText(mobile);

        //清空验证码输入
        findViewById(R.id.imageViewClear).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imageViewClear) { //清空验证码
            clearCodeEditText();
        }
    }

    /**
     * 使用右侧菜单项
     */
    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        // Grey confirm label. Returning true is this override's answer to whether the right menu
        // item is shown, so the item acts as the submit button.
        menuItem.setTextColor(Color.parseColor("#6F6F6F"));
        menuItem.setText(R.string.login_mobile_reset_input_code_confirm);
        return true;
    }

    /**
     * 右侧菜单菜单项点击事件
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuItem) {
        super.onRightMenuItemClicked(menuItem);

        //获取验证码
        String code = ((EditText) findViewById(R.id.codeEditView)).getText().toString();
        //判断验证码是否为空
        if (TextUtils.isEmpty(code)) {
            // An empty code stops here with no request. Beyond emptiness, the code's length and
            // format are not checked.
            toast(R.string.login_toast_input_code);
        } else {
            //判断网络状态
            if (BxnConst.shouldInterruptNet(false)) {
                // No request and no progress indicator when the network check interrupts, so there
                // is nothing to hide.
                return;
            } else {
                // Each callback hides this progress first, so every outcome clears it.
                showProgress("");
                //设置新手机号码
                NetUser.setMobile(mobile, code, new JsonToDataListener<Void>() {
                    @Override
                    public void onSuccess(int i, String s, NetData<Void> netData) {
                        hideProgress();
                        // A response can arrive with a non-success code. Its message is toasted
                        // and the screen stays open for another attempt.
                        if (netData.isSuccessCode()) {
                            toast(R.string.login_mobile_reset_success);
                            BxnUser userInfo = NetUser.getUserInfo();
                            // With no cached user, the change is still reported as successful and
                            // the screen closes, but nothing is saved locally and no broadcast is
                            // sent.
                            if (userInfo != null) {
                                //新号码保存到本地
                                userInfo.setMobile(mobile);
                                NetUser.saveUserInfo(userInfo);
                                sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
                            }
                            // ActivityMobileSetInputTel finishes itself on this RESULT_OK, closing
                            // both steps.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toast(netData.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(int i, Throwable throwable) {
                        super.onFailure(i, throwable);
                        hideProgress();
                        toast(throwable.getMessage());
                    }
                });
            }

        }

    }

    /**
     * 清空验证码
     */
    private void clearCodeEditText() {
        ((EditText) findViewById(R.id.codeEditView)).setText("");
    }
}
