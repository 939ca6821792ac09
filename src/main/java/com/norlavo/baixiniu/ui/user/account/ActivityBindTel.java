/*
 * Shows the phone-binding screen. It inflates its layout, sets a bold title over a white immersive
 * status bar, and fills the tip text with coloured HTML.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.HtmlTagHandler;

/**
 * 类描述：绑定手机界面
 * <p>
 */
public class ActivityBindTel extends ActivityWithTitleBar {

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_bind_tel, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_bind_tel_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);
        TextView textView = (TextView) findViewById(R.id.bind_tel_tip);
        // The HTML is parsed with the shared HtmlTagHandler passed as the tag handler. The first
        // font span is a red asterisk and the second is the grey tip text.
        textView.setText(Html.fromHtml("<font color='#FE5959' size='26px'>*</font>" +
                "<font color='#999999' size='26px'>如果放弃绑定手机号码，则无法完成登录操</font>", null, new HtmlTagHandler()));
    }
}
