/*
 * General dialog with an optional title, a message and up to three buttons. The constructor
 * inflates the layout, centres the message and keeps the title, message, button and button-row
 * views. Chainable setters fill in the parts a caller needs. The positive and negative setters
 * also show the shared button row, and the centre button is shown by its own setters, so a dialog
 * only shows the buttons that were configured. Setters return this and can be called in any order
 * before showing.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;

/**
 * 通用的dialog
 */
public class DialogReCheck extends DTDialog {

    private static final String TAG = "DialogDelRoom";
    private LinearLayout ll_choose_list;
    private TextView tv_message, tv_title;
    private Button bt_ok,bt_cancel,bt_center;

    public DialogReCheck(Context context) {
        super(context);
        View dialogView = View.inflate(context, R.layout.dialog_room_del, null);
        tv_title =  ViewUtil.findViewById(dialogView, R.id.title);
        tv_message = ViewUtil.findViewById(dialogView, R.id.message);
        // The message starts centred, and setMessageGravity can override it later.
        tv_message.setGravity(Gravity.CENTER);
        bt_ok = ViewUtil.findViewById(dialogView, R.id.bt_ok);
        bt_cancel = ViewUtil.findViewById(dialogView, R.id.bt_cancel);
        bt_center = ViewUtil.findViewById(dialogView, R.id.bt_center);
        ll_choose_list = ViewUtil.findViewById(dialogView, R.id.ll_choose_list);
        setView(dialogView);
    }

    public TextView getMessageTextView() {
        return tv_message;
    }
    /**
     * A null or empty title leaves the title view as the layout set it and only logs.
     */
    public DialogReCheck setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }else{
            LogUtil.i(TAG, "title  is  null  !!");
        }
        return this;
    }
    /**
     * Plain text only; unlike DialogProjectMessage, no HTML is parsed here.
     */
    public DialogReCheck updateMessage(String message) {
        tv_message.setText(message);
        return this;
    }

    public DialogReCheck updateMessage(@StringRes int message) {
        tv_message.setText(message);
        return this;
    }
    public DialogReCheck setMessageColor(@ColorInt int color) {
        tv_message.setTextColor(color);
        return this;
    }
    public DialogReCheck setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
        return this;
    }

    /**
     * Setting the text of either side button also shows their shared row, so callers never show
     * the row themselves.
     */
    public DialogReCheck setPositiveText(@StringRes int positiveText) {
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_ok.setText(positiveText);
        return this;
    }
    /**
     * Colour setters change no visibility, so a colour alone does not bring the button row up.
     */
    public DialogReCheck setPositiveTextColor(@ColorInt int color) {
        bt_ok.setTextColor(color);
        return this;
    }
    public DialogReCheck setNegativeText(@StringRes int NagativeText) {
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_cancel.setText(NagativeText);
        return this;
    }
    public DialogReCheck setNegativeTextColor(@ColorInt int color) {
        bt_cancel.setTextColor(color);
        return this;
    }
    /**
     * The centre button is outside that row's visibility handling; this setter and its listener
     * setter are what make it visible.
     */
    public DialogReCheck setCenterText(@StringRes int CenterText) {
        bt_center.setVisibility(View.VISIBLE);
        bt_center.setText(CenterText);
        return this;
    }

    /**
     * A null listener changes nothing, not even the row's visibility.
     */
    public DialogReCheck setOnPositiveClickListener(View.OnClickListener l) {
        if (l != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_ok.setOnClickListener(l);
        }
        return this;
    }

    public DialogReCheck setOnNegativeClickListener(View.OnClickListener l) {
        if (l != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_cancel.setOnClickListener(l);
        }
        return this;
    }
    public DialogReCheck setOnCenterClickListener(View.OnClickListener l) {
        if (l != null) {
            bt_center.setVisibility(View.VISIBLE);
            bt_center.setOnClickListener(l);
        }
        return this;
    }
}
