/*
 * The HTTP request methods a request can use: GET, POST or HEAD.
 */
package com.lanlevan.module.net.core;

/**
 * 请求类型
 */
public enum Method {
    GET,
    POST,
    HEAD
}
