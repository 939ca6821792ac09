/*
 * Runs on the main looper and turns dispatcher messages into screen callbacks. A BatteryEntity
 * message triggers the low-battery callback when the camera is not charging and its level is at
 * most 20. A CurrentTFSpace message passes its Long value to the TF space callback. Either
 * callback may be null, and messages of other kinds, or with payloads of the wrong type, are
 * ignored.
 */
package com.norlavo.baixiniu.ui.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlevan.dispatch.dispatcher.CameraInfoType;
import com.lanlevan.dispatch.dispatcher.entity.BatteryEntity;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.norlavo.baixiniu.ui.camera.eventcallback.ICameraLowBatteryEventCallback;
import com.norlavo.baixiniu.ui.camera.eventcallback.ICameraTFSpaceChange;

/**
 * 接收 CameraInfo 的变更消息(what 为 CameraInfoType)，把低电量和 TF 卡空间变化转给界面
 */
public class DispatcherInfoHandler extends Handler {

    /**
     * 电量不高于此值时算低电量
     */
    public static final int LOW_BATTERY_LEVEL = 20;

    private ICameraLowBatteryEventCallback cameraLowBatteryEventCallback;
    private ICameraTFSpaceChange cameraTFSpaceChange;

    public DispatcherInfoHandler() {
        super(Looper.getMainLooper());
    }

    public void setCameraLowBatteryEventCallback(ICameraLowBatteryEventCallback callback) {
        this.cameraLowBatteryEventCallback = callback;
    }

    public void setCameraTFSpaceChange(ICameraTFSpaceChange callback) {
        this.cameraTFSpaceChange = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CameraInfoType.Battery_Entity:
                // the dispatcher's battery reading (the screen's timer asks for it every 5 s)
                if (msg.obj instanceof BatteryEntity) {
                    BatteryEntity battery = (BatteryEntity) msg.obj;
                    int level = battery.batteryValue;
                    // With a level of 20 while not charging the callback fires; with 21 it does
                    // not, and nothing fires while the state is BATTERY_CHARGE. It fires again on
                    // every qualifying message, not only the first.
                    if (battery.stateEnum != BatteryStateEnum.BATTERY_CHARGE && level <= LOW_BATTERY_LEVEL
                            && cameraLowBatteryEventCallback != null) {
                        cameraLowBatteryEventCallback.onCameraBatteryLowEventCallback(level);
                    }
                }
                break;
            case CameraInfoType.CurrentTFSpace:
                if (msg.obj instanceof Long && cameraTFSpaceChange != null) {
                    cameraTFSpaceChange.onCameraTFSpaceChangeCallback((Long) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
