/*
 * Callback receiving a camera notification type with an int value.
 */
package com.lanlevan.dispatch.dispatcher;

public interface NotificationListener {
    /**
     * 接收相机通知
     */
    void onReceive(NotificationType notification, int value);
}
