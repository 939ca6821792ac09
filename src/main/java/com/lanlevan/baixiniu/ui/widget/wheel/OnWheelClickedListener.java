package com.lanlevan.baixiniu.ui.widget.wheel;

/**
 * Wheel item click listener, user by menu view.
 */
public interface OnWheelClickedListener {
    /**
     * WheelMenuView stores itemIndex as the position it reports on confirm.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
