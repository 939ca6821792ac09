/*
 * Enum naming the entries of a camera settings menu.
 */
package com.lanlevan.dispatch.dispatcher;

public enum MenuConfig {
    VIDEO_RESOLUTION,
    VIDEO_QUALITY,
    MOTION,
    HDR,
    WDR,
    AUDIO,
    CYCREC_SWITCH,
    VIDEO_LOOPING,
    TIMELAPSE,
    PHOTO_RESOLUTION,
    PHOTO_QUALITY,
    EV,
    ISO,
    WB,
    ANTISSHAKE,
    BEEP,
    POWEROFF,
    FREQ,
    LED,
    MODEL,
    SERIAL,
    WIFI_SETTING,
    FIRMWARE_VERSION,
    SDCARD_FORMAT,
    FACTORY_RESET;

    /**
     * An instance overload, separate from the static valueOf(String) lookup; returns an empty
     * string for every constant.
     */
    public String valueOf() {
        return "";
    }
}
