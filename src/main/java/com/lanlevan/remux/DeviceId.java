/*
 * Lists three fisheye layouts, each tagged with a fixed numeric id.
 */
package com.lanlevan.remux;

public enum DeviceId {
    TWO_FISHEYE(0),
    ONE_FISHEYE(1),
    FOUR_FISHEYE(2),;

    int deviceId;

    DeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
