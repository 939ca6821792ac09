package com.norlavo.support.house;

/**
 * 所有错误代码
 */
public interface UploadErrorCode {
    /**
     * 上传失败
     */
    int CODE_ERROR_UPLOAD = -2;
    /**
     * 授权失败
     */
    int CODE_ERROR_SIGN = -3;
    /**
     * 创建项目失败
     */
    int CODE_ERROR_CREATE_PROJECT = -4;
    /**
     * 没有开通相应服务
     */
    int CODE_ERROR_SERVICE_NO_OPEN = -5;
    /**
     * 上传项目数量达到最大限制
     */
    int CODE_ERROR_SERVICE_MAX = -6;
    /**
     * sn没有在授权中
     */
    int CODE_ERROR_SERVICE_SN_MISMATCH = -7;
    /**
     * sn为空
     */
    int CODE_ERROR_SN_EMPTY = -8;
    /**
     * 服务时间到
     */
    int CODE_ERROR_SERVICE_TIME_END = -9;
    /**
     * 项目id不存在,不能完成后续的增删改操作
     */
    int CODE_ERROR_PROJECT_ID_NOT_EXIST = -10;

    /**
     * 其他
     */
    int CODE_ERROR_OTHERS = -100;

    /**
     * 服务器维护
     */
    int CODE_ERROR_SERVER = -200;
}
