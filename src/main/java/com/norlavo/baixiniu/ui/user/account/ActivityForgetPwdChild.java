/*
 * Shows the sub-account forgotten-password screen. It only inflates its layout and sets a bold
 * title over a white immersive status bar; no click listeners are attached here.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.ActivityWithTitleBar;

/**
 * 类描述：子账户忘记密码界面
 * <p>
 */
public class ActivityForgetPwdChild extends ActivityWithTitleBar {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_forget_pwd_child, parent, attachToParent);
    }


    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_forget_child_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);
    }
}
