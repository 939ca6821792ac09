/*
 * A one-button message dialog with a title, an icon and a message, each set through a chained
 * setter that returns the dialog. Tapping OK only calls the listener's clickConfirm. The dialog
 * does not close itself on OK, though touching outside it closes it.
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

public class DialogSettingTip extends DTDialog implements View.OnClickListener {

    private ClickActionListener clickActionListener;

    public DialogSettingTip(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        setView(View.inflate(context, R.layout.dialog_setting_message_tip, null));

        ((View) findViewById(R.id.bt_ok)).setOnClickListener(this);
    }

    public DialogSettingTip setTitle(String title) {
        ((TextView) findViewById(R.id.titleText)).setText(title);
        return this;
    }

    public DialogSettingTip setTitle(@StringRes int resId) {
        ((TextView) findViewById(R.id.titleText)).setText(resId);
        return this;
    }

    public DialogSettingTip setImageIconResource(@DrawableRes int resId) {
        ((ImageView) findViewById(R.id.imageIcon)).setImageResource(resId);
        return this;
    }

    public DialogSettingTip setMessage(String message) {
        ((TextView) findViewById(R.id.messageTextView)).setText(message);
        return this;
    }

    /**
     * Holds a single listener: a later call replaces it, and null leaves OK doing nothing.
     */
    public DialogSettingTip setClickActionListener(ClickActionListener listener) {
        this.clickActionListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Without a listener the OK button has no effect, because the caller is left to
                // dismiss the dialog.
                if (clickActionListener != null) {
                    clickActionListener.clickConfirm();
                }
                break;

            default:
                break;
        }
    }

    public interface ClickActionListener {
        void clickConfirm();
    }
}
