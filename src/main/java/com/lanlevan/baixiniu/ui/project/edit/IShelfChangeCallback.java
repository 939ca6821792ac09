/*
 * Callback that receives the dialog in which a put-on-shelf or take-off-shelf action was chosen.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import com.lanlevan.module.dialog.DTDialog;

/**
 * 上下架回调
 */
public interface IShelfChangeCallback {
    void onShelfChangeEvent(DTDialog dialog);
}
