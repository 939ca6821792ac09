package com.norlavo.baixiniu.ui.project.edit;

import com.lanlevan.module.dialog.DTDialog;

/**
 * Callback fired with the dialog when its delete action is clicked.
 */
public interface IDelCallback {
    void onClickDelEvent(DTDialog dialog);
}
