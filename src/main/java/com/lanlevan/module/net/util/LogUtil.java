package com.lanlevan.module.net.util;

/**
 * 网络模块的日志, 与 {@link com.lanlevan.module.libs.LogUtil} 相同
 */
public class LogUtil extends com.lanlevan.module.libs.LogUtil {
}
