/*
 * Shows a static password-recovery screen for child accounts: it inflates its layout, sets a bold
 * title and paints the status bar white, with no input handling of its own.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.app.ActivityWithTitleBar;

public class ActivityForgetPwdChild extends ActivityWithTitleBar {

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        return layoutInflater.inflate(R.layout.activity_login_forget_pwd_child, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_forget_child_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        // The white status-bar background matches the other account screens that use the same
        // title-bar base class.
        setImmerseStatusBarBackgroundColor(Color.WHITE);
    }

}
