package com.lanlevan.module.net.util;

/**
 * 网络模块的 Json 工具, 与 {@link com.lanlevan.module.libs.GsonUtil} 相同
 */
public class GsonUtil extends com.lanlevan.module.libs.GsonUtil {
}
