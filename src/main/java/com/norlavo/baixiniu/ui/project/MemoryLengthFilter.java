/*
 * Caps text by a weighted length, where chars below 128 weigh 1 and all others weigh 2. filter
 * first weighs the existing text outside the range being replaced. It then takes incoming
 * characters until the total would pass maxLen, and passes the computed weight to an optional
 * listener before returning.
 */
package com.norlavo.baixiniu.ui.project;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Limits input by memory length: characters below 128 count as 1, all others as 2.
 */
public class MemoryLengthFilter implements InputFilter {

    /**
     * Weighted limit. A total equal to maxLen is still accepted; only going past it truncates.
     */
    private int maxLen;
    private OnTextLengthChanged onTextLengthChanged;

    public MemoryLengthFilter(int maxLen) {
        this.maxLen = maxLen;
    }

    public void setOnTextLengthChanged(OnTextLengthChanged onTextLengthChanged) {
        this.onTextLengthChanged = onTextLengthChanged;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dindex = 0;
        int count = 0;

        // Weighs dest, leaving out any span being replaced by non-empty source, and stops as soon
        // as the total passes maxLen.
        while (count <= maxLen && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            // dindex has already been advanced, so this skips the character at dindex - 1 when
            // that index lies in [dstart, dend).
            if (dindex > dstart && dindex <= dend && !TextUtils.isEmpty(source)) continue;
            if (c < 128) {
                count++;
            } else {
                count += 2;
            }
        }

        if (count > maxLen) {
            int ret = dindex - 1;
            setTextChangeCallback(count);
            return dest.subSequence(0, ret);
        }

        int sindex = 0;
        while (count <= maxLen && sindex < source.length()) {
            char c = source.charAt(sindex++);
            if (c < 128) {
                count++;
            } else {
                count += 2;
            }
        }

        if (count > maxLen) {
            // The last character taken pushed the total over, so it is dropped and its weight
            // removed. E.g. maxLen 20, existing weight 19, source "ab": a makes 20, b makes 21,
            // sindex 2 becomes 1, count becomes 20, and only "a" is kept.
            sindex--;

            if (!TextUtils.isEmpty(source)) {
                char lastChar = source.charAt(sindex);
                count = (lastChar < 128) ? (count - 1) : (count - 2);
            }
        }

        // For deletions (empty source), the reported weight is dest's weight minus the deleted
        // range.
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(dest)) {
            for (int i = dstart; i < dend; i++) {
                char lastChar = dest.charAt(i);
                count = (lastChar < 128) ? (count - 1) : (count - 2);
            }
        }

        CharSequence cs = source.subSequence(0, sindex);
        setTextChangeCallback(count);
        return cs;
    }

    private void setTextChangeCallback(int len) {
        if (onTextLengthChanged != null) onTextLengthChanged.onTextMemoryLengthChanged(len);
    }

    public interface OnTextLengthChanged {
        void onTextMemoryLengthChanged(int len);
    }
}
