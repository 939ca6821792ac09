package com.lanlevan.dispatch.dispatcher;

/**
 * Several states come in pairs: BATTERY_CHARGE and BATTERY_NOT_CHARGE, DC_IN and DC_OUT,
 * RECORD_START and RECORD_STOP. A listener that tracks state has to handle both sides.
 */
public enum NotificationType {

    BATTERY_WARNING,//电量不足告警
    BATTERY_VALUE,//当前电池剩余量
    BATTERY_CHARGE,  //电池正在充电
    BATTERY_NOT_CHARGE, //停止充电

    POWER_OFF,//关机

    SD_FULL,//SD卡满
    LOW_STORAGE_WARNING,//sd卡空间不足
    SD_FORMAT_ERROR,// SD卡格式化错误
    SD_RUN_ERROR,// SD卡运行错误

    USB_MSC_ENTER,//挂载USB

    RECORD_STOP,//录制结束
    RECORD_START, //开始录制
    CAPTURE_START,

    RECORD_STOP_TEN_MINUTES,//十分钟录制结束
    RECORD_ERROR, // 录像失败
    RECORD_STOP_SD_ERROR,// SD卡失败
    RECORD_STOP_IO_ERROR,// IO错误

    HDMI_IN, /*HDMI_IN*/

    WIFI_ON, //wifi开启

    DC_IN,//DC接口
    DC_OUT,
    FWUPDATE_TRANSFER_FAIL,//固件升级传输失败
    FWUPDATE_VERIFY_SUCCESS,//固件升级校验成功
    FWUPDATE_VERIFY_FAIL,//固件升级校验失败
    FWUPDATE_BYTES_RECEVIE,//接收流字节
    FWUPDATE_PUT_FILE_FAIL,//相机更新包文件上传失败
    FWUPDATE_PUT_FILE_COMPLETE,//相机更新包文件上传完成

    SESSTION_STOP,//会话停止
}
