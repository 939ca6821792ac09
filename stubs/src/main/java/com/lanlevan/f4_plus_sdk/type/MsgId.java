// Stand-in for the F4 Plus camera SDK (no registry serves it): the notifications F4PlusDispatcher maps.
package com.lanlevan.f4_plus_sdk.type;

public enum MsgId {
    NOTIFY_F4PRO_BOOT_SUCCESS, NOTIFY_F4PRO_BOOT_FAILED, NOTIFY_START_CAPTURE, NOTIFY_START_RECORD,
    NOTIFY_STOP_RECORD, NOTIFY_BATTERY, NOTIFY_SD_FULL, NOTIFY_SD_ERROR, NOTIFY_DC_IN, NOTIFY_DC_OUT
}
