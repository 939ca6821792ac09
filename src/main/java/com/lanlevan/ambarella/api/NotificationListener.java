package com.lanlevan.ambarella.api;

/**
 * Receives the camera's SYSTEM_NOTIFICATION messages: type, param and server as sent (param and
 * server may be null).
 */
public interface NotificationListener {
    void onReceive(String type, String param, String server);
}
