/*
 * Receives how a share ended: shareFinished with the content carrying its result, or shareFailed
 * with a cancel or other reason.
 */
package com.lanlevan.dtshare.core;

/**
 * 分享结果回调
 */
public interface DTShareCallback {

    /**
     * 分享失败的原因
     */
    enum Error {
        CANCEL,
        ERROR_OTHERS
    }

    /**
     * 分享流程结束, 结果见 {@link DTShareContent#getShareResult()}
     */
    void shareFinished(DTShareContent shareContent);

    void shareFailed(Error error, DTShareContent shareContent);
}
