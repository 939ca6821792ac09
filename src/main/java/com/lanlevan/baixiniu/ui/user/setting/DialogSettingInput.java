/*
 * A reusable dialog with a title, one text field and cancel and OK buttons, set up through chained
 * setters that each return the dialog. The buttons only report to the ClickActionListener. OK
 * passes the field's current text, which may be empty. Neither button closes the dialog, so the
 * listener must call dismiss. The soft keyboard is raised on show unless that is turned off, and
 * it is hidden in dismiss, onDismiss and onCancel.
 */
package com.lanlevan.baixiniu.ui.user.setting;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.ViewUtil;

public class DialogSettingInput extends DTDialog implements View.OnClickListener {

    private ClickActionListener clickActionListener;
    /**
     * Defaults to true. Only read in show, so it must be set before the dialog is shown.
     */
    private boolean autoShowKeyBoard = true;

    public DialogSettingInput(Context context) {
        super(context);
        setWidthPercentage(0.8F);
        setCanceledOnTouchOutside(true);
        setView(View.inflate(context, R.layout.dialog_setting_message_input, null));

        ((View) findViewById(R.id.bt_cancel)).setOnClickListener(this);
        ((View) findViewById(R.id.bt_ok)).setOnClickListener(this);
    }

    public DialogSettingInput setAutoShowKeyBoard(boolean autoShowKeyBoard) {
        this.autoShowKeyBoard = autoShowKeyBoard;
        return this;
    }

    public DialogSettingInput setTitle(String title) {
        ((TextView) findViewById(R.id.titleText)).setText(title);
        return this;
    }

    public DialogSettingInput setTitle(@StringRes int resId) {
        ((TextView) findViewById(R.id.titleText)).setText(resId);
        return this;
    }

    public DialogSettingInput setHint(String hint) {
        ((EditText) findViewById(R.id.editText)).setHint(hint);
        return this;
    }

    public DialogSettingInput setHint(@StringRes int resId) {
        ((EditText) findViewById(R.id.editText)).setHint(resId);
        return this;
    }

    /**
     * Replaces every filter on the field with a single length filter. For example, 20 stops input
     * after 20 characters.
     */
    public DialogSettingInput setInputMaxLength(int maxLength) {
        ((EditText) findViewById(R.id.editText)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public DialogSettingInput setClickActionListener(ClickActionListener actionListener) {
        this.clickActionListener = actionListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // With no listener set, both buttons do nothing and the field is not read.
                if (clickActionListener != null) {
                    clickActionListener.clickCancel();
                }
                break;

            case R.id.bt_ok:
                if (clickActionListener != null) {
                    EditText editText = (EditText) findViewById(R.id.editText);
                    String txt = editText.getText().toString();
                    clickActionListener.clickConfirm(txt);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the field is on screen before the keyboard is requested.
        if (autoShowKeyBoard) {
            ViewUtil.showSoftKeyboard((EditText) findViewById(R.id.editText), null);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field is still attached.
        // onDismiss and onCancel repeat the call for those callbacks.
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
        super.dismiss();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
    }

    @Override
    public void onCancel() {
        super.onCancel();
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
    }

    public interface ClickActionListener {
        void clickCancel();

        void clickConfirm(String textInput);
    }
}
