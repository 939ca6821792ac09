package com.lanlevan.module.net.core;

import java.util.ArrayList;

/**
 * 请求返回数据的基类.
 * @param <T> 实际泛型是: List<T>
 *
 *
 * {
 *      code：  0  ,
 *      msg：请求回复的数据message,
 *      data: [
 *          obj1 ,
 *          obj2
 *      ]
 * }
 *
 *
 */

public abstract class NetDataBase<T> {

    public abstract int getCode();

    public abstract String getMsg();

    public abstract ArrayList<T> getData();

    public abstract boolean isSuccessCode();
}
