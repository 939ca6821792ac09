package com.norlavo.baixiniu.ui.widget.wheel;

/**
 * 滚轮点击的监听器
 */
public interface OnWheelClickedListener {

    /**
     * 通过元素点击监听器回调
     *
     * @param wheel      滚轮View
     * @param itemIndex  元素下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
