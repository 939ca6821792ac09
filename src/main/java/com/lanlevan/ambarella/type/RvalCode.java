package com.lanlevan.ambarella.type;

public enum RvalCode {

	ZERO          (0),       //正常
	UNKNOWN       (-1),      //未知错误
	SESSION_START_FAILURE (-3),   //SESSION启动失败
	INVALID_TOKEN       (-4),   //无效的TOKEN
	REACH_MAX_CLNT      (-5),   //推送通道太多
	JSON_PACKAGE_ERROR  (-7),   //包序号错误
	JSON_PACKAGE_TIMEOUT(-8),   //等待下一个包超时
	JSON_SYNTAX_ERROR   (-9),   //语义错误
	INVALID_OPTION_VCALUE (-13), //选项值错误
	INVALID_OPERATION	 (-14), //当前相机不支持配置或者当前状况不支持配置
	HDMI_INSERTED		(-16), //HDMI线插入
	NO_MORE_SPACE		(-17), //容量不足
	CARD_PROTECTED		(-18), //卡已经被保护，不能再被写数据
	NO_MORE_MEMORY		(-19), //内存已满，不能再拍摄
	PIV_NOT_ALLOWED		(-20), //简拍模式不允许拍摄
	SYSTEM_BUSY		    (-21), //系统忙
	APP_NOT_READY	    (-22), //APP未初始化
	OPERATION_UNSUPPORTED (-23), //不支持的操作
	INVALID_TYPE		(-24),  //无效的type参数
	INVALID_PARAM		(-25),  //无效的参数
	INVALID_PATH		(-26),  //无效的路径
	DIR_EXIST			(-27),  //目录已经存在
	PERMISSION_DENIED	(-28),  //无权操作
	AUTHENTICATION_FAILED	(-29), //操作授权失败
	SDCARD_LOW_SPEED	(-30),    //SDCARD卡读写速度不足
	CARD_REMOVED		(-31),    //卡被移除
	SDCRAD_ERROR		(-32),    //SDCARD卡错误
	LOW_BATTERY		(-33),    //电池电量低
	PHOTO_REACH_LIMIT   (-34),  //照片已经到最大，再不能拍摄照片
	IS_NOT_RECORDING    (-35),    //当前没有录像
	IS_RECORDING        (-36),    //正在录像
	
	ANOTHER_CAMERA_CONNECTED (-100), //尝试连接另一种相机类型
	SOCKET_CONNECT_FAILED (-101), //Socket连接到相机失败
	COMMAND_SEND_ERROR (-102), //命令发送错误
	JSON_TO_DATA_ERROR (-103),
	READ_TIMEOUT (-104),
	STORAGE_MODE (-105); //存储设备已被移除或只读模式  
	
	public int rvalCode;
	
	private RvalCode(int rvalCode) {
		this.rvalCode = rvalCode;
	}
	
	public static String getErrorCodeMsg(int code) {
		int temp = code;
    	// The code must be one of the listed values. For any other value, valueOf(int) returns
    	// null and name() throws NullPointerException.
    	String name = valueOf(temp).name();
		return name;
	}
	
	public static int value(RvalCode taskStatus) {
		return taskStatus.rvalCode;
	}
	
	/**
	 * Overloads the generated valueOf(String). It scans values() linearly and returns null when no
	 * constant carries this code. The codes are distinct, so at most one constant matches.
	 */
	public static RvalCode valueOf(int rvalCode) {
		for (RvalCode t : values()) 
			if (t.rvalCode == rvalCode) 
				return t; 
		return null;
	}
}
