/*
 * Builds the URL of the update descriptor for the running app. The package name picks a folder
 * name, the root comes from the setting_app_update_root string resource, and debug builds read a
 * different file than release builds. DetuAppUpdate falls back to this class when no other
 * PathAppUpdateCreate is set.
 */
package com.lanlevan.module.app.update;

import android.text.TextUtils;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;

public class DefaultPathAppUpdateCreate implements PathAppUpdateCreate {

    // oss 远程服务器地址
    public final static String PATH_APP_UPDATE_ROOT_DETU = "https://oss-static.example/static/app/android/";

    /**
     * Returns root + ossName + "/version.xml" in debug builds and "/android.xml" otherwise. For
     * example, com.lanlevan.vr in release gives root + "detu-traum/android.xml". Packages without an
     * OSS name get null.
     */
    @Override
    public String getAppUpdatePath() {

        String packageName = DTBaseApplication.getPackageInfo().packageName;

        String ossName = getOssNameByPackage(packageName);

        if (!TextUtils.isEmpty(ossName)) {
            return getPathRoot(packageName) + ossName + (DTBaseApplication.isDebug() ? "/version.xml" : "/android.xml");
        }

        return null;
    }


    public String getOssNameByPackage(String packageName) {
        // Starts empty, so any package not in the switch returns the empty string, and
        // getAppUpdatePath's isEmpty check then fails.
        String ossName = "";
        switch (packageName) {
            case "com.lanlevan.quanjingpai":
                ossName = "detu-camera";
                break;
            case "com.lanlevan.vr":
                ossName = "detu-traum";
                break;
            case "com.jdavr.vrlover":
                ossName = "vrlover-c";
                break;
            case "com.lanlevan.main":
                ossName = "detu-zzn";
                break;
            case "com.norlavo.baixiniu":
                ossName = "baixiniu";
                break;

        }
        return ossName;
    }


    /**
     * The packageName argument does not affect the result; every package gets the same root from
     * the resource.
     */
    public String getPathRoot(String packageName) {
        // 版本文件的服务器地址是设置项(res/values/settings.xml)
        return DTBaseApplication.getAppContext().getString(R.string.setting_app_update_root);
    }

}
