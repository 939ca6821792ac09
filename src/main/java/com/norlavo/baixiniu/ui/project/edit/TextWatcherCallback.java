/*
 * Adapts TextWatcher into a single callback for one EditText. Subclasses implement only the
 * two-argument onTextChanged, and the other two events do nothing.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class TextWatcherCallback implements TextWatcher {
    private EditText editText;

    public TextWatcherCallback(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change event is forwarded. It passes the EditText given to the
        // constructor together with the final text.
        onTextChanged(editText, s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    abstract void onTextChanged(EditText editText, CharSequence s);
}
