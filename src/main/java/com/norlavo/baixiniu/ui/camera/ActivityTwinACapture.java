package com.norlavo.baixiniu.ui.camera;

/**
 * Twin360 A 相机的拍摄界面，即 ActivityProjectCapture 的流程(按 SSID 连接相机、直播预览、拍摄下载拼接)。
 */
public class ActivityTwinACapture extends ActivityProjectCapture {
}
