package com.lanlevan.module.net.core;

/**
 * 服务器地址: 正式版与测试版 (由 NetModule.debug 选择)
 */
public interface PathInitialization {

    String getReleasePath();

    String getDebugPath();
}
