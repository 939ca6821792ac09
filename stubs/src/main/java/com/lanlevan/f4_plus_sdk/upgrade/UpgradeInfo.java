// Stand-in for the F4 Plus camera SDK (no registry serves it).
package com.lanlevan.f4_plus_sdk.upgrade;

public class UpgradeInfo {
    public String version;
}
