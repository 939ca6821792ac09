/*
 * Serves as the base Application: attachBaseContext installs MultiDex, optionally Tinker, and
 * registers itself for activity lifecycle callbacks. onCreate then stores the static application
 * context and initialises DtModule, the optional Stetho and Umeng setup, files, language and the
 * interaction reporter, and calls the subclass init() last. Every static getter below reads that
 * stored context, so they only work after onCreate has run. The lifecycle callbacks keep
 * activityList in step with created and destroyed activities, and isLastActivity and exit rely on
 * that list.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.lanlevan.module.DtModule;
import com.lanlevan.module.app.hook.InteractionReporter;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public abstract class DTBaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static boolean LogEnable = true;


    /**
     * Holds each activity between its onActivityCreated and onActivityDestroyed callbacks, in
     * creation order; getActivityList returns this live list itself, so callers that change it
     * change the tracking.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private static final String TAG = "DTBaseApplication";
    /**
     * Null until onCreate runs; getAppName, getPackageInfo and the getters built on them
     * dereference it.
     */
    private static Context appContext;

    public DTBaseApplication() {
        super();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.i(TAG, "attachBaseContext()");
        // MultiDex.install runs at the start of attachBaseContext so classes in secondary dex
        // files can be loaded by everything that follows, onCreate included.
        MultiDex.install(base);

        if (ApkPlugin.containPlugin(4)) {
            Beta.installTinker();
        }
        // Registering before onCreate means activityList sees every activity the process creates,
        // starting with the first.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate()");
        // Set before the steps below so they, and the static getters, can use it.
        appContext = getApplicationContext();
        initDtModule();
        if (ApkPlugin.containPlugin(6)) {
            Stetho.initialize(Stetho.newInitializerBuilder(this)
                    .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                    .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                    .build());
        }
        FileUtil.init(this);
        if (ApkPlugin.containPlugin(0)) {
            UMConfigure.init(getApplicationContext(), 1, null);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
        AppSettingInfo.initAppLanguage();
        // DBUG is assigned only here, after initDtModule has already called isDebugMode, so
        // isDebug() returns false until this line; a subclass's isDebugMode must not depend on
        // state prepared in init().
        DBUG = isDebugMode();

        InteractionReporter.getInstance().init(this);

        // The subclass hook runs after all the shared setup above.
        init();
    }

    public void initDtModule() {
        DtModule.init(this);
        DtModule.setDebugMode(isDebugMode());
    }

    /**
     * 删除临时文件
     */
    public void deleteTempFile() {
        FileUtil.deleteFile(FileUtil.getTempFile().getAbsolutePath());
    }

    /**
     * 获取APP上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);

    }

    /**
     * 仅仅剩下主页面
     */
    public boolean isLastActivity() {
        // True only when exactly one tracked activity remains; an empty list gives false.
        return activityList.size() == 1;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * 退出
     */
    public void exit() {
        LogUtil.e(TAG, "exit()");
        // Finishes each tracked activity, reports the kill to Umeng when that plugin is present,
        // then kills its own process, so no code after exit() runs.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        if (ApkPlugin.containPlugin(0)) {
            MobclickAgent.onKillProcess(this);
        }
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private static boolean DBUG;

    public static boolean isDebug() {
        return DBUG;
    }

    /**
     * 初始化
     */
    public abstract void init();


    /**
     * 应用处于debug模式还是release模式
     * 1. debug模式 : 开发者使用, 用于排查错误, 搜索问题, 日志等
     * 2. release模式 : 用户使用, 发布版本, 不显示调试信息, 性能调优等
     */
    public abstract boolean isDebugMode();


    public static String getAppName() {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            // Looks up this package's ApplicationInfo with no flags and returns its label as a
            // String.
            pm = appContext.getApplicationContext()
                    .getPackageManager();
            info = pm.getApplicationInfo(appContext.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(info);
    }

    public static PackageInfo getPackageInfo() {
        PackageManager packageManager = appContext.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 ask only for the basic package fields; the method returns null when the
            // lookup throws NameNotFoundException.
            info = packageManager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public Bundle getAppMetaDataBundle() {
        Bundle result = null;
        try {
            // GET_META_DATA is needed, otherwise info.metaData is not filled; the result is null
            // when the lookup fails or the manifest declares no meta-data.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            result = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            com.lanlevan.module.net.util.LogUtil.e(TAG, e.getMessage());
        }
        return result;
    }

    public static String getAppVersion() {
        //版本号
        PackageInfo info = getPackageInfo();
        // Reads versionName from getPackageInfo, so it needs appContext to be set.
        return info.versionName;
    }

    public static String getAppIdentifier() {
        //版本包名
       return getPackageInfo().packageName;
    }

    public static String getMobileDevice() {
        return Build.MODEL;
    }

    public static String getMobileSystem() {
        // Example: a release of "9" gives "android : 9".
        return "android : " + android.os.Build.VERSION.RELEASE;
    }


}
