package com.norlavo.baixiniu.ui.project.edit;

import com.lanlevan.module.dialog.DTDialog;

/**
 * Callback fired with the dialog when its shelf-change action runs.
 */
public interface IShelfChangeCallback {
    void onShelfChangeEvent(DTDialog dialog);
}
