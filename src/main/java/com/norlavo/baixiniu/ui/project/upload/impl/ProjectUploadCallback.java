/*
 * Listener for a house's project upload that reports progress, finish, or failure with a code and
 * message.
 */
package com.norlavo.baixiniu.ui.project.upload.impl;

import com.norlavo.baixiniu.ui.project.house.House;

public interface ProjectUploadCallback {

    /**
     * All failure codes are negative; onProjectUploadError receives one with a message.
     */
    int CODE_ERROR_UPLOAD = -2;

    int CODE_ERROR_SIGN = -3;

    int CODE_ERROR_CREATE_PROJECT = -4;

    int CODE_ERROR_SERVICE_NO_OPEN = -5;

    int CODE_ERROR_SERVICE_MAX = -6;

    int CODE_ERROR_SERVICE_SN_MISMATCH = -7;

    int CODE_ERROR_SN_EMPTY = -8;

    int CODE_ERROR_SERVICE_TIME_END = -9;

    int CODE_ERROR_OTHERS = -100;

    int CODE_ERROR_SERVER = -200;

    void onProjectUploadFinish(House house);

    void onProjectUploadError(House house, int code, String msg);

    void onProjectUploadProgress(House house, double percent);
}
