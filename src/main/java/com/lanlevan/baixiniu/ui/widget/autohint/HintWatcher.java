/*
 * Base for autocomplete checkers: subclasses implement check and push a suggested suffix to the
 * SuffixEditText, using diff to test whether the input starts with a candidate.
 */
package com.lanlevan.baixiniu.ui.widget.autohint;

/**
 * 用于实现自动补全
 */

public abstract class HintWatcher {

    private SuffixEditText mEditText;

    public HintWatcher(SuffixEditText suffixEditText) {
        mEditText = suffixEditText;
    }

    /**
     * 实现文本填充算法
     * @param content
     */
    public abstract void check(String content);

    /**
     * 比较输入的文字和填充文字的内容
     * @param fill
     * @param input
     * @return
     */
    protected int diff(String fill, String input) {
        // Returns fill's length when input starts with fill, else -1. For example, fill "ab" with
        // input "abc" gives 2.
        if (fill.length() > input.length()) {
            return -1;
        }
        int commonLength;
        for (commonLength = 0; commonLength < fill.length(); commonLength++) {
            if (fill.charAt(commonLength) != input.charAt(commonLength)) {
                return -1;
            }
        }
        return commonLength;
    }

    /**
     * 设置填充的文字内容
     * @param fill
     */
    protected void setSuffix(String fill) {
        if (mEditText != null) {
            mEditText.setSuffix(fill);
        }
    }
}
