/*
 * Checks for updates against the app's own server. getNetAppInfo GETs the descriptor from the URL
 * that getPathAppUpdateCreate gives, and the subclass turns the text into AppUpdateInfo with
 * parseAppUpdateInfo. The result is cached and compared with the installed version before the
 * notify* callbacks run. checkUpgrade(isCheck, isSilence) decides between fetching and reusing the
 * cached info from getUpgradeInfo, with needCheckUpdate as the throttle. installApp reuses a
 * downloaded APK whose MD5 matches, ignoring case, and otherwise starts a download.
 */
package com.lanlevan.module.app.update;

import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.StringTaskListener;

import java.io.File;

public abstract class SelfUpdate extends AbsAppUpdate {

    private final static String TAG = "SelfUpdate";

    @Override
    public void checkUpgrade() {
        getNetAppInfo(false, false);
    }

    @Override
    public AbsAppUpdate checkUpgrade(boolean isCheck, boolean isSilence) {
        LogUtil.i(TAG, "chechAppNetInfo isCheck :" + isCheck);
        // 检测更新 统一提示:
        if (isCheck) {
            toast(getString("public_app_is_checking_latestVersion"));
        }
        AppUpdateInfo updateInfo = getUpgradeInfo();

        // Manual checks and an empty cache always fetch; otherwise needCheckUpdate decides between
        // fetching and re-reporting the cached info.
        if (isCheck || updateInfo == null) {
            getNetAppInfo(isCheck, isSilence);
        } else {
            // 每三小时检测一次:
            if (this.needCheckUpdate()) {
                getNetAppInfo(isCheck, isSilence);
            } else {
                LogUtil.i(TAG, "每隔3h检测一次,本次不需要检测app版本...");
                boolean hasNewVersion = hasNewVersion();

                // 有新版本 且有网络弹窗
                boolean isNet = NetworkUtil.isNetworkAvailable(getContext());
                if (!isNet) {
                    LogUtil.e(TAG, "网络不可用  !!!! ");
                }
                // Read as (hasNewVersion && isNet) ? false : isSilence, so a pending update with
                // network forces the flag to false. For example, isSilence true with a new version
                // but offline gives true; no new version gives isSilence.
                boolean isCache = hasNewVersion && isNet ? false : isSilence;

                this.notifyHasNewVersion(hasNewVersion, updateInfo, isCache);
            }
        }
        return this;
    }

    public abstract PathAppUpdateCreate getPathAppUpdateCreate();

    public abstract AppUpdateInfo parseAppUpdateInfo(String xml);

    @Override
    public boolean hasNewVersion() {
        AppUpdateInfo updateInfo = getUpgradeInfo();
        // With no cached info the result is true; otherwise it is whatever
        // StringUtil.compareVersion returns for the installed version against the server's
        // version.
        boolean hasNewVersion = updateInfo != null ? StringUtil.compareVersion(DTBaseApplication.getAppVersion(), updateInfo.getNetVersion()) : true;
        LogUtil.i(TAG, "是否有新版本:" + hasNewVersion);
        return hasNewVersion;
    }

    @Override
    public void installApp(AppUpdateInfo appUpdateInfo, boolean isSilence) {

        if (appUpdateInfo == null) {
            LogUtil.e(TAG, new Exception("appNetInfo is null..."));
            return;
        }

        if (this.canDownload(appUpdateInfo)) {
            // equalsIgnoreCase lets an upper-case or lower-case MD5 in the descriptor match the
            // file hash.
            File downLoadAppFile = this.getAppFile(appUpdateInfo.getDownloadUrl());
            // 本地文件已下载,检测MD5是否正常;
            if (downLoadAppFile != null && downLoadAppFile.exists() && downLoadAppFile.isFile()
                    && MD5Util.getFileMD5String(downLoadAppFile).equalsIgnoreCase(appUpdateInfo.getMd5())) {
                MediaUtils.installApp(downLoadAppFile, getContext());
            } else {
                this.startDownLoadApp(appUpdateInfo.getDownloadUrl(), isSilence);
            }
        } else {
            notifyCanDownload(appUpdateInfo);
        }
    }

    // 请求网络检测是否有app新版本
    private void getNetAppInfo(final boolean isCheck, final boolean isSilence) {
        LogUtil.i(TAG, "getNetAppInfo()");
        StringTaskListener stringTaskListener = new StringTaskListener() {
            @Override
            protected void onSuccess(int code, String result) {
                LogUtil.i(TAG, "getNetAppInfo---onSuccess()");
                // An empty body is an error with code -100 and passes isSilence as given, even for
                // manual checks.
                if (TextUtils.isEmpty(result)) {
                    notifyHasNewAppError(-100, getString("public_app_file_update_failed"), isSilence);
                } else {
                    Log.i(TAG, result);
                    AppUpdateInfo updateInfo = parseAppUpdateInfo(result);
                    if (updateInfo != null) {
                        // Order matters: hasNewVersion reads getUpgradeInfo, which in
                        // DetuAppUpdate reads this cache, so the new info has to be saved first or
                        // the previous version would be compared.
                        saveUpdateInfoInCache(updateInfo);
                        boolean hasNewVersion = hasNewVersion();
                        // A new version is always notified with the flag false; only the no-update
                        // case keeps isSilence.
                        notifyHasNewVersion(hasNewVersion, updateInfo, hasNewVersion ? false : isSilence);
                    } else {
                        notifyHasNewAppError(code, getString("public_app_upate_error_chech"), isCheck ? false : isSilence);
                    }
                }
            }

            @Override
            protected void onFailure(int code, Throwable error) {
                super.onFailure(code, error);

                // As with the parse failure above, a manual check (isCheck true) passes false
                // instead of isSilence; automatic checks keep isSilence.
                notifyHasNewAppError(code, getString("public_app_upate_error_chech"), (!isCheck ? isSilence : false));
            }
        };

        // The path is null when DefaultPathAppUpdateCreate has no folder for the package, and that
        // value goes to NetBase unchanged.
        NetBase.executeStringTask(Method.GET, this.getPathAppUpdateCreate().getAppUpdatePath(), stringTaskListener);
    }

}
