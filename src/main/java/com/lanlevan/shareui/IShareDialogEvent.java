package com.lanlevan.shareui;

import com.lanlevan.module.dialog.DTDialog;

/**
 * 分享对话框中选中分享平台的回调
 */
public interface IShareDialogEvent {

    /**
     * @param type   选中的分享类型
     * @param dialog 发出事件的对话框
     */
    void onDialogEvent(int type, DTDialog dialog);
}
