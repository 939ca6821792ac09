/*
 * Runs the shared flow for confirming, downloading and installing an app update, while subclasses
 * supply the check itself, the context and the install trigger. A subclass reports a check result
 * through notifyHasNewVersion, which shows a confirmation dialog whose positive button calls
 * installApp; canDownload may first put up a mobile-data prompt. startDownLoadApp downloads the
 * APK through NetBase, and its callbacks feed notifyDownloadProgress, notifyDownloadSuccess or
 * notifyDownloadError. These update the progress notification inherited from AppUpdateListener
 * and, on success, launch the installer. The isDownloadingApp flag is shared across these calls
 * and stops a second download from starting while one runs.
 */
package com.lanlevan.module.app.update;

import android.app.Application;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ResUtil;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.OnDownloadListener;

import java.io.File;
import java.util.Locale;

/**
 * App 更新定义规则
 */
public abstract class AbsAppUpdate<T extends AppUpdateInfo> extends AppUpdateListener {


    protected static final String TAG = "AbsAppUpdate";
    /**
     * When true, canDownload skips the Wi-Fi check. The mobile-data prompt's positive button also
     * sets it, so later checks on this instance don't prompt again.
     */
    private boolean isAutoUpdate = false;  //是否自动更新

    /**
     * Set only in notifyDownloadSuccess and read by installApkFile, which takes no argument.
     */
    private File apkDownloadFile; //APK文件下载完毕时候的缓存文件

    /**
     * Set when startDownLoadApp begins a download and on every progress tick, and cleared on
     * success or error. While it is true, startDownLoadApp returns early.
     */
    private boolean isDownloadingApp = false;

    /**
     * Both dialogs are kept in fields so that showing one again first dismisses the previous
     * instance instead of stacking a second copy.
     */
    private DTTipDialog updateDialog; //通知是否下载更新的Dialog
    private DTTipDialog tipIsDownLoadDialog ;

    private AppUpdateCallback appUpdateCallback; //外部的监听

    private UpdateInfoCache updateInfoCache = new UpdateInfoCache(); //信息缓存

    private NotifyProgressManager notifyProgressManager   = new NotifyProgressManager(); //默认的通知进度条管理类


    /**
     * The same manager is handed to AppUpdateListener, so showNotification here and the
     * superclass's progress, success and failure callbacks all drive one notification.
     */
    public AbsAppUpdate() {
        setNotifityProgressManager(notifyProgressManager);
    }

    /**
     * 是否自动
     * @param isAuto
     * @return
     */
    public AbsAppUpdate setAutoUpdate(boolean isAuto){
        this.isAutoUpdate = isAuto;
        return this;
    }

    //外部的更新逻所有监听 (内部自带有弹窗提示 处理)
    public AbsAppUpdate setAppUpdateCallback(AppUpdateCallback appUpdateCallback){
        this.appUpdateCallback = appUpdateCallback;
        return this;
    }


    /**
     *外部设置 或者获取 app更新信息---以缓存方式
     *
     */
    public String saveUpdateInfoInCache(AppUpdateInfo appUpdateInfo){
        return updateInfoCache.setAppUpdateInfoToPreferences(appUpdateInfo);
    }

    /**
     * Declares its own type parameter, which hides the class's T, so the result type follows the
     * class object passed in rather than the class argument.
     */
    public <T extends AppUpdateInfo> T getUpdateInfoInCache( Class<T> clzz){
        return updateInfoCache.getAppUpdateInfoInPreferences(clzz);
    }


    /**
     * 显示通知
     * @param  strInfo 提示信息
     */
    protected void toast(String strInfo){
        if (getContext() != null){
            Toast.makeText(getContext(),strInfo, Toast.LENGTH_SHORT).show();
        }else {
            LogUtil.i(TAG,"toast() --> getContext is null !!!");
        }
    }


    /**
     * 获取APK缓存文件名称
     * @return
     * @param netUrl
     */
    protected File getAppFile(String netUrl) {


        //App名称
        String appName = DTBaseApplication.getAppName();

        // With a slash, the name is the URL tail from the last slash onward, slash included; for
        // example a/b/app.apk gives /app.apk. Without a slash, the app name plus ".apk" is used.
        if (netUrl.contains("/")){
            appName = netUrl.substring(netUrl.lastIndexOf("/"),netUrl.length());
        }
        else {
            appName += ".apk";
        }

        return new File(FileUtil.getAppDownLoadSavePath(appName));
    }


    /**
     * 是否可以检测更新
     * @return
     */
    protected boolean needCheckUpdate(){

        return updateInfoCache.needCheckAppUpdate();

    }

    /**
     * 是否可以下载
     * @return
     */
    protected boolean canDownload(final AppUpdateInfo appUpdateInfo){ //判断是否可以下载APP

        final boolean iswificonnet = NetworkUtil.checkWifiConnected(getContext());

        // In auto mode any network is accepted. Otherwise a non-Wi-Fi connection shows the
        // confirmation prompt and returns false, leaving the download to that prompt's positive
        // button.
        if (!isAutoUpdate && !iswificonnet){

            showIsDownLoadDialog(appUpdateInfo);

            return false;
        }

        return true;
    }





    /**
     * isSilence suppresses all UI. A new version that is not silent shows the info dialog and
     * fires appUpdateStart; a silent one only logs. When already up to date, only a non-silent
     * call toasts the up-to-date string.
     */
    protected void notifyHasNewVersion(boolean isHasNewVersion,final AppUpdateInfo appUpdateInfo,boolean isSilence){

        //App版本信息
        if(isHasNewVersion){

            LogUtil.i(TAG,"app 有新版本...");


            // A null info only logs and returns, so no dialog appears and the external callback is
            // not told anything.
            if (appUpdateInfo == null){
                LogUtil.e(TAG,"notifyHasNewVersion() AppNetInfo  is null !!! ");
                return;
            }
            if (!isSilence){ //非静默安装 进行下一步 弹框提示


                showNewAppInfoInDialog(appUpdateInfo);

                if(appUpdateCallback != null) appUpdateCallback.appUpdateStart();
            }

            else{
                LogUtil.e(TAG,"notifyHasNewVersion() isSilence  =  false !!! ");
            }

        }
        else{ //已是最新版本

            LogUtil.i(TAG,"app 已是最新版本...");

            if (!isSilence){ //非静默安装 提示当前已最新

                toast(getString("public_app_Is_new"));
            }
        }

    }
    /**
     * Shows the same mobile-data prompt as canDownload's non-Wi-Fi branch, but without checking
     * the network first.
     */
    protected void notifyCanDownload(AppUpdateInfo info) {
        showIsDownLoadDialog(info);

    }

    protected void notifyDownloadStart() {

        onDownLoadAppStart();

    }

    /**
     * The flag is set again on every tick before the percentage is passed to the notification.
     */
    protected void notifyDownloadProgress(int progress) {
        isDownloadingApp  = true;
        onDownLoadAppProgressChanged(progress);

    }

    /**
     * The file is stored in the field before installApkFile runs, because that method reads the
     * field.
     */
    protected void notifyDownloadSuccess(File apkFile) {
        isDownloadingApp = false;
        LogUtil.i(TAG,"文件下载成功...");
        apkDownloadFile = apkFile;

        onDownLoadAppSucccess(apkFile);

        installApkFile();


    }
    /**
     * Installs only if the file exists and a context is available. In every case
     * notifyAppUpdateFinish runs afterwards, so the external callback hears appUpdateFinish even
     * when nothing was installed.
     */
    private void installApkFile() {
        if (apkDownloadFile != null && apkDownloadFile.exists()){
            Context context = getContext();

            if (context != null){
                MediaUtils.installApp(apkDownloadFile,context);
            }
            else {
                LogUtil.e(TAG,"DTBaseApplication.getAppContext()  is  null !!!");
            }

        }
        else{
            LogUtil.i(TAG,"文件不存在...");
        }
        notifyAppUpdateFinish();
    }

    //通知App更新结束 做整体的回调通知 UI或者Other
    private void notifyAppUpdateFinish(){
        if (appUpdateCallback != null) appUpdateCallback.appUpdateFinish();
    }

    /**
     * Clears the flag so a later startDownLoadApp can retry. The superclass then updates the
     * notification and may toast, and the external callback is told the update finished.
     */
    protected void notifyDownloadError(int code, String msg,boolean isSilence) {

        isDownloadingApp = false;
        LogUtil.i(TAG,"文件下载失败..."+"code:"+code+"\t"+"msg:"+msg);
        onDownLoadAppError(code,msg,isSilence);

        if (appUpdateCallback != null) appUpdateCallback.appUpdateFinish();


    }

    /**
     * Check failures only toast the message when not silent; the external callback is not
     * notified.
     */
    protected void notifyHasNewAppError(int code, String msg,boolean isSilence) {
        if (!isSilence){
            toast(msg);
        }
    }


    ///////////////////////////////////////////////////////////
    //App更新UI 逻辑处理...
    //////////////////////////////////////////////////////////

    protected void showNotification( ){
        if (notifyProgressManager != null){
            notifyProgressManager.show();
        }
        else {
            LogUtil.i(TAG, "notifityProgressManager is " + " null...");
        }
    }




    /**
     * 弹窗提示新版本信息
     * @param appUpdateInfo
     * @return
     */
    protected AbsAppUpdate  showNewAppInfoInDialog(final AppUpdateInfo appUpdateInfo){

        if(updateDialog != null){
            updateDialog.dismiss();
        }
        if (getContext() != null){
            updateDialog = new DTTipDialog(getContext());
            // A mandatory update makes the dialog non-cancelable, so it can only be closed through
            // its buttons.
            updateDialog.setCancelable(!appUpdateInfo.getMustUpdate()); //是否强制更新APP

            // Newlines and tabs are stripped from the version before it fills the format string.
            String title = String.format(getString("public_app_newAppVersion"),appUpdateInfo.getNetVersion().replaceAll("\n","").replaceAll("\t",""));
            //设置消息 提示内容    默认Text居左显示 ---强制设置为(zuo Horizontal)
            String mess  = AppSettingInfo.getAppSettingLanguage() == Locale.ENGLISH ? appUpdateInfo.getUpdateInfo_en() : appUpdateInfo.getUpDateInfo() ;

            updateDialog.getMessageTextView().setGravity(Gravity.LEFT);
            updateDialog.setTitle(title).updateMessage(mess).setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // The positive button hands off to the subclass's installApp in non-silent
                    // mode.
                    AbsAppUpdate.this.installApp(appUpdateInfo,false);
                }
            }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // Declining a mandatory update exits the app, but only if the application
                    // object is a DTBaseApplication; otherwise the dialog simply closes.
                    if (appUpdateInfo.getMustUpdate()){ //再次检测是否强制  退出App
                        Application application = (Application)(getContext().getApplicationContext());
                        if (application instanceof DTBaseApplication){
                            ((DTBaseApplication) application).exit();
                        }
                    }
                }
            }).show();
        }
        else {
            LogUtil.i(TAG,"showIsDownLoadDialog() -- Context is null  !!!");
        }
        return this;
    }

    /**
     * 该网络是2,3,4G是否下载App的提示
     * @param appNetInfo
     * @return
     */
    public AbsAppUpdate showIsDownLoadDialog(final AppUpdateInfo appNetInfo){

        if(tipIsDownLoadDialog != null){
            tipIsDownLoadDialog.dismiss();
        }
        if (getContext() != null){

            tipIsDownLoadDialog = new DTTipDialog(getContext());
            tipIsDownLoadDialog.updateMessage(getString("public_app_not_in_wifi_net_isDownLoad"))
                    .setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipIsDownLoadDialog.dismiss();

                            // 知道按钮事件 即为开启新App的启动 下载App通知 UI通知
                            isAutoUpdate = true;

                            // isAutoUpdate is set before installApp, so a later canDownload call
                            // on this instance returns true instead of prompting again.
                            installApp(appNetInfo,false);

                        }
                    }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Declining only dismisses the dialog; no callback or finish notice follows.
                    tipIsDownLoadDialog.dismiss();
                }
            }).show();
        }
        else {
            LogUtil.i(TAG,"showIsDownLoadDialog() -- Context is null  !!!");
        }
        return this;

    }



    /**
     *
     * @param fileUrl   下载路径
     * @param isSilence  是否为静默模式
     */
    protected void startDownLoadApp(final String fileUrl,final boolean isSilence){



        // An empty URL only logs; no toast, notification or callback follows.
        if(TextUtils.isEmpty(fileUrl)){
            LogUtil.e(TAG,new Exception("downLoadUrl is null..."));
            return;
        }

        // The toast and the notification are shown before the in-progress check, so a repeat call
        // during a download still shows both and then returns.
        toast(getString("public_app_tip_download_background"));

        showNotification(); //App更新 通知UI 无论进行下载


        //更新文件正在下载
        if (isDownloadingApp){
            LogUtil.i(TAG,"new  app isDownloading... ");
            return;
        }

        LogUtil.i(TAG,"app 下载地址:"+fileUrl);


        // The save name is the URL tail from the last slash, for example a/b/app.apk gives
        // /app.apk, which FileUtil resolves into the download directory.
        String appSaveFilePath = fileUrl.substring(fileUrl.lastIndexOf("/"),fileUrl.length()) ;
        appSaveFilePath = FileUtil.getAppDownLoadSavePath(appSaveFilePath);


        // An empty path is reported with code 0, which onDownLoadAppError maps to the generic
        // failure text.
        if(TextUtils.isEmpty(appSaveFilePath)){

            LogUtil.i(TAG,"APP 保存地址获取失败!!!");

            notifyDownloadError(0,getString("public_app_file_update_failed"),isSilence);

            return;
        }

        final File appFile = new File(appSaveFilePath);
        LogUtil.i(TAG,"app 保存地址:"+appFile.getAbsolutePath());

        //App更新开始
        isDownloadingApp = true;
        // The flag is set and the start reported before any old file is deleted or the request
        // begins.
        notifyDownloadStart();


        // An existing file at the target path is removed so the download writes a new one.
        if (appFile.exists()){

            appFile.delete();

        }




        //下载地址 保存路径
        NetBase.downloadFile(fileUrl, appFile.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String fileUrl, String savePath) {

                notifyDownloadSuccess(appFile);

            }

            @Override
            public void onDownloading(String fileUrl, String savePath, int progress) {
                LogUtil.i(TAG,"app 下载进度:"+progress);

                notifyDownloadProgress(progress);

            }

            @Override
            public void onDownloadFailed(String fileUrl, String savePath, Exception exception) {

                // Passes code 0, so the notification shows the network-error string while the
                // listener's toast, which keys only on -1, shows the generic failure text.
                notifyDownloadError(0,getString("public_error_network"),isSilence);//网络异常
            }
        });


    }


    /**
     * Returns an empty string when no context is available.
     */
    protected String getString(@StringRes int resId){
        if (getContext() != null){
            return  getContext().getString(resId);
        }
        return "";
    }
    /**
     * Looks up a string resource by name through ResUtil.
     */
    protected String getString(String key){
        return ResUtil.getStringRes(getContext(),key);
    }


    /**
     * 是否自动检测
     * @param isAuto
     * @param isSilence
     * @return
     */
    public abstract AbsAppUpdate checkUpgrade(boolean isAuto,boolean isSilence);


    public abstract void checkUpgrade();


    public abstract boolean hasNewVersion();

    public abstract AppUpdateInfo getUpgradeInfo();


    //上下文
    protected abstract Context getContext();


    //初始化操作
    protected abstract void init();


    /**
     * 安装App
     * @param isSilence
     */
    public abstract void  installApp(AppUpdateInfo appUpdateInfo,boolean isSilence);

}
