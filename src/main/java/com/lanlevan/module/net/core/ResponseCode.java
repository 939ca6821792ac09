/*
 * Integer result codes for listeners; network and parse failures share the value -1.
 */
package com.lanlevan.module.net.core;

public interface ResponseCode {

    int CODE_WORK_FAILURE_NET = -1;

    int CODE_TOKEN_INVALID = -200;

    int CODE_WORK_FAILURE_PARSE = -1;

    int CODE_WORK_FAILURE = 0;   // 任务失败

    int CODE_WORK_SUCCESS = 1;   // 任务成功

}
