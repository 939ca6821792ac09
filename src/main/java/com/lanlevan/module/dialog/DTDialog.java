/*
 * Wraps an Android Dialog built with the R.style.DTDialog theme and forwards its lifecycle to
 * overridable hook methods. The inner Dialog subclass maps its onCreate to onCreate, onStart to
 * onResume and onStop to onPause, and it passes the saved-state bundle through to
 * onSaveInstanceState. The dismiss and cancel listeners are installed once, in the constructor,
 * and call the hooks around any listener the caller stored. Width and gravity live in fields and
 * are written to the window each time content, width or gravity changes. All setters return this,
 * so calls can be chained.
 */
package com.lanlevan.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.module.R;

/**
 * 对话框基类: 内部持有一个无标题、透明背景的 Dialog, 宽度按屏幕宽度的百分比设置, 可设置显示位置。
 * 设置方法返回自身, 可以链式调用。
 * <p>
 * 子类可覆写 onCreate / onResume / onPause / onSaveInstanceState / onDismiss / onCancel / onDestroy
 */
public class DTDialog {

    /**
     * Only used to read display metrics for the width, and returned by getContext.
     */
    private final Context context;
    private final Dialog dialog;
    /**
     * Fraction of the screen width given to the dialog; with this default, a 1080 px wide screen
     * gives an 864 px dialog.
     */
    private float widthPercentage = 0.8f;
    private int gravity = Gravity.CENTER;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * The constructor sets no content view, so the no-title feature can still be requested here.
     * Android requires that request before setContentView.
     */
    public DTDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.DTDialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                DTDialog.this.onCreate(savedInstanceState);
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Runs on every onStart, so it fires each time the dialog is shown, not only the
                // first time.
                DTDialog.this.onResume();
            }

            @Override
            protected void onStop() {
                // The hook runs before super.onStop, while the dialog is still in its stopping
                // state.
                DTDialog.this.onPause();
                super.onStop();
            }

            @Override
            public Bundle onSaveInstanceState() {
                // The subclass writes into the same bundle the framework produced, and that bundle
                // is returned.
                Bundle bundle = super.onSaveInstanceState();
                DTDialog.this.onSaveInstanceState(bundle);
                return bundle;
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These two listeners take the Dialog's own listener slots. Setting listeners directly on
        // getDialog() would replace them and skip the hooks, so external listeners go through
        // setOnDismissListener and setOnCancelListener on this class.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DTDialog.this.onDismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
                // onDestroy runs last, after onDismiss and the external listener have both run.
                DTDialog.this.onDestroy();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DTDialog.this.onCancel();
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialogInterface);
                }
            }
        });
        // Applies the default 0.8 width and centered gravity even if no setter is ever called.
        updateWindowAttributes();
    }

    public Context getContext() {
        return context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public DTDialog setView(View view) {
        dialog.setContentView(view);
        // The width and gravity are reapplied after the content changes.
        updateWindowAttributes();
        return this;
    }

    public DTDialog setView(@LayoutRes int layoutResId) {
        dialog.setContentView(layoutResId);
        updateWindowAttributes();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result. Returns null if no content is set or the id is not present.
        return (T) dialog.findViewById(id);
    }

    /**
     * 对话框宽度占屏幕宽度的比例, 例如 0.85f
     */
    public DTDialog setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
        updateWindowAttributes();
        return this;
    }

    /**
     * 对话框在屏幕中的位置, 例如 Gravity.BOTTOM
     */
    public DTDialog setGravity(int gravity) {
        this.gravity = gravity;
        updateWindowAttributes();
        return this;
    }

    /**
     * If the dialog has no window, nothing is changed. Otherwise width is screen width times the
     * percentage, truncated by the int cast (1081 px * 0.8 = 864.8, giving 864), and height wraps
     * the content.
     */
    private void updateWindowAttributes() {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Display metrics are read at call time, so after a rotation the width is only recomputed
        // when a setter runs again.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthPercentage);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    public DTDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DTDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DTDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Stored rather than set on the Dialog; the inner dismiss listener calls it. Passing null
        // simply disables it.
        this.onDismissListener = listener;
        return this;
    }

    public DTDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 第一次显示时, 内容 View 已设置
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 对话框显示时
     */
    public void onResume() {
    }

    /**
     * 对话框关闭时
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 对话框已关闭
     */
    public void onDismiss() {
    }

    /**
     * 对话框被取消(返回键、点击外部)
     */
    public void onCancel() {
    }

    /**
     * 对话框关闭后释放资源
     */
    public void onDestroy() {
    }
}
