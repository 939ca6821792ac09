/*
 * Notified once a login flow ends, with no indication of success or failure.
 */
package com.lanlevan.dtshare.core;

/**
 * 登录流程结束(成功或失败)时的回调
 */
public interface ILoginFinishCallback {
    void loginFinishCallBack();
}
