/*
 * Shows a message dialog with a single button, configured through chainable setters that each
 * return the dialog. The layout is inflated once in the constructor and the message starts
 * centered.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.HtmlTagHandler;
import com.lanlevan.module.libs.ViewUtil;

public class DialogProjectMessage extends DTDialog {
    private static final String TAG = "DialogDelRoom";

    private TextView tv_message;
    private Button bt_ok;

    public DialogProjectMessage(Context context) {
        super(context);
        View view = View.inflate(
                context,
                R.layout.dialog_project_check_perfect,
                null);

        tv_message = ViewUtil.findViewById(
                view,
                R.id.message);
        tv_message.setGravity(Gravity.CENTER);
        bt_ok = ViewUtil.findViewById(
                view,
                R.id.bt_ok);

        setView(view);
    }


    /**
     * Gives direct access to the message view for settings the chainable setters do not cover.
     */
    public TextView getMessageTextView() {
        return tv_message;
    }

    public DialogProjectMessage updateMessage(String text) {
        tv_message.setText(text);
        // The string is parsed as HTML, with an HtmlTagHandler passed for tags Html does not
        // handle itself, so markup is rendered rather than shown as text.
        tv_message.setText(Html.fromHtml(text, null, new HtmlTagHandler()));
        return this;
    }

    public DialogProjectMessage updateMessage(@StringRes int stringResId) {
        // Resource text is shown as is, with no HTML parsing.
        tv_message.setText(stringResId);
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

    public DialogProjectMessage setPositiveText(@StringRes int stringResId) {
        bt_ok.setText(stringResId);
        return this;
    }

    public DialogProjectMessage setPositiveTextColor(@ColorInt int color) {
        bt_ok.setTextColor(color);
        return this;
    }

    public DialogProjectMessage setOnPositiveClickListener(View.OnClickListener listener) {
        // A null listener is ignored, leaving any earlier listener in place.
        if (listener != null) {
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }
}
