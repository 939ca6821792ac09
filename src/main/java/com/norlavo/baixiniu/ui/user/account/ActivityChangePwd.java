/*
 * Lets the user set a new password. The title bar's right menu item acts as the confirm button: it
 * checks the typed password's length, then sends it through NetUser.setPassword together with a
 * value taken from the starting intent. An eye icon switches the field between masked and plain
 * text. On success the screen returns RESULT_OK and closes; on failure it stays open and shows the
 * error message.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * 类描述：修改密码界面
 * <p>
 */
public class ActivityChangePwd extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * Starts false and flips on each tap of the eye icon; its new value picks which transformation
     * method and icon are applied.
     */
    private boolean pwdSeeAble = false;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_pwd_reset, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_reset_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        findViewById(R.id.imageViewSeeAble).setOnClickListener(this);
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        menuItem.setText(R.string.login_pwd_reset_confirm);
        menuItem.setTextColor(Color.parseColor("#6F6F6F"));
        // Returning true makes the base title bar show this item, and tapping it is the only way
        // the password request is sent.
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuItem) {
        super.onRightMenuItemClicked(menuItem);
        // Returns early, before reading input or sending anything, when
        // BxnConst.shouldInterruptNet(false) is true.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        EditText editText = (EditText) findViewById(R.id.passwordEditView);
        String pwd = editText.getText().toString();
        // Only a minimum length is checked. For example, if the minimum were 6, "abc12" (length 5)
        // is rejected with a toast and no request is made.
        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
        } else {
            showProgress("");
            // The first argument is the string extra "extra_data" from the launching intent;
            // getStringExtra yields null if the caller did not set it.
            NetUser.setPassword(getIntent().getStringExtra("extra_data"), pwd, new JsonToDataListener<Void>() {
                @Override
                public void onSuccess(int code, String msg, NetDataBase<Void> data) {
                    hideProgress();
                    toast(R.string.login_pwd_reset_success_dis_login);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int code, Throwable e) {
                    super.onFailure(code, e);
                    hideProgress();
                    toast(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imageViewSeeAble: {
                EditText passwordEditView = (EditText) findViewById(R.id.passwordEditView);
                ImageView imageViewSeeAble = (ImageView) findViewById(R.id.imageViewSeeAble);
                // The flag is toggled before the branch, so the branch acts on the state after
                // this tap.
                pwdSeeAble = !pwdSeeAble;
                if (pwdSeeAble) {
                    imageViewSeeAble.setImageResource(R.mipmap.password_see_disable);
                    passwordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码为点状

                } else {
                    passwordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码格式为文本
                    imageViewSeeAble.setImageResource(R.mipmap.password_see_enable);
                }
            }
            break;
        }
    }
}
