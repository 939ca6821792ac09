/*
 * Carries the settings for one stitching job; ReVideoStitch and the render read it, and some
 * fields are rewritten during a job.
 */
package com.lanlevan.remux;

public class StitchParam {
    /**
     * 必须赋值，因为如果没有这个参数，模型校准信息将是初始值，拼接出来的结果(双鱼图)是不可用的,示例：
     * "{\"calibs\":[{\"params\":\"-1.46297000,1.57077600,0.15230000,-0.00000500,0.00002800,1.44248300,87.33852600,--0.60246800,-1.24686400,4.53976100,-0.46930700,2.06262700\",\"longitude\":0.00000000,\"timestamp\":0.00000000,\"index\":0},{\"params\":\"-1.46297000,1.57077600,0.15230000,-0.00000500,0.00002800,1.44248300,87.33852600,-0.60246800,-1.24686400,4.53976100,-0.46930700,2.06262700\",\"longitude\":0.00000000,\"timestamp\":0.00000000,\"index\":0}]}"
     */
    public String calibration;
    /**
     * 输入文件的绝对路径
     */
    public String path;
    /**
     * 输出文件的绝对路径
     */
    public String savePath;
    /**
     * 全景宽度，用 16 做倍数，它不能小于 target 的宽和高（ 图片操作也满足这个等式）。
     * 拼接视频时，如果此参数小于等于未赋值，拼接视频的分辨率将取决于输入视频的分辨率大小。
     * 小于 1920 * 1080 的视频拼接后分辨率将和原视频分辨率一样，大于 1920 * 1080，拼接后的分辨率将固定是 1920 * 1080或1920*960。
     */
    public int panoWidth;
    /**
     * Paired with panoWidth, it sets the size of the image NV21 buffer and the encoder's output.
     */
    public int panoHeight;
    /**
     * 默认：8*1024*1024
     */
    public int bitrate;
    /**
     * 视频帧率
     * 默认：30
     */
    public int fps;
    /**
     * 视频gop大小
     * 默认：5
     */
    public int gopSize;
    /**
     * Both hardware flags default to true.
     */
    public boolean isUseHwDecoder = true;
    public boolean isUseHwEncoder = true;
    public DeviceId deviceId;

    /**
     * 预留参数，不需要赋值，赋值也不会影响结果。
     */
    int _deviceId;
    /**
     * Package-private; WindowSurfaceRender.initGlesContext sets it to true.
     */
    boolean isReWind;
}
