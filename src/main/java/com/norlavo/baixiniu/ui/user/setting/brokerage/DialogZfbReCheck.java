/*
 * Confirm dialog for a binding: it inflates dialog_bind_zfb_check, keeps its views, and exposes
 * chainable setters that each return this. Callers fill the name and account lines, set button
 * texts and listeners, then call show. Setting positive or negative text or listeners makes the
 * ll_choose_list button row visible; the center button is made visible only by its own setters.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;

/**弹窗样式*/
public class DialogZfbReCheck extends DTDialog {
    /**
     * Tag for the log entry written when setTitle gets an empty title.
     */
    private static final String TAG = "DialogDelRoom";
    private TextView tv_title;
    private TextView tv_messageAccount;
    private TextView tv_messageName;
    private Button bt_ok;
    private Button bt_cancel;
    private Button bt_center;
    private LinearLayout ll_choose_list;

    public DialogZfbReCheck(Context context) {
        super(context);
        View view =  View.inflate(context, R.layout.dialog_bind_zfb_check, null);
        tv_title = (TextView) ViewUtil.findViewById(view, R.id.title);
        tv_messageAccount = (TextView) ViewUtil.findViewById(view, R.id.messageAccount);
        tv_messageName = (TextView) ViewUtil.findViewById(view, R.id.messageName);
        bt_ok = (Button) ViewUtil.findViewById(view, R.id.bt_ok);
        bt_cancel = (Button) ViewUtil.findViewById(view, R.id.bt_cancel);
        bt_center = (Button) ViewUtil.findViewById(view, R.id.bt_center);
        ll_choose_list = (LinearLayout) ViewUtil.findViewById(view, R.id.ll_choose_list);
        setWidthPercentage(0.82f);
        setView(view);
    }

    /**
     * An empty or null title leaves the title view untouched and only logs, so any earlier title
     * stays in place.
     */
    public DialogZfbReCheck setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else{
            LogUtil.i(TAG,"title  is  null  !!");
        }
        return this;
    }

    /**
     * Text is set exactly as given, with no empty check, so null or "" clears the line.
     */
    public DialogZfbReCheck updateMessageAccount(String message){
        tv_messageAccount.setText(message);
        return this;
    }
    public DialogZfbReCheck updateMessageName(String message){
        tv_messageName.setText(message);
        return this;
    }

    /**
     * Setting either button's text also reveals the button row; the color setters below do not.
     */
    public DialogZfbReCheck setPositiveText(@StringRes int textId){
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_ok.setText(textId);
        return this;
    }
    public DialogZfbReCheck setPositiveTextColor(@ColorInt int color){
        bt_ok.setTextColor(color);
        return this;
    }
    public DialogZfbReCheck setNegativeText(@StringRes int textId){
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_cancel.setText(textId);
        return this;
    }
    public DialogZfbReCheck setNegativeTextColor(@ColorInt int color){
        bt_cancel.setTextColor(color);
        return this;
    }
    public DialogZfbReCheck setCenterText(@StringRes int textId){
        bt_center.setVisibility(View.VISIBLE);
        bt_center.setText(textId);
        return this;
    }

    /**
     * A null listener is ignored: it neither clears an existing listener nor reveals the row. The
     * same rule holds for the negative and center listeners.
     */
    public DialogZfbReCheck setOnPositiveClickListener(View.OnClickListener listener){
        if (listener != null){
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }
    public DialogZfbReCheck setOnNegativeClickListener(View.OnClickListener listener){
        if (listener != null ){
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_cancel.setOnClickListener(listener);
        }
        return this;
    }
    public DialogZfbReCheck setOnCenterClickListener(View.OnClickListener listener){
        if (listener != null ){
            bt_center.setVisibility(View.VISIBLE);
            bt_center.setOnClickListener(listener);
        }
        return this;
    }

}
