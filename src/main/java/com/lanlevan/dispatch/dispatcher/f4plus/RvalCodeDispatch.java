/*
 * Maps the camera SDK's RvalCode results onto the dispatcher's common ErrorEnum, so upper layers
 * deal with a single error set. One static switch does the work. Several codes share a target, and
 * any code without a case falls back to UNKNOW.
 */
package com.lanlevan.dispatch.dispatcher.f4plus;

import com.lanlevan.dispatch.dispatcher.DispatcherError.ErrorEnum;
import com.lanlevan.f4_plus_sdk.type.RvalCode;

public class RvalCodeDispatch {
    /**
     * 对应SDK内部的RvalCode
     */
    public static ErrorEnum getError(RvalCode code) {
        // Passing null throws NullPointerException at the switch itself, before the UNKNOW
        // fallback can apply.
        switch (code) {

            // An already-started session yields SESSION_START_FAILURE, the same value
            // RET_SESSION_START_FAIL gives, so callers cannot tell the two apart from the result.
            case SESSION_START_ALREADY:
                return ErrorEnum.SESSION_START_FAILURE;

            case RET_SUCCESS:
                return ErrorEnum.SUCCESS;
            case RET_UNKNOWN_ERROR:
                return ErrorEnum.UNKNOW;
            case RET_SESSION_START_FAIL:
                return ErrorEnum.SESSION_START_FAILURE;
            case RET_INVALID_TOKEN:
                return ErrorEnum.INVALID_TOKEN_ERROR;
            case RET_REACH_MAX_CLIENT:
                return ErrorEnum.REACH_MAX_CLIENT_ERROR;
            case JSON_PACKAGE_ERROR:
                return ErrorEnum.JSON_PACKAGE_ERROR;

            case RET_OPERATION_UNSUPPORTED:
                return ErrorEnum.OPERATION_UNSUPPORTED;
            case RET_INVALID_OPERATION:
                return ErrorEnum.INVALID_OPERATION;
            case RET_INVALID_OPERATION_VALUE:
                return ErrorEnum.INVALID_OPTION_VALUE;
            case RET_NO_MORE_SPACE:
                return ErrorEnum.NO_MORE_SPACE;
            case RET_CARD_PROTECTED:
                return ErrorEnum.CARD_PROTECTED;
            case RET_NO_MORE_MEMORY:
                return ErrorEnum.NO_MORE_MEMORY;
            case RET_HDMI_INSERTED:
                return ErrorEnum.HDMI_INSERTED;
            case RET_SYSTEM_BUSY:
                return ErrorEnum.SYSTEM_BUSY;
            case RET_F4PRO_NOT_READY:
                return ErrorEnum.APP_NOT_READY;
            case RET_CARD_LOW_SPEED:
                return ErrorEnum.SDCARD_SLOW_ERROR;
            case RET_LOW_POWER:
                return ErrorEnum.BATTERY_LOW_ERROR;
            // An SDK socket I/O exception is surfaced as READ_TIMEOUT, and JSON_PACK_INVALID below
            // shares JSON_PACKAGE_ERROR with the JSON_PACKAGE_ERROR code.
            case SOCKET_IO_EXCEPTION:
                return ErrorEnum.READ_TIMEOUT;
            case JSON_PACK_INVALID:
                return ErrorEnum.JSON_PACKAGE_ERROR;
        }
        // Reached for any RvalCode constant that no case above matches.
        return ErrorEnum.UNKNOW;
    }
}
