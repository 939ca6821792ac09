/*
 * Receives the three selected values on confirm, or a cancel notice.
 */
package com.lanlevan.baixiniu.ui.widget.wheel;

/**
 * wheelView点击监听
 */

public interface OnWheelClickListener<T> {

    void onSelected(T t, T t2, T t3);

    void onCancel();
}
