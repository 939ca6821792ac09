/*
 * Callback interface with one no-argument method for implementers.
 */
package com.lanlevan.baixiniu.ui.project.data;

public interface EmptyActionCallback {
    void onActionButtonClicked();
}
