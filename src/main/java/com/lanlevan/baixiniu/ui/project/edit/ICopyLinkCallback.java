/*
 * Callback that receives the dialog in which a link-copy action was triggered.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import com.lanlevan.module.dialog.DTDialog;

/**
 * 复制链接回调
 */
public interface ICopyLinkCallback {
    void onCopyLinkEvent(DTDialog dialog);
}
