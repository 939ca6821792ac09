// Stand-in for the F4 Plus camera SDK (no registry serves it): there is no firmware server, so the
// camera is always reported as up to date.
package com.lanlevan.f4_plus_sdk.upgrade;

public class UpgradeClient {
    private static final UpgradeClient instance = new UpgradeClient();

    public static UpgradeClient getInstance() {
        return instance;
    }

    public void checkUpgrade(UpgradeCheckListener listener, Object extra) {
        listener.newest();
    }
}
