package com.norlavo.baixiniu.ui.user.account;

/**
 * Title:       LoginMode
 * Description: 登录模式
 */
public enum LoginMode {

    /**
     * 主账号
     */
    MainCount,

    /**
     * 子账号
     */
    ChildCount;

}
