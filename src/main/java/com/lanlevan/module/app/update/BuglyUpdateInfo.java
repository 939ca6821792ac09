/*
 * Adapts a Bugly UpgradeInfo to AppUpdateInfo by reading its fields on each call, so the
 * constructor needs a non-null UpgradeInfo, as BuglyUpdate.getUpgradeInfo supplies.
 */
package com.lanlevan.module.app.update;

import com.tencent.bugly.beta.UpgradeInfo;

public class BuglyUpdateInfo implements AppUpdateInfo {

    private UpgradeInfo upgradeInfo;

    public BuglyUpdateInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public String getNetVersion() {
        return upgradeInfo.versionName;
    }

    @Override
    public String getUpDateInfo() {
        return upgradeInfo.newFeature;
    }

    /**
     * Beta provides a single description, so the English text is the same newFeature that
     * getUpDateInfo returns.
     */
    @Override
    public String getUpdateInfo_en() {
        return upgradeInfo.newFeature;
    }

    @Override
    public String getMd5() {
        return upgradeInfo.apkMd5;
    }

    @Override
    public boolean getMustUpdate() {
        // 2 is the forced type in the labels that BuglyUpdate.loadUpgradeInfo prints; types 1 and
        // 3 give false.
        return upgradeInfo.upgradeType == 2;
    }

    @Override
    public String getDownloadUrl() {
        return upgradeInfo.apkUrl;
    }
}
