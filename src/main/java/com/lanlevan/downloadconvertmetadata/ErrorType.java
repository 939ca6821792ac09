/*
 * Three failure kinds, two labelled as download failure and conversion failure.
 */
package com.lanlevan.downloadconvertmetadata;

public enum ErrorType {
    //下载失败
    DOWNLOAD_FAILURE,
    //转码失败
    CONVERT_FAILURE,
    CONVERT_NO_CALIBRATION
}
