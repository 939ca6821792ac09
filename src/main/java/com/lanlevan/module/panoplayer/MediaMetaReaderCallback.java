package com.lanlevan.module.panoplayer;

/**
 * 直播流元数据读取完成的回调
 */
public interface MediaMetaReaderCallback {
    /**
     * @param pan_type    播放器设备类型，读取失败为 0
     * @param calibration 标定，读取失败为 null
     */
    void onReadMediaMetaFinished(int pan_type, String calibration);
}
