/*
 * Shows the phone-binding screen: it inflates its layout, sets a bold title and a white status
 * bar, and renders a rich-text warning under the form.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.HtmlTagHandler;

public class ActivityBindTel extends ActivityWithTitleBar {

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        return layoutInflater.inflate(R.layout.activity_login_bind_tel, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_bind_tel_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setImmerseStatusBarBackgroundColor(Color.WHITE);


        //底部提示信息
        TextView bindTelTip = (TextView) findViewById(R.id.bind_tel_tip);
        String strTip = "<font color='#FE5959' size='26px'>*</font><font color='#999999' size='26px'>如果放弃绑定手机号码，则无法完成登录操</font>";
        // The tip is markup made of two font spans, so it is turned into styled text by
        // Html.fromHtml, with a HtmlTagHandler passed in to handle tags the stock parser does not
        // know.
        bindTelTip.setText(Html.fromHtml(strTip, null, new HtmlTagHandler()));
    }

}
