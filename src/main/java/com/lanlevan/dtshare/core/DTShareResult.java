/*
 * Outcome of one share, stored on DTShareContent through setShareResult.
 */
package com.lanlevan.dtshare.core;

/**
 * 分享结果
 */
public enum DTShareResult {
    SUCCESS,
    FAIL,
    CANCEL
}
