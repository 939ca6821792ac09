/*
 * Typed view lookup, soft keyboard show and hide, and a recursive pass that reloads TextView text
 * from string resource names stored in their tags.
 */
package com.lanlevan.module.libs;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * View 工具: 查找控件, 软键盘, 界面文字刷新
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static void showSoftKeyboard(View view, ResultReceiver resultReceiver) {
        // Focus is requested first so the input method has a focused view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request that the system may decline; the receiver, if given,
            // is told the outcome.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides whatever input method is attached to the view's window, identified by its
            // window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 语言切换后刷新文字: tag 为字符串资源名的 TextView 重新取该资源的文字
     */
    public static void chanViewText(View view) {
        // Depth-first walk over the view tree. Only TextViews whose tag is a String are updated.
        if (view == null) {
            return;
        }
        if (view instanceof TextView && view.getTag() instanceof String) {
            Context context = view.getContext();
            int id = context.getResources().getIdentifier((String) view.getTag(), "string", context.getPackageName());
            // A tag that names no string resource leaves the text unchanged.
            if (id != 0) {
                ((TextView) view).setText(id);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                chanViewText(group.getChildAt(i));
            }
        }
    }
}
