/*
 * Builds a confirmation dialog with an optional title, a message and up to three buttons,
 * configured through chainable setters that each return the dialog. The title becomes visible only
 * when given non-empty text. The positive and negative buttons appear by revealing their shared
 * container once either gets text or a listener, while the center button is revealed on its own.
 * Until then, what shows comes from the layout.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;

public class DialogReCheck extends DTDialog {
    private static final String TAG = "DialogDelRoom";

    private TextView tv_title,tv_message;
    private LinearLayout ll_choose_list;
    private Button bt_ok;
    private Button bt_cancel;
    private Button bt_center;


    public DialogReCheck(Context context) {
        super(context);
        View view = View.inflate(
                context,
                R.layout.dialog_room_del,
                null);
        tv_title = ViewUtil.findViewById(
                view,
                R.id.title);
        tv_message = ViewUtil.findViewById(
                view,
                R.id.message);
        tv_message.setGravity(Gravity.CENTER);
        bt_ok = ViewUtil.findViewById(
                view,
                R.id.bt_ok);
        bt_cancel = ViewUtil.findViewById(
                view,
                R.id.bt_cancel);
        bt_center = ViewUtil.findViewById(
                view,
                R.id.bt_center);
        ll_choose_list = ViewUtil.findViewById(
                view,
                R.id.ll_choose_list);
        setView(view);
    }
    public TextView getMessageTextView(){
        return tv_message;
    }
    public DialogReCheck setTitle(String text) {

        // Null or empty text only logs; any title set earlier stays as it was.
        if(!TextUtils.isEmpty(text)) {
            tv_title.setText(text);
            tv_title.setVisibility(View.VISIBLE);

        }
        else
            LogUtil.i(TAG,"title  is  null  !!");
        return this;
    }

    public DialogReCheck updateMessage(String text) {
        // Plain String text carries no styling.
        tv_message.setText(text);
        return this;
    }
    public DialogReCheck updateMessage(Spanned text) {
        // Spans in the text, such as those from Html.fromHtml, are kept and rendered.
        tv_message.setText(text);
        return this;
    }

    public DialogReCheck updateMessage(@StringRes int stringResId) {
        tv_message.setText(stringResId);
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

    public DialogReCheck setPositiveText(@StringRes int stringResId) {
        // Revealing ll_choose_list, not the button alone, is what makes this side show.
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_ok.setText(stringResId);
        return this;
    }

    public DialogReCheck setPositiveTextColor(@ColorInt int color) {
        // Color setters change no visibility; pair them with a text or listener setter for the
        // button to appear.
        bt_ok.setTextColor(color);
        return this;
    }
    public DialogReCheck setNegativeText(@StringRes int stringResId) {
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_cancel.setText(stringResId);
        return this;
    }

    public DialogReCheck setNegativeTextColor(@ColorInt int color) {
        bt_cancel.setTextColor(color);
        return this;
    }
    public DialogReCheck setCenterText(@StringRes int stringResId) {
        // Shown directly, without touching ll_choose_list.
        bt_center.setVisibility(View.VISIBLE);
        bt_center.setText(stringResId);
        return this;
    }
    public DialogReCheck setOnPositiveClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so neither the listener nor the visibility changes.
        if (listener != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }

    public DialogReCheck setOnNegativeClickListener(View.OnClickListener listener) {
        if (listener != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_cancel.setOnClickListener(listener);
        }
        return this;
    }
    public DialogReCheck setOnCenterClickListener(View.OnClickListener listener) {
        // As with the other listeners, null changes nothing; a real listener also makes the center
        // button visible.
        if (listener != null) {
            bt_center.setVisibility(View.VISIBLE);
            bt_center.setOnClickListener(listener);
        }
        return this;
    }
}
