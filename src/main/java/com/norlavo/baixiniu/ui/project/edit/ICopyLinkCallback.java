package com.norlavo.baixiniu.ui.project.edit;

import com.lanlevan.module.dialog.DTDialog;

/**
 * Callback fired with the dialog when its copy-link action runs.
 */
public interface ICopyLinkCallback {
    void onCopyLinkEvent(DTDialog dialog);
}
