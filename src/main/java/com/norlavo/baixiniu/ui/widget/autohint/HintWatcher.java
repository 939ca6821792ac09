/*
 * Base for objects that check a hint string and push a suffix into a SuffixEditText; subclasses
 * implement check and use diff to test prefixes.
 */
package com.norlavo.baixiniu.ui.widget.autohint;

public abstract class HintWatcher {

    // 自动补全的ExitText
    private SuffixEditText mEditText;

    public HintWatcher(SuffixEditText editText) {
        mEditText = editText;
    }

    /**
     * Returns s.length() when s is a prefix of leftStuff, otherwise -1: diff("ab", "abc") gives 2,
     * diff("ax", "abc") gives -1.
     */
    protected int diff(String s, String leftStuff) {
        if (s.length() > leftStuff.length()) {
            return -1;
        } else {
            int i;
            for (i = 0; i < s.length(); ++i) {
                if (s.charAt(i) != leftStuff.charAt(i)) {
                    return -1;
                }
            }
            return i;
        }
    }

    protected void setSuffix(String suffix) {
        if (mEditText != null) {
            mEditText.setSuffix(suffix);
        }
    }

    public abstract void check(String hint);
}
