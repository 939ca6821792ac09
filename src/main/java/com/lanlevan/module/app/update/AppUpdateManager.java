/*
 * Process-wide singleton that picks and caches the AbsAppUpdate implementation for the configured
 * UpdateStrategy. Callers get it with getInstance, optionally set an activity and a strategy, then
 * call getAppUpdate. A new implementation is created and initialized only when the cached one is
 * missing or of another class, so repeated calls reuse one instance and its download state.
 * setAppUpdate replaces the cached instance directly.
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class AppUpdateManager {

    private final static String TAG = "AppUpdateManager";

    private static AppUpdateManager upDtateManager;
    /**
     * Held weakly, so the manager doesn't keep the activity alive; getContext returns null once
     * the activity is collected.
     */
    private WeakReference<FragmentActivity> contextWeakReference;// 上下文
    private static  final UpdateStrategy  def_UpdateStrategy  = UpdateStrategy.self;
    private UpdateStrategy updateStrategy  = def_UpdateStrategy; //更新策略
    private AbsAppUpdate appUpdate;
    private AppUpdateManager(){
    }

    Context getContext(){
        return contextWeakReference.get();
    }

    public static synchronized AppUpdateManager getInstance() {

        if (upDtateManager == null) {

            synchronized (AppUpdateManager.class) {

                if (upDtateManager == null) {

                    upDtateManager = new AppUpdateManager();
                }
            }
        }
        return upDtateManager;
    }

    public AppUpdateManager setContext(FragmentActivity activity){
        contextWeakReference = new WeakReference<FragmentActivity>(activity);
        return upDtateManager;

    }

    public AppUpdateManager setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return this;
    }



    /**
     * 获取bugly的Api management 的更新
     * @return
     */
    public AbsAppUpdate getAppUpdate(){


        // A null strategy falls back to self.
        if (updateStrategy == null){
            updateStrategy = def_UpdateStrategy;
        }

        // Switching strategy replaces the cached instance with a freshly initialized one; a
        // strategy matching neither branch leaves the cache unchanged.
        if (updateStrategy == UpdateStrategy.bugly){

            if (appUpdate == null || !(appUpdate instanceof BuglyUpdate) ){ //如果为null或者不是bugly的获取 重新设置一个
                appUpdate = new BuglyUpdate();
                appUpdate.init();
            }
        } else if (updateStrategy == UpdateStrategy.self) {

            if (appUpdate == null || !(appUpdate instanceof SelfUpdate)) { //自有服务器的版本文件
                appUpdate = new DetuAppUpdate();
                appUpdate.init();
            }
        }


        return appUpdate;
    }


    public void setAppUpdate(AbsAppUpdate appUpdate){
        this.appUpdate = appUpdate;
    }

}
