/*
 * A listener implements this to receive the camera's reported battery level.
 */
package com.norlavo.baixiniu.ui.camera.eventcallback;

/**
 * 相机低电量通知返回接口
 */

public interface ICameraLowBatteryEventCallback {
    void onCameraBatteryLowEventCallback(int level);
}
