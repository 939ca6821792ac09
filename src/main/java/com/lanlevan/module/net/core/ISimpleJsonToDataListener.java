package com.lanlevan.module.net.core;

/**
 * 与 IJsonToDataListener 相同的回调, SimpleJsonToDataListener 给出开始, 结束, 失败的默认实现
 */
public interface ISimpleJsonToDataListener<T> extends IJsonToDataListener<T> {
}
