/*
 * Enumerates the five states a Wi-Fi access point can report, including failure.
 */
package com.lanlevan.dispatch.libs.wifi_hotspot;

public enum WIFI_AP_STATE {
    WIFI_AP_STATE_DISABLING,
    WIFI_AP_STATE_DISABLED,
    WIFI_AP_STATE_ENABLING,
    WIFI_AP_STATE_ENABLED,
    WIFI_AP_STATE_FAILED
}
