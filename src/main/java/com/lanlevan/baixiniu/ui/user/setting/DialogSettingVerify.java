/*
 * A two-button confirmation dialog with a title, an icon and a message set through chained
 * setters, plus a cancel button. Both buttons are forwarded to one ClickActionListener, as
 * clickCancel or clickConfirm. The dialog closes itself on neither, so the listener decides
 * whether to dismiss. Touching outside closes it without calling either method.
 */
package com.lanlevan.baixiniu.ui.user.setting;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;

public class DialogSettingVerify extends DTDialog implements View.OnClickListener {

    private ClickActionListener clickActionListener;

    public DialogSettingVerify(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        setView(View.inflate(context, R.layout.dialog_setting_message_verify, null));

        ((View) findViewById(R.id.bt_cancel)).setOnClickListener(this);
        ((View) findViewById(R.id.bt_ok)).setOnClickListener(this);
    }

    public DialogSettingVerify setTitle(String title) {
        ((TextView) findViewById(R.id.titleText)).setText(title);
        return this;
    }

    public DialogSettingVerify setTitle(@StringRes int resId) {
        ((TextView) findViewById(R.id.titleText)).setText(resId);
        return this;
    }

    public DialogSettingVerify setImageIconResource(@DrawableRes int resId) {
        ((ImageView) findViewById(R.id.imageIcon)).setImageResource(resId);
        return this;
    }

    public DialogSettingVerify setMessage(String message) {
        ((TextView) findViewById(R.id.messageTextView)).setText(message);
        return this;
    }

    /**
     * Holds a single listener: a later call replaces it, and null leaves both buttons doing
     * nothing.
     */
    public DialogSettingVerify setClickActionListener(ClickActionListener listener) {
        this.clickActionListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id, and the cancel and OK checks are separate, so a missing
        // listener is skipped for either one.
        switch (v.getId()) {
            case R.id.bt_cancel:
                if (clickActionListener != null) {
                    clickActionListener.clickCancel();
                }
                break;

            case R.id.bt_ok:
                if (clickActionListener != null) {
                    clickActionListener.clickConfirm();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Callers must implement both methods, and each callback is where the dialog should be
     * dismissed if it is to close.
     */
    public interface ClickActionListener {
        void clickCancel();

        void clickConfirm();
    }
}
