/*
 * Two login modes: main account and child account.
 */
package com.lanlevan.baixiniu.ui.user.account;

public enum LoginMode {

    /**
     * 主账号登录
     */
    MainCount,
    /**
     * 子账号登录
     */
    ChildCount;


}
