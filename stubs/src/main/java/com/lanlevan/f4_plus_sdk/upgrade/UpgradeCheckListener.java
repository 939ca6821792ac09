// Stand-in for the F4 Plus camera SDK (no registry serves it).
package com.lanlevan.f4_plus_sdk.upgrade;

public interface UpgradeCheckListener {
    void newest();

    void needUpgrade(UpgradeInfo upgradeInfo, String s);

    void needForceUpgrade(UpgradeInfo upgradeInfo, String s);

    void appNeedUpgrade(String s);
}
