/*
 * Single-method callback interface; OnClickOK carries the reaction to an OK click.
 */
package com.lanlevan.module.permission;

/**
 * 权限设置提示对话框的回调
 */
public interface PermissionDialogCallback {

    void OnClickOK();
}
