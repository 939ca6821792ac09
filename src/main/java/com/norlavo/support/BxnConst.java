package com.norlavo.support;

/**
 * 定义一些常量
 *
 */
public class BxnConst {

    /** 包名 */
    public final static String NAME_PACKAGE_BXN = "com.norlavo.baixiniu";

    /** 拍摄入口 */
    public final static String NAME_CLASS_TAKE_PHOTO = "com.norlavo.baixiniu.ui.support.ActivityCameraCapture";

    /** 返回结果：创建项目成功，并上传 */
    public final static int CODE_RESULT_UPLOAD_SUCCESS = -1;

    /** 返回结果：创建项目成功，但仅保存至本地 */
    public final static int CODE_RESULT_SAVED_SUCCESS = -2;

    /** 拍摄模块：接口Token已失效 */
    public static final int CODE_RESULT_TOKEN_INVALID = -200;

    /** 返回数据：创建的上传项目ID */
    public final static String KEY_PROJECT_ID_UPLOAD = "projectUploadId";

    /** 返回数据：创建的项目ID */
    public final static String KEY_PROJECT_ID_HOUSE = "projectHouseId";

    /** 返回数据：创建的本地项目ID */
    public final static String KEY_PROJECT_ID_NATIVE = "projectNativeId";



}
