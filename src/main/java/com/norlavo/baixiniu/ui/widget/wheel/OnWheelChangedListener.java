package com.norlavo.baixiniu.ui.widget.wheel;

/**
 * 滚轮改变的监听器
 */
public interface OnWheelChangedListener {

    /**
     * 当前项的改变回调
     *
     * @param view      滚轮View
     * @param oldValue  旧项
     * @param newValue  新项
     */
    void onChanged(WheelView view, int oldValue, int newValue);
}
