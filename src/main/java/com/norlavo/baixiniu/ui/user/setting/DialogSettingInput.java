/*
 * Shows a title, one text field, and cancel and OK buttons in a dialog that touching outside does
 * not close. Setters return the dialog for chaining. The buttons only report to a
 * ClickActionListener, which must close the dialog itself. The keyboard opens on show when enabled
 * and is hidden on every dismiss or cancel path.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.ViewUtil;

/**
 *  带输入框的设置对话框
 */
public class DialogSettingInput extends DTDialog implements View.OnClickListener {

    private ClickActionListener clickActionListener;
    private boolean autoShowKeyBoard = true;

    public DialogSettingInput(Context context) {
        super(context);
        setWidthPercentage(0.8f);
        setCanceledOnTouchOutside(false);
        // The layout must be set before the lookups below, which find the buttons inside it.
        setView(View.inflate(context, R.layout.dialog_setting_message_input, null));

        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    public DialogSettingInput setAutoShowKeyBoard(boolean autoShowKeyBoard) {
        this.autoShowKeyBoard = autoShowKeyBoard;
        return this;
    }

    public DialogSettingInput setTitle(String text) {
        ((TextView) findViewById(R.id.titleText)).setText(text);
        return this;
    }

    public DialogSettingInput setTitle(@StringRes int textId) {
        ((TextView) findViewById(R.id.titleText)).setText(textId);
        return this;
    }

    public DialogSettingInput setHint(String text) {
        ((EditText) findViewById(R.id.editText)).setHint(text);
        return this;
    }

    public DialogSettingInput setHint(@StringRes int textId) {
        ((EditText) findViewById(R.id.editText)).setHint(textId);
        return this;
    }

    /**
     * Replaces any existing filters with one MemoryLengthFilter given twice the requested length,
     * so 10 becomes 20.
     */
    public DialogSettingInput setInputMaxLength(int realLength) {
        ((EditText) findViewById(R.id.editText)).setFilters(new InputFilter[]{new MemoryLengthFilter(realLength * 2)});
        return this;
    }

    public DialogSettingInput setClickActionListener(ClickActionListener listener) {
        this.clickActionListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing, and neither button dismisses the dialog.
        switch (v.getId()) {
            case R.id.bt_cancel:
                if (clickActionListener != null)
                    clickActionListener.clickCancel();
                break;
            case R.id.bt_ok:
                if (clickActionListener != null) {
                    EditText editText = (EditText) findViewById(R.id.editText);
                    // Text is passed as typed, without trimming, and may be empty.
                    clickActionListener.clickConfirm(editText.getText().toString());
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested only after super.show() has put the dialog on screen.
        if (autoShowKeyBoard)
            ViewUtil.showSoftKeyboard((EditText) findViewById(R.id.editText), null);

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog closes, in each of dismiss, onDismiss and
        // onCancel.
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
        super.dismiss();
    }

    @Override
    public void onDismiss() {
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
        super.onDismiss();
    }

    @Override
    public void onCancel() {
        ViewUtil.hideSoftKeyboard((EditText) findViewById(R.id.editText));
        super.onCancel();
    }

    public interface ClickActionListener {
        void clickCancel();

        void clickConfirm(String inputText);
    }

}
