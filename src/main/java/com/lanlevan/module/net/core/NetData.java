/*
 * Default response shape with a code, a message and a list payload; success is decided from the
 * code alone.
 */
package com.lanlevan.module.net.core;

import java.util.ArrayList;

/**
 * 默认格式的返回数据: code, msg, data(列表)
 */
public class NetData<T> extends NetDataBase<T> {

    /**
     * Starts at the failure code, so a response whose code is never set is treated as failed.
     */
    private int code = ResponseCode.CODE_WORK_FAILURE;
    private String msg;
    private ArrayList<T> data;

    @Override
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    /**
     * 成功码为正数 (ResponseCode.CODE_WORK_SUCCESS); 0 为失败, 负数为网络/解析失败或 token 失效
     */
    @Override
    public boolean isSuccessCode() {
        // Strictly greater than the failure code, so the failure code itself is not success.
        return code > ResponseCode.CODE_WORK_FAILURE;
    }
}
