package com.lanlevan.mediameta;

/**
 * Camera information read from a live stream's metadata.
 */
public class LiveMediaInfo extends CameraMediaInfo {
}
