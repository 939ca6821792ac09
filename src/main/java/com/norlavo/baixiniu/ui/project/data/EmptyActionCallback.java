/*
 * Single-method listener for an action-button click, with no arguments or result.
 */
package com.norlavo.baixiniu.ui.project.data;

public interface EmptyActionCallback {
    void onActionButtonClicked();
}
