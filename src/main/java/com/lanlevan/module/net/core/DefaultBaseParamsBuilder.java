/*
 * Base-parameter set pre-filled from the given Context with the app version, app identifier,
 * device information and system information. addBasicColumn silently drops any of these whose
 * value comes back empty or null.
 */
package com.lanlevan.module.net.core;

import android.content.Context;

import com.lanlevan.module.net.util.ContextGetter;

/**
 * 默认设置一些参数
 */

public class DefaultBaseParamsBuilder extends BaseParamsBuilder {
    public DefaultBaseParamsBuilder(Context context){
        addBasicColumn(NetConstants.COLUMN_APPVERSION, ContextGetter.getAppVersion(context));
        // 程序唯一标识
        addBasicColumn(NetConstants.COLUMN_IDENTIFIER, ContextGetter.getAppIdentifier(context));
        // 手机设备信息
        addBasicColumn(NetConstants.COLUMN_MOBILEDEVICE, ContextGetter.getMobileDevice(context));
        // 手机操作系统信息
        addBasicColumn(NetConstants.COLUMN_MOBILESYSTEM, ContextGetter.getMobileSystem(context));
    }
}
