/*
 * Names of the request parameters shared across the module; DefaultBaseParamsBuilder sends the
 * version, identifier, device and system ones as base parameters.
 */
package com.lanlevan.module.net.core;

/**
 * 网络请求参数常量
 */

public class NetConstants {

    private static final String TAG = "NetConstants";

    /** 分页加载，返回条数限制 */
    public static final String COLUMN_PAGESIZE = "pagesize";
    /** 渐渐加载条件，最后一个id */
    public static final String COLUMN_LASTID ="lastid";
    /** 用户唯一标识 */
    public static final String COLUMN_USERCODE = "usercode";
    /** 程序版本 */
    public static final String COLUMN_APPVERSION = "appversion";
    /** 程序唯一标识 */
    public static final String COLUMN_IDENTIFIER = "identifier";
    /** 手机设备信息 */
    public static final String COLUMN_MOBILEDEVICE = "mobiledevice";
    /** 手机操作系统信息 */
    public static final String COLUMN_MOBILESYSTEM = "mobilesystem";
}
