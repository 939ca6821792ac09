/*
 * Assigns int codes to the commands the dispatcher layer can issue to a camera. Codes fall in
 * three disjoint blocks: 3000 to 3024 for actions such as recording, capture, sessions and
 * firmware update, 1001 to 1015 for queries, and 2001 to 2035 for parameter setters, so a code's
 * block can be read from its thousands digit, for example 2013 / 1000 = 2. Within each block every
 * number is used exactly once, and since the blocks do not overlap no two constants share a value.
 */
package com.lanlevan.dispatch.dispatcher;

public class DispatcherCommandConstant {

    //set
    public static final int DispatchCommand_pushInpreview        = 3000;//推流
    public static final int DispatchCommand_previewWillAppear    = 3001;//预览页面出现
    public static final int DispatchCommand_startRecord          = 3002;//开始录制
    public static final int DispatchCommand_stopRecord           = 3003;//停止录制
    public static final int DispatchCommand_mediaCapture         = 3004;//单拍
    public static final int DispatchCommand_liveShow             = 3005;//实时取流
    public static final int DispatchCommand_changeMode           = 3006;//模式切换
    public static final int DispatchCommand_deleteOneFile        = 3007;//删除单个文件
    public static final int DispatchCommand_deleteAllFiles       = 3008;//删除全部文件
    /**
     * These two are distinct from setSSID (2025) and setPassword (2026) in the setter block, so
     * code that matches one pair of values does not match the other.
     */
    public static final int DispatchCommand_modifySSId           = 3009;//修改ssid
    public static final int DispatchCommand_modifyPassword       = 3010;//修改密码
    public static final int DispatchCommand_formatSdcard         = 3011;//格式化sd卡
    public static final int DispatchCommand_systemReset          = 3012;//恢复出厂设置
    public static final int DispatchCommand_updateFW             = 3013;//固件升级
    public static final int DispatchCommand_connectSocket        = 3014;//连接socket
    public static final int DispatchCommand_startSession         = 3015;//开启session
    public static final int DispatchCommand_stopSession          = 3016;//停止session
    public static final int DispatchCommand_startVF              = 3017;//开启预览
    public static final int DispatchCommand_stopVF               = 3018;//预览停止
    public static final int DispatchCommand_register             = 3019;//注册监听
    public static final int DispatchCommand_callback             = 3020;//回调
    public static final int DispatchCommand_changeLight          = 3021;//切换灯光
    public static final int DispatchCommand_pushStream           = 3022;//上传推流
    public static final int DispatchCommand_restart              = 3023;//设备重启
    /**
     * Highest action code; a new action would take 3025 to keep the block contiguous and clear of
     * the other blocks.
     */
    public static final int DispatchCommand_checkFirmware        = 3024;//升级检测

    //get
    public static final int DispatchCommand_getFilelist          = 1001;//获取设备的文件列表
    public static final int DispatchCommand_getCalibration       = 1002;//获取校正参数的版本号
    public static final int DispatchCommand_getMachineVersion    = 1003;//获取机器的版本号
    public static final int DispatchCommand_getAllSetting        = 1004;//获取所有的配置项
    public static final int DispatchCommand_getCurrentMode       = 1005;//获取当前模式
    public static final int DispatchCommand_getBattery           = 1006;//获取电量信息
    public static final int DispatchCommand_getRecordingTime     = 1007;//获取录制时长
    public static final int DispatchCommand_getFwVersion         = 1008;//获取固件版本
    public static final int DispatchCommand_getFreeSpace         = 1009;//获取sd卡剩余空间
    /**
     * A single query code covers both values, while setting them takes separate codes.
     */
    public static final int DispatchCommand_getSSIDAndPwd        = 1010;//获取ssid&密码
    public static final int DispatchCommand_getSDCardState       = 1011;//获取SD卡状态（是否连接）
    public static final int DispatchCommand_getThumb             = 1012;//获取缩略图
    public static final int DispatchCommand_getFWUploadPath      = 1013;//获取固件上传路径
    public static final int DispatchCommand_getDeviceInfo        = 1014;//获取设备信息
    /**
     * Pairs by name with setAPChannel (2033); query and setter codes are not a fixed offset apart,
     * so one cannot be computed from the other.
     */
    public static final int DispatchCommand_getAPChannel         = 1015;//获取AP频段


    //set_
    public static final int DispatchCommand_saveSetting          = 2031;//保存配置的数据
    public static final int DispatchCommand_mediaCaptureSize     = 2029;//获取Capture分辨率
    public static final int DispatchCommand_mediaRecordSize      = 2030;//获取Video分辨率

    /**
     * 2001 covers date and time together; 2002 and 2003 cover each part alone.
     */
    public static final int DispatchCommand_setDateTime          = 2001;//设置时间和日期
    public static final int DispatchCommand_setDate              = 2002;//设置日期
    public static final int DispatchCommand_setTime              = 2003;//设置时间

    public static final int DispatchCommand_setCalibration       = 2004;//设置校正
    public static final int DispatchCommand_setWB                = 2005;//设置白平衡
    public static final int DispatchCommand_setISO               = 2006;//设置ISO
    public static final int DispatchCommand_setEV                = 2007;//设置EV
    public static final int DispatchCommand_setHDR               = 2008;//设置HDR
    public static final int DispatchCommand_setWDR               = 2009;//设置WDR
    public static final int DispatchCommand_setTrafficMode       = 2010;//设置高码流、低码流模式
    public static final int DispatchCommand_setMIC               = 2011;//设置麦克风状态 开关
    public static final int DispatchCommand_setCyclerec          = 2012;//设置循环录像
    public static final int DispatchCommand_setSplitTime         = 2013;//设置分段时长
    public static final int DispatchCommand_setTimelapseRec      = 2014;//设置定时拍照
    public static final int DispatchCommand_setPhotoQuality       = 2015;//设置拍照质量
    public static final int DispatchCommand_setDefMode           = 2016;//设置默认模式
    public static final int DispatchCommand_setPhotoButer        = 2017;//设置是否连拍缓存
    public static final int DispatchCommand_setBeep              = 2018;//设置beep开启
    public static final int DispatchCommand_setRecordBitrate     = 2019;//设置录制码流
    public static final int DispatchCommand_setLiveViewBitrate   = 2020;//设置实时取流码流
    public static final int DispatchCommand_setAntisShake        = 2021;//设置防抖
    public static final int DispatchCommand_setPowerOff          = 2022;//设置定时关机
    public static final int DispatchCommand_setSystemFreq        = 2023;//设置频率
    public static final int DispatchCommand_setLEDSwitch         = 2024;//设置LED开关
    public static final int DispatchCommand_setSSID              = 2025;//设置ssid
    public static final int DispatchCommand_setPassword          = 2026;//设置密码
    public static final int DispatchCommand_setGsensor           = 2027;//设置重力加速传感器
    public static final int DispatchCommand_setMotionDetect      = 2028;//设置运动侦测
    /**
     * Numbering resumes at 2032 because 2029 to 2031 are taken by the constants declared above.
     */
    public static final int DispatchCommand_setVideoQuality      = 2032;//设置视频质量
    public static final int DispatchCommand_setAPChannel         = 2033;//设置AP频段
    public static final int DispatchCommand_setTenMinRec          = 2034;//设置ten min rec
    /**
     * Highest setter code; the next free one is 2036.
     */
    public static final int DispatchCommand_setCountryChannel   = 2035;//设置国家频段
}
