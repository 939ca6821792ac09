/*
 * Strategy that turns a raw response string into a typed NetDataBase wrapper.
 */
package com.lanlevan.module.net.core;

public interface ResponseParser {

    /**
     * 将响应字符串解析为数据对象
     */
    <T> NetDataBase<T> parseResponse(String respString, Class<T> clazz);

}
