/*
 * Connects the app's update flow to the Bugly Beta SDK. init registers this object as Beta's
 * upgrade, upgrade-state and download listener. The check methods ask Beta for an upgrade, and the
 * Beta callbacks turn the results into the notify* calls inherited from AbsAppUpdate. Upgrade data
 * is not stored here: getUpgradeInfo and hasNewVersion read Beta.getUpgradeInfo on each call and
 * wrap it in BuglyUpdateInfo. installApp reuses an already downloaded APK when its MD5 matches and
 * otherwise starts a download, so init has to run before any check.
 */
package com.lanlevan.module.app.update;

import android.content.Context;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;

public class BuglyUpdate extends AbsAppUpdate implements UpgradeStateListener, UpgradeListener, DownloadListener {
    private static final String TAG = "BuglyUpdate";

    @Override
    protected Context getContext() {
        return AppUpdateManager.getInstance().getContext();
    }

    @Override
    protected void init() {
        // The listener registrations below are how Beta's upgrade and download callbacks reach the
        // methods of this class.
        Beta.canNotifyUserRestart = true;
        Beta.autoDownloadOnWifi = true;
        Beta.registerDownloadListener(this);
        Beta.upgradeListener = this;
        Beta.upgradeStateListener = this;
    }

    /**
     * Writes each UpgradeInfo field as one labelled line, logs the text and returns it; a null
     * argument yields a single no-info line instead. onUpgrade uses it only for logging.
     */
    public static String loadUpgradeInfo(UpgradeInfo upgradeInfo) {
        StringBuilder info = new StringBuilder();
        if (upgradeInfo == null) {
            info.append("无升级信息");
        } else {
            info.append("id: ").append(upgradeInfo.id).append("\n");
            info.append("标题: ").append(upgradeInfo.title).append("\n");
            info.append("升级说明: ").append(upgradeInfo.newFeature).append("\n");
            info.append("versionCode: ").append(upgradeInfo.versionCode).append("\n");
            info.append("versionName: ").append(upgradeInfo.versionName).append("\n");
            info.append("发布时间: ").append(upgradeInfo.publishTime).append("\n");
            info.append("安装包Md5: ").append(upgradeInfo.apkMd5).append("\n");
            info.append("安装包下载地址: ").append(upgradeInfo.apkUrl).append("\n");
            info.append("安装包大小: ").append(upgradeInfo.fileSize).append("\n");
            info.append("弹窗间隔（ms）: ").append(upgradeInfo.popInterval).append("\n");
            info.append("弹窗次数: ").append(upgradeInfo.popTimes).append("\n");
            info.append("发布类型（0:测试 1:正式）: ").append(upgradeInfo.publishType).append("\n");
            info.append("弹窗类型（1:建议 2:强制 3:手工）: ").append(upgradeInfo.upgradeType).append("\n");
            info.append("图片地址：").append(upgradeInfo.imageUrl);
        }

        LogUtil.i(TAG, info.toString());

        return info.toString();
    }

    @Override
    public void checkUpgrade() {
        Beta.checkUpgrade();
    }

    @Override
    public AppUpdateInfo getUpgradeInfo() {
        // Returns null when Beta holds no upgrade, and callers treat that as no update; otherwise
        // the Beta object itself is kept by the wrapper.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        StringBuilder info = new StringBuilder();
        if (upgradeInfo == null) {
            info.append("无升级信息");
            return null;
        }

        return new BuglyUpdateInfo(upgradeInfo);
    }

    @Override
    public AbsAppUpdate checkUpgrade(boolean isManual, boolean isSilence) {
        LogUtil.i(TAG, "chechAppNetInfo isCheck :" + isManual);
        AppUpdateInfo upgradeInfo = getUpgradeInfo();
        // 每三小时检测一次:
        if (!isManual && upgradeInfo != null) {

            // Only automatic checks with Beta info already present are throttled. When
            // needCheckUpdate says the interval has not passed, the current Beta info is reported
            // again instead of asking Beta; manual checks, or no info yet, go straight to Beta.
            if (this.needCheckUpdate()) {
                Beta.checkUpgrade(isManual, isSilence);
            } else {
                notifyHasNewVersion(this.hasNewVersion(), upgradeInfo, isManual);
                LogUtil.i(TAG, "每隔3h检测一次,本次不需要检测app版本...");
            }
        } else {
            Beta.checkUpgrade(isManual, isSilence);
        }
        return this;
    }

    @Override
    public boolean hasNewVersion() {
        // Any upgrade info Beta holds counts as a new version; no version numbers are compared
        // here, unlike SelfUpdate.hasNewVersion.
        return Beta.getUpgradeInfo() != null;
    }

    @Override
    public void installApp(AppUpdateInfo appUpdateInfo, boolean isSilence) {
        if (appUpdateInfo == null) {
            LogUtil.e(TAG, new Exception("appNetInfo is null..."));
            return;
        }

        if (this.canDownload(appUpdateInfo)) {
            // The MD5 check below uses case-sensitive String.equals, so a cached APK is reused
            // only when the file hash and Beta's apkMd5 have the same letter case; a mismatch, a
            // missing file or a directory leads to a fresh download.
            File downLoadAppFile = this.getAppFile(appUpdateInfo.getDownloadUrl());
            // 本地文件已下载,检测MD5是否正常;
            if (downLoadAppFile != null && downLoadAppFile.exists() && downLoadAppFile.isFile()
                    && MD5Util.getFileMD5String(downLoadAppFile).equals(appUpdateInfo.getMd5())) {
                MediaUtils.installApp(downLoadAppFile, getContext());
            } else {
                this.startDownLoadApp(appUpdateInfo.getDownloadUrl(), isSilence);
            }
        } else {
            notifyCanDownload(appUpdateInfo);
        }
    }

    @Override
    public void onUpgradeFailed(boolean b) {
        LogUtil.i(TAG, "onUpgradeFailed");
        notifyHasNewAppError(-100, getString(R.string.public_app_file_update_failed), b);
    }

    @Override
    public void onUpgradeSuccess(boolean b) {
        LogUtil.i(TAG, "onUpgradeSuccess");

    }


    @Override
    public void onUpgradeNoVersion(boolean b) {
        LogUtil.i(TAG, "onUpgradeNoVersion");
        // getUpgradeInfo can return null here, so notifyHasNewVersion receives a null info in that
        // case.
        notifyHasNewVersion(false, getUpgradeInfo(), b);
    }

    @Override
    public void onUpgrading(boolean b) {
        LogUtil.i(TAG, "onUpgrading");
    }

    @Override
    public void onDownloadCompleted(boolean b) {
        LogUtil.i(TAG, "onDownloadCompleted");
    }

    @Override
    public void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isUpgrade, boolean b) {
        LogUtil.i(TAG, "onUpgrade:\n" + BuglyUpdate.loadUpgradeInfo(upgradeInfo));

        // A ret of 0 takes the success path. The info is read back from Beta rather than taken
        // from the callback argument, then cached with saveUpdateInfoInCache and announced as a
        // new version. Any other ret is reported as an error with code 0. If Beta has no info even
        // with ret 0, nothing is notified.
        if (ret == 0) {
            AppUpdateInfo upgradeInfo1 = getUpgradeInfo();
            if (upgradeInfo1 != null) {
                String res = saveUpdateInfoInCache(upgradeInfo1);
                notifyHasNewVersion(true, getUpgradeInfo(), isUpgrade);
                LogUtil.i(TAG, "保存版本信息:\n" + res);
            }
        } else {
            notifyHasNewAppError(0, getString(R.string.public_app_file_update_failed), isUpgrade);
        }
    }

    @Override
    public void onReceive(DownloadTask downloadTask) {
        LogUtil.i(TAG, "onReceive:");
        // Each receive callback reports 0 progress; the task's own progress values are not read.
        this.notifyDownloadProgress(0);
    }

    @Override
    public void onCompleted(DownloadTask downloadTask) {
        LogUtil.i(TAG, "onCompleted:");
        // The file Beta saved to is passed on as the downloaded APK.
        notifyDownloadSuccess(downloadTask.getSaveFile());
    }

    @Override
    public void onFailed(DownloadTask downloadTask, int i, String s) {
        LogUtil.i(TAG, "onFailed:");
        // The error code i is dropped: each failure reports code 0 with Beta's message, and the
        // last argument is always true, however the download was started.
        notifyDownloadError(0, s, true);
    }
}
