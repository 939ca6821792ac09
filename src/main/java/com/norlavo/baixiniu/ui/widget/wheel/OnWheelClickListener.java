/*
 * Callback for cancelling a wheel picker or confirming its three values.
 */
package com.norlavo.baixiniu.ui.widget.wheel;

/**
 * 滚轮点击的监听器
 */
public interface OnWheelClickListener<T> {

    void onCancel();

    void onSelected(T itemTitleId, T chapterTitleId, T  sectionTitleId);

}
