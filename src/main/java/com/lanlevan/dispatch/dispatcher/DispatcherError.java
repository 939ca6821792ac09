/*
 * Translates integer result codes into either a readable message or an ErrorEnum value. Both
 * parserError and parserErrorToEnum first test the four dispatcher codes, -1000 to -1003, which
 * map the same way whatever camera is in use; any other code is interpreted by a table chosen from
 * the camera type that MainDispatcher's singleton reports at the moment of the call. The same
 * number can therefore yield different results when the camera type changes, and a camera type
 * outside the listed ones gives an empty message or NO_RET_ERROR.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.sp800.SdkErrorConstans;

public class DispatcherError {

    /**
     * Dispatcher_Success is not tested by either parser, so 0 is passed on to the camera-specific
     * table.
     */
    public static final int Dispatcher_Success         = 0;
    public static final int Dispatcher_NULL            = -1000;
    public static final int Dispatcher_NoSupport       = -1001;
    public static final int Dispatcher_OperError       = -1002;
    public static final int Dispatcher_NoSupportParam  = -1003;


    /**
     * Only the four dispatcher codes get fixed English text here; every other code is delegated to
     * a getErrorCodeMsg of the table matching the camera type.
     */
    public static String parserError(int code) {
        if (code == Dispatcher_NULL) {
            return "the wifi is not camera-wifi";
        } else if (code == Dispatcher_NoSupport) {
            return "not support this command";
        } else if (code == Dispatcher_OperError) {
            return "current operate error";
        } else if (code == Dispatcher_NoSupportParam) {
            return "not support this param";
        }
        // Looked up on every call rather than cached, so the message follows the currently
        // selected camera.
        CameraTypeEnum cameraType = MainDispatcher.getInstance().getmCameraType();
        // Compared by reference; an enum has one instance per constant, so == is exact here.
        if (cameraType == CameraTypeEnum.DispatchMachine_TwinN || cameraType == CameraTypeEnum.DispatchMachine_SphereS || cameraType == CameraTypeEnum.DispatchMachine_Dokicam) {
            // Fully qualified because the imported SdkErrorConstans is the sp800 class of the same
            // simple name, used for Sphere800 below.
            return com.lanlevan.novatek.protocol.SdkErrorConstans.getErrorCodeMsg(code);
        } else if (cameraType == CameraTypeEnum.DispatchMachine_TwinA) {
            return RvalCode.getErrorCodeMsg(code);
        } else if (cameraType == CameraTypeEnum.DispatchMachine_Sphere800) {
            // Sphere800 takes its message from the sp800 table here, whereas parserErrorToEnum
            // groups it with TwinN, SphereS and Dokicam.
            return SdkErrorConstans.getErrorCodeMsg(code);
        }
        // Reached when the camera type matches none of the five listed, including when it is null.
        return "";
    }

    public static String parserErrorToString(ErrorEnum errorEnum) {
        // Returns the constant's declared name, e.g. ErrorEnum.NO_MORE_SPACE gives
        // "NO_MORE_SPACE"; renaming a constant changes this string, and a null argument throws
        // NullPointerException.
        return errorEnum.name();
    }

    /**
     * 将错误码转换成默认的错误枚举
     */
    public static ErrorEnum parserErrorToEnum(int code) {
        if (code == Dispatcher_NULL) {
            return ErrorEnum.DISPATCHER_NULL;
        } else if (code == Dispatcher_NoSupport) {
            return ErrorEnum.DISPATCHER_NOSUPPORT;
        } else if (code == Dispatcher_OperError) {
            return ErrorEnum.DISPATCHER_OPERERROR;
        } else if (code == Dispatcher_NoSupportParam) {
            return ErrorEnum.DISPATCHER_NOSUPPORTPARAM;
        }
        CameraTypeEnum cameraType = MainDispatcher.getInstance().getmCameraType();
        // TwinN, SphereS, Dokicam and Sphere800 share one table of small negative codes; trace:
        // -11 gives NO_MORE_SPACE, -22 gives STATE_ERROR, and an unlisted code such as -30 falls
        // through to NO_RET_ERROR.
        if (cameraType == CameraTypeEnum.DispatchMachine_TwinN || cameraType == CameraTypeEnum.DispatchMachine_SphereS || cameraType == CameraTypeEnum.DispatchMachine_Dokicam
                || cameraType == CameraTypeEnum.DispatchMachine_Sphere800) {
            if (code == -1003) {
                return ErrorEnum.UNKNOW;//命令不支持
            } else if (code == -256) {
                return ErrorEnum.CMD_NOT_FOUND_ERROR;//命令不支持
            } else if (code == -1001) {
                return ErrorEnum.PARSE_EXCEPTION;//数据解析异常
            } else if (code == -1000) {
                return ErrorEnum.NETWORK_EXCEPTION;//网络异常
            } else if (code == -5) {
                return ErrorEnum.DEL_FILE_ERROR;//删除文件失败
            } else if (code == -4) {
                return ErrorEnum.FILE_LOCKED_ERROR;//文件被锁定
            } else if (code == -3) {
                return ErrorEnum.NO_MORE_MEMORY;
            } else if (code == -2) {
                return ErrorEnum.EXIF_ERROR;
            } else if (code == -1) {
                return ErrorEnum.NO_FILE_ERROR;//文件不存在
            } else if (code == 0) {
                return ErrorEnum.SUCCESS;//成功
            } else if (code == -9) {
                // Codes -6 to -8 are absent from this table and end at NO_RET_ERROR.
                return ErrorEnum.SDCARD_SLOW_ERROR;//sd卡速度慢
            } else if (code == -10) {
                return ErrorEnum.BATTERY_LOW_ERROR;//电量低
            } else if (code == -12) {
                return ErrorEnum.FOLDER_FULL_ERROR;//文件夹已满
            } else if (code == -11) {  //sd卡空间不足
                return ErrorEnum.NO_MORE_SPACE;//空间已满
            } else if (code == -13) {
                return ErrorEnum.RUN_FAIL_ERROR;//程序运行失败 录像失败
            } else if (code == -14) {
                // Several codes collapse onto one value: -14 and -16 both give WRITE_FW_ERROR, and
                // -15, -17 and -18 all give READ_FW_ERROR, so the enum cannot tell these failures
                // apart.
                return ErrorEnum.WRITE_FW_ERROR;//固件备份失败
            } else if (code == -15) {
                return ErrorEnum.READ_FW_ERROR;//固件备份失败
            } else if (code == -16) {
                return ErrorEnum.WRITE_FW_ERROR;//固件校正文件备份失败
            } else if (code == -17) {
                return ErrorEnum.READ_FW_ERROR;//固件校正文件备份失败
            } else if (code == -18) {
                return ErrorEnum.READ_FW_ERROR;//VF预览图像备份失败
            } else if (code == -19) {
                return ErrorEnum.SAVE_ERROR;//配置文件保存失败
            } else if (code == -20) {
                return ErrorEnum.FW_UPDATE_ERROR;//固件升级失败
            } else if (code == -21) {
                return ErrorEnum.INVALID_PARAM;//参数错误
            } else if (code == -22) {
                return ErrorEnum.STATE_ERROR;//目前状态不支持此操作
            }
            // Catches every code this table does not list, including any positive code.
            return ErrorEnum.NO_RET_ERROR;//没有返回，或者返回不是标准的格式
        } else if (cameraType == CameraTypeEnum.DispatchMachine_TwinA) {
            // The int is first converted to an RvalCode and then compared by reference against its
            // constants, one branch per constant.
            RvalCode rvalCode = RvalCode.valueOf(code);
            if (rvalCode == RvalCode.ZERO) {
                return ErrorEnum.SUCCESS;//成功
            } else if (rvalCode == RvalCode.UNKNOWN) {
                return ErrorEnum.UNKNOW;//未知错误
            } else if (rvalCode == RvalCode.SESSION_START_FAILURE) {
                return ErrorEnum.SESSION_START_FAILURE;//会话创建失败
            } else if (rvalCode == RvalCode.INVALID_TOKEN) {
                return ErrorEnum.INVALID_TOKEN_ERROR;//没有权限操作
            } else if (rvalCode == RvalCode.REACH_MAX_CLNT) {
                return ErrorEnum.REACH_MAX_CLIENT_ERROR;//达到最大链接数
            } else if (rvalCode == RvalCode.JSON_PACKAGE_ERROR) {
                return ErrorEnum.JSON_PACKAGE_ERROR;//解析数据包异常
            } else if (rvalCode == RvalCode.JSON_PACKAGE_TIMEOUT) {
                return ErrorEnum.JSON_PACKAGE_TIMEOUT;//JSON数据包超时
            } else if (rvalCode == RvalCode.JSON_SYNTAX_ERROR) {
                return ErrorEnum.JSON_SYNTAX_ERROR;//JSON语法错误
            } else if (rvalCode == RvalCode.INVALID_OPTION_VCALUE) {
                return ErrorEnum.INVALID_OPTION_VALUE;//无效选项的值
            } else if (rvalCode == RvalCode.INVALID_OPERATION) {
                return ErrorEnum.INVALID_OPERATION;//无效操作
            } else if (rvalCode == RvalCode.HDMI_INSERTED) {
                return ErrorEnum.HDMI_INSERTED;//HDMI接口
            } else if (rvalCode == RvalCode.NO_MORE_SPACE) {
                return ErrorEnum.NO_MORE_SPACE;//没有更多的空间
            } else if (rvalCode == RvalCode.CARD_PROTECTED) {
                return ErrorEnum.CARD_PROTECTED;//SD卡保护
            } else if (rvalCode == RvalCode.NO_MORE_MEMORY) {
                return ErrorEnum.NO_MORE_MEMORY;//没有更多的内存
            } else if (rvalCode == RvalCode.PIV_NOT_ALLOWED) {
                return ErrorEnum.PIV_NOT_ALLOWED;//图片预览未激活
            } else if (rvalCode == RvalCode.SYSTEM_BUSY) {
                return ErrorEnum.SYSTEM_BUSY;//系统忙
            } else if (rvalCode == RvalCode.APP_NOT_READY) {
                return ErrorEnum.APP_NOT_READY;//app没有准备好
            } else if (rvalCode == RvalCode.OPERATION_UNSUPPORTED) {
                return ErrorEnum.OPERATION_UNSUPPORTED;//操作不支持
            } else if (rvalCode == RvalCode.INVALID_TYPE) {
                return ErrorEnum.INVALID_TYPE;//无效类型
            } else if (rvalCode == RvalCode.INVALID_PARAM) {
                return ErrorEnum.INVALID_PARAM;//无效参数
            } else if (rvalCode == RvalCode.INVALID_PATH) {
                return ErrorEnum.INVALID_PATH_ERROR;//无效路径
            } else if (rvalCode == RvalCode.DIR_EXIST) {
                return ErrorEnum.DIR_EXIST_ERROR;//目录存在
            } else if (rvalCode == RvalCode.PERMISSION_DENIED) {
                return ErrorEnum.PERMISSION_DENIED_ERROR;//拒绝许可
            } else if (rvalCode == RvalCode.AUTHENTICATION_FAILED) {
                return ErrorEnum.AUTHENTICATION_FAILED;//验证失败
            } else if (rvalCode == RvalCode.CARD_REMOVED) {
                return ErrorEnum.CARD_REMOVED_ERROR;//SD卡被移除
            } else if (rvalCode == RvalCode.ANOTHER_CAMERA_CONNECTED) {
                return ErrorEnum.ANOTHER_CAMERA_CONNECTED;//另一台相机连接
            } else if (rvalCode == RvalCode.SOCKET_CONNECT_FAILED) {
                return ErrorEnum.SOCKET_CONNECT_FAILED;//SOCKET连接失败
            } else if (rvalCode == RvalCode.COMMAND_SEND_ERROR) {
                return ErrorEnum.COMMAND_SEND_ERROR;//指令发送错误
            } else if (rvalCode == RvalCode.JSON_TO_DATA_ERROR) {
                return ErrorEnum.JSON_TO_DATA_ERROR;//解析返回的数据发生异常错误
            } else if (rvalCode == RvalCode.READ_TIMEOUT) {
                return ErrorEnum.READ_TIMEOUT;//没有返回结果(读取超时)
            } else if (rvalCode == RvalCode.STORAGE_MODE) {
                return ErrorEnum.STORAGE_MODE;//电脑USB数据线连接相机的USB
            } else if (rvalCode == RvalCode.SDCARD_LOW_SPEED) {
                // Shares SDCARD_SLOW_ERROR with code -9 of the other table, so a slow card can be
                // tested the same way for both camera groups.
                return ErrorEnum.SDCARD_SLOW_ERROR;//SD卡速度慢
            } else if (rvalCode == RvalCode.SDCRAD_ERROR) {
                return ErrorEnum.SDCARD_ERROR;//没有SD卡或者SD卡错误
            } else if (rvalCode == RvalCode.LOW_BATTERY) {
                // Low battery maps to LOW_BATTERY here but to BATTERY_LOW_ERROR (-10) in the other
                // table, so a caller checking for low battery must test both values.
                return ErrorEnum.LOW_BATTERY;//电池电量低
            } else if (rvalCode == RvalCode.PHOTO_REACH_LIMIT) {
                return ErrorEnum.PHOTO_REACH_LIMIT;//照片达到限制
            } else if (rvalCode == RvalCode.IS_NOT_RECORDING) {
                return ErrorEnum.IS_NOT_RECORDING;//相机没有录制
            } else if (rvalCode == RvalCode.IS_RECORDING) {
                return ErrorEnum.IS_RECORDING;//相机正在录制
            }
            // An RvalCode not matched above yields NO_RET_ERROR, the same as the final fallback.
            return ErrorEnum.NO_RET_ERROR;
        }
        return ErrorEnum.NO_RET_ERROR;//没有返回，或者返回不是标准的格式
    }

    /**
     * Constants are grouped by origin: dispatcher codes, the small-negative table, then TwinA
     * codes, with SUCCESS and NO_RET_ERROR returned by both camera tables.
     */
    public enum ErrorEnum {
        SUCCESS,                           //成功
        //dispatcher 错误
        DISPATCHER_NULL,                   //dispatcher 为空
        DISPATCHER_NOSUPPORT,              //dispatcher 不支持该命令
        DISPATCHER_OPERERROR,              //dispatcher 操作错误
        DISPATCHER_NOSUPPORTPARAM,         //dispatcher 不支持该参数

        //novatake 错误
        NETWORK_EXCEPTION, //网络异常
        PARSE_EXCEPTION,//数据解析异常
        /**
         * Also the result for TwinA's RvalCode.UNKNOWN.
         */
        UNKNOW,//命令不支持

        NO_FILE_ERROR,//文件不存在
        EXIF_ERROR,
        FILE_LOCKED_ERROR,//文件被锁定
        DEL_FILE_ERROR,//删除文件失败


        SAVE_MOVIE_ERROR,
        SDCARD_SLOW_ERROR, //sd卡速度慢
        BATTERY_LOW_ERROR,//电量低

        FOLDER_FULL_ERROR,//文件夹已满
        RUN_FAIL_ERROR,//程序运行失败 录像失败
        WRITE_FW_ERROR,//固件校正文件备份失败
        READ_FW_ERROR,//VF预览图像备份失败
        SAVE_ERROR,//配置文件保存失败
        STATE_ERROR,//目前状态不支持此操作
        FW_UPDATE_ERROR,//固件升级失败

        CMD_NOT_FOUND_ERROR,//命令不存在

        //twina错误码定义
        SESSION_START_FAILURE,//会话创建失败
        INVALID_TOKEN_ERROR,//没有权限操作
        REACH_MAX_CLIENT_ERROR,//达到最大链接数
        JSON_PACKAGE_ERROR,//解析数据包异常
        JSON_PACKAGE_TIMEOUT,//JSON数据包超时
        JSON_SYNTAX_ERROR,//JSON语法错误
        INVALID_OPTION_VALUE,//无效选项的值
        INVALID_OPERATION,//无效操作
        HDMI_INSERTED,//HDMI接口
        /**
         * NO_MORE_SPACE, NO_MORE_MEMORY and INVALID_PARAM sit in the TwinA group but are also
         * returned for codes -11, -3 and -21 of the other table.
         */
        NO_MORE_SPACE,//没有更多的空间
        CARD_PROTECTED,//SD卡保护
        NO_MORE_MEMORY,//没有更多的内存
        PIV_NOT_ALLOWED,//图片预览未激活
        SYSTEM_BUSY,//系统忙
        APP_NOT_READY,//app没有准备好
        OPERATION_UNSUPPORTED,//操作不支持
        INVALID_TYPE,//无效类型
        INVALID_PARAM,//无效参数
        INVALID_PATH_ERROR,//无效路径
        DIR_EXIST_ERROR,//目录存在
        PERMISSION_DENIED_ERROR,//拒绝许可
        AUTHENTICATION_FAILED,//验证失败
        CARD_REMOVED_ERROR,//SD卡被移除
        ANOTHER_CAMERA_CONNECTED,
        SOCKET_CONNECT_FAILED,//SOCKET连接失败
        COMMAND_SEND_ERROR, //指令发送错误
        JSON_TO_DATA_ERROR,//解析返回的数据发生异常错误
        READ_TIMEOUT,//没有返回结果(读取超时)
        STORAGE_MODE,//电脑USB数据线连接相机的USB
        SDCARD_ERROR,//没有SD卡或者SD卡错误
        LOW_BATTERY,//电池电量低
        PHOTO_REACH_LIMIT,//照片达到限制
        IS_NOT_RECORDING,//相机没有录制
        IS_RECORDING,//相机正在录制
        NO_RET_ERROR,//没有返回，或者返回不是标准的格式
    }
}
