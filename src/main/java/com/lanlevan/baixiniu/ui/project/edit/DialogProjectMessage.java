/*
 * Single-button message dialog. The constructor inflates the layout, centres the message text and
 * keeps references to the message and OK views. Chainable setters then change the text, its colour
 * and gravity, and the button's label, colour and click listener before the dialog is shown.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.HtmlTagHandler;
import com.lanlevan.module.libs.ViewUtil;

/**
 * 项目检测------项目信息太少
 */
public class DialogProjectMessage extends DTDialog {

    private static final String TAG = "DialogDelRoom";
    private TextView tv_message;
    private Button bt_ok;

    public DialogProjectMessage(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_project_check_perfect, null);
        tv_message = ViewUtil.findViewById(view, R.id.message);
        tv_message.setGravity(Gravity.CENTER);
        bt_ok = ViewUtil.findViewById(view, R.id.bt_ok);
        setView(view);
    }

    public TextView getMessageTextView() {
        return tv_message;
    }

    /**
     * The first setText is replaced at once, so the text shown is the message parsed as HTML, with
     * HtmlTagHandler receiving tags the stock parser does not handle.
     */
    public DialogProjectMessage updateMessage(String message) {
        tv_message.setText(message);
        tv_message.setText(Html.fromHtml(message,null,new HtmlTagHandler()));
        return this;
    }

    /**
     * A string resource is shown as plain text, without HTML parsing.
     */
    public DialogProjectMessage updateMessage(@StringRes int message) {
        tv_message.setText(message);
        return this;
    }

    public DialogProjectMessage setMessageColor(@ColorInt int color) {
        tv_message.setTextColor(color);
        return this;
    }
    public DialogProjectMessage setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
        return this;
    }
    public DialogProjectMessage setPositiveText(@StringRes int positiveText) {
        bt_ok.setText(positiveText);
        return this;
    }
    public DialogProjectMessage setPositiveTextColor(@ColorInt int color) {
        bt_ok.setTextColor(color);
        return this;
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public DialogProjectMessage setOnPositiveClickListener(View.OnClickListener l) {
        if (l != null) {
            bt_ok.setOnClickListener(l);
        }
        return this;
    }
}
