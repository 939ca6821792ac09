package com.lanlevan.module.app.update;

/**
 * App 更新过程的外部监听: 弹出新版本提示时开始, 下载安装结束或失败时结束
 */
public interface AppUpdateCallback {

    void appUpdateStart();

    void appUpdateFinish();
}
