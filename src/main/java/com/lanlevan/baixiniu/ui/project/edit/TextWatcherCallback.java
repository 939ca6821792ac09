/*
 * Text watcher base that ignores the before and during events. After each edit it passes the
 * watched EditText and its new text to a subclass's onTextChanged, so one subclass can tell fields
 * apart.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 文本监听回调
 */
public abstract class TextWatcherCallback implements TextWatcher {

    private EditText editText;

    public TextWatcherCallback(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(editText, s);
    }

    abstract void onTextChanged(EditText editText, CharSequence s);
}
