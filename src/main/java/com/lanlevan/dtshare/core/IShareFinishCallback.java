/*
 * Notified once a share flow ends, with no indication of success or failure.
 */
package com.lanlevan.dtshare.core;

/**
 * 分享流程结束(成功或失败)时的回调
 */
public interface IShareFinishCallback {
    void shareFinishCallBack();
}
