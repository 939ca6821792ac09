package com.norlavo.baixiniu.net.config;

/**
 * 在线配置
 */

public class OnlineResource {

}
