package com.lanlevan.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.module.R;

/**
 * 对话框基类: 无标题、透明背景, 宽度按屏幕宽度的百分比设置, 可设置显示位置
 * <p>
 * 子类可覆写 onResume / onPause / onDismiss / onCancel / onDestroy / onSaveInstanceState(Bundle)
 */
public class DTDialog extends Dialog {

    private float widthPercentage = 0.8f;
    private int gravity = Gravity.CENTER;

    public DTDialog(Context context) {
        super(context, R.style.DTDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateWindowAttributes();
    }

    public void setView(View view) {
        setContentView(view);
        updateWindowAttributes();
    }

    public void setView(@LayoutRes int layoutResId) {
        setContentView(layoutResId);
        updateWindowAttributes();
    }

    /**
     * 对话框宽度占屏幕宽度的比例, 例如 0.85f
     */
    public void setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
        updateWindowAttributes();
    }

    /**
     * 对话框在屏幕中的位置, 例如 Gravity.BOTTOM
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        updateWindowAttributes();
    }

    private void updateWindowAttributes() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthPercentage);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onResume();
    }

    @Override
    protected void onStop() {
        onPause();
        super.onStop();
        onDismiss();
        onDestroy();
    }

    @Override
    public void cancel() {
        onCancel();
        super.cancel();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        onSaveInstanceState(bundle);
        return bundle;
    }

    /**
     * 对话框显示时
     */
    public void onResume() {
    }

    /**
     * 对话框关闭前
     */
    public void onPause() {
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

    public void onSaveInstanceState(Bundle outState) {
    }
}
