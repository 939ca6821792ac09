/*
 * Conversion settings passed to the transcoder. Width and height can be changed after
 * construction, while the device type is set only by the constructor.
 */
package com.lanlevan.downloadconvertmetadata;

import com.lanlevan.remux.DeviceId;

/**
 * 转码参数：全景宽高（0 表示取源文件的尺寸）和相机镜头类型。
 */
public class ConvertConfig {
    private int width;
    private int height;
    private DeviceId deviceType;

    public ConvertConfig(int width, int height, DeviceId deviceType) {
        this.width = width;
        this.height = height;
        this.deviceType = deviceType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public DeviceId getDeviceType() {
        return deviceType;
    }
}
