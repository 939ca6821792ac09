/*
 * A listener implements this to receive the TF card's free space.
 */
package com.norlavo.baixiniu.ui.camera.eventcallback;

/**
 * 相机TF卡的空间更改通知返回接口
 */

public interface ICameraTFSpaceChange {

    void onCameraTFSpaceChangeCallback(long freeSpace);
}
