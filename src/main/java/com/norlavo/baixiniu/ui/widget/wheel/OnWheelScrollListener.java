package com.norlavo.baixiniu.ui.widget.wheel;

/**
 * 滚轮滚动的监听器
 */
public interface OnWheelScrollListener {

    /**
     * 滚动启动时的回调
     *
     * @param wheel  滚轮View
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时的回调
     *
     * @param wheel  滚轮View
     */
    void onScrollingFinished(WheelView wheel);
}
