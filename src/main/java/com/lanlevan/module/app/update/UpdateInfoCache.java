package com.lanlevan.module.app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.GsonUtil;
import com.lanlevan.module.libs.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Caches the update info as JSON and throttles update checks using stored hour stamps.
 */
public class UpdateInfoCache {
    private static final String TAG = UpdateInfoCache.class.getSimpleName();
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH", Locale.CHINESE);

    /**
     * 该版本每隔多久向服务器获取升级配置信息
     */
    public boolean needCheckAppUpdate(){
        // Defaults to 0 when nothing is stored yet, so the first call returns true.
        long lastCheckUpDateTimer = getLastCheckAppupdateTime();
        // Stamps are yyyyMMddHH read as numbers, so the difference counts hours only within one
        // day: hour 10 to 13 gives 3, but hour 23 to the next day's 00 gives 77.
        long thisTime = Long.parseLong(df.format(Calendar.getInstance().getTimeInMillis()));
        Log.i(TAG, "上次检测时间:"+lastCheckUpDateTimer );
        Log.i(TAG, "本次检测时间:"+thisTime );
        Log.i(TAG, "间隔检测时间:"+(thisTime-lastCheckUpDateTimer) );
        boolean isNeedCheck = ((thisTime-lastCheckUpDateTimer)>=3);// 当前时间 - 上次存的时间（按 yyyyMMddHH 数值相减）不小于 3 就需要检测

        LogUtil.i(TAG, "是否需要检测:"+String.valueOf(isNeedCheck));
        // The stamp is stored on every call, even when false is returned.
        setCheckAppupdateTime();
        return isNeedCheck;
    }

    /**
     * 存储服务器返回的 app升级信息
     */
    public String setAppUpdateInfoToPreferences(AppUpdateInfo o) {
        if(o!=null) {
            String jsonStr;
            // commit writes synchronously; null input leaves the stored value unchanged.
            getSpEditor().putString("appUpdateInfo", jsonStr=GsonUtil.getJsonString(o)).commit();
            return jsonStr;
        }else {
            return "";
        }
    }

    /**
     * 获取存储的 app升级信息
     */
    public <T extends AppUpdateInfo> T getAppUpdateInfoInPreferences(Class<T> t) {
        String serializeStr = getPreferences().getString("appUpdateInfo", "");
        T o = GsonUtil.createFromJsonString(serializeStr, t);
        return o;
    }

    public SharedPreferences getPreferences(){
        return getContext().getSharedPreferences("AppUpdateInfo", Context.MODE_PRIVATE);
    }

    private Context getContext(){
        return DTBaseApplication.getAppContext();
    }

    private SharedPreferences.Editor getSpEditor(){
        return getPreferences().edit();
    }

    /**
     * 存储app 检测更新的时间
     */
    private void setCheckAppupdateTime() {

        getSpEditor().putLong("appCheckUpDateTimer",  Long.parseLong(df.format(Calendar.getInstance().getTimeInMillis()))).commit();
    }

    private long getLastCheckAppupdateTime(){
        return getPreferences().getLong("appCheckUpDateTimer", 0L);
    }


}
