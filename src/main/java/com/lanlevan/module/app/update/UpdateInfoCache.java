/*
 * Stores the server's app update info as JSON in a private SharedPreferences file, and limits
 * update checks to one per three hours using an hour-resolution stamp in the same file.
 * needCheckAppUpdate reads the last stamp, compares it with the current hour through hoursBetween,
 * and writes a fresh stamp when a check is due, so each call that returns true also resets the
 * three-hour window. Preferences are fetched from the application context on every access.
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.GsonUtil;
import com.lanlevan.module.libs.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UpdateInfoCache {
    private static final String TAG = UpdateInfoCache.class.getSimpleName();
    /**
     * Formats time as year, month, day and hour digits with minutes dropped, so every stamp marks
     * the start of an hour.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH", Locale.CHINESE);

    /**
     * 该版本每隔多久向服务器获取升级配置信息
     */
    public boolean needCheckAppUpdate(){
        long lastCheckUpDateTimer = getLastCheckAppupdateTime();
        // Stamps are stored as yyyyMMddHH numbers; they are parsed back to dates so that the
        // elapsed hours stay correct across day, month and year boundaries.
        long thisTime = Long.parseLong(df.format(Calendar.getInstance().getTimeInMillis()));
        Log.i(TAG, "上次检测时间:"+lastCheckUpDateTimer );
        Log.i(TAG, "本次检测时间:"+thisTime );
        // This raw numeric difference is logged only; it is not an hour count once a day boundary
        // lies between the stamps.
        Log.i(TAG, "间隔检测时间:"+(thisTime-lastCheckUpDateTimer) );
        // If either stamp cannot be parsed, hoursBetween returns Long.MAX_VALUE, so a check is
        // reported as due.
        boolean isNeedCheck = (hoursBetween(lastCheckUpDateTimer, thisTime)>=3);// 当前时间与上次存的时间相隔不小于 3 小时就需要检测

        LogUtil.i(TAG, "是否需要检测:"+String.valueOf(isNeedCheck));
        // The stamp is stored only when a check is due.
        if (isNeedCheck) {
            setCheckAppupdateTime();
        }
        return isNeedCheck;
    }

    private long hoursBetween(long from, long to) {
        try {
            // Both stamps sit on hour starts, so the division is exact: stamps ending 10 and 13 on
            // the same day give 3.
            return (df.parse(String.valueOf(to)).getTime() - df.parse(String.valueOf(from)).getTime()) / 3600000L;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * 存储服务器返回的 app升级信息
     */
    public String setAppUpdateInfoToPreferences(AppUpdateInfo o) {
        if(o!=null) {
            String jsonStr;
            // commit writes synchronously, and the JSON it stored is returned to the caller.
            getSpEditor().putString("appUpdateInfo", jsonStr=GsonUtil.getJsonString(o)).commit();
            return jsonStr;
        }else {
            // A null argument stores nothing and gives an empty string.
            return "";
        }
    }

    /**
     * 获取存储的 app升级信息
     */
    public <T extends AppUpdateInfo> T getAppUpdateInfoInPreferences(Class<T> t) {
        // With no stored info, an empty string is handed to GsonUtil.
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

        // Takes a new current-hour reading rather than reusing the one computed in
        // needCheckAppUpdate.
        getSpEditor().putLong("appCheckUpDateTimer",  Long.parseLong(df.format(Calendar.getInstance().getTimeInMillis()))).commit();
    }

    private long getLastCheckAppupdateTime(){
        return getPreferences().getLong("appCheckUpDateTimer", 0L);
    }


}
