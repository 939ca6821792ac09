/*
 * Receives the outcome of a third-party login: success with the user info, cancellation, a
 * progress step once authorization is done, failure with a reason and message, or a missing app
 * identified by loginType.
 */
package com.lanlevan.dtshare.core;

import com.lanlevan.module.net.user.MineDetailInfo;

/**
 * 第三方登录结果回调
 */
public interface DTLoginCallback {

    /**
     * 登录失败的原因
     */
    enum Error {
        ERROR_OTHERS
    }

    void loginSuccess(MineDetailInfo userInfo);

    void loginCancel();

    /**
     * 授权完成, 正在获取用户信息
     */
    void loginOnLoadingUserInfo();

    void loginFailed(Error error, String errorMsg);

    /**
     * 未安装登录所需的应用
     */
    void unInstallApp(int loginType);
}
