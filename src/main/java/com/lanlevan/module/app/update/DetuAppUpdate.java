/*
 * A concrete SelfUpdate that parses its update descriptor as XML into DTUpdateInfo. It takes the
 * URL from a PathAppUpdateCreate, which is DefaultPathAppUpdateCreate unless another is set, and
 * restores cached info as DTUpdateInfo. The cache read depends on SelfUpdate having saved the
 * parsed DTUpdateInfo.
 */
package com.lanlevan.module.app.update;

import android.content.Context;

import com.lanlevan.module.libs.LogUtil;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DetuAppUpdate extends SelfUpdate {
    private static final String TAG = "DetuAppUpdate";

    private PathAppUpdateCreate pathAppUpdateCreate;

    @Override
    protected Context getContext() {
        return AppUpdateManager.getInstance().getContext();
    }

    @Override
    protected void init() {

    }

    @Override
    public AppUpdateInfo parseAppUpdateInfo(String xml) {
        // Any parse error, including a missing required element, is logged and becomes null, which
        // SelfUpdate reports as a check error.
        Serializer serializer = new Persister();
        try {
            return serializer.read(DTUpdateInfo.class, xml);
        } catch (Exception e) {
            LogUtil.e(TAG, "解析异常 !!!!");
            LogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    public PathAppUpdateCreate getPathAppUpdateCreate() {

        // Created lazily; passing null to setPathAppUpdateCreate brings the default back on the
        // next call.
        if (pathAppUpdateCreate == null) {
            pathAppUpdateCreate = new DefaultPathAppUpdateCreate();
        }

        return pathAppUpdateCreate;
    }


    public DetuAppUpdate setPathAppUpdateCreate(PathAppUpdateCreate pathAppUpdateCreate) {
        this.pathAppUpdateCreate = pathAppUpdateCreate;
        return this;
    }


    @Override
    public AppUpdateInfo getUpgradeInfo() {

        // Returns whatever getUpdateInfoInCache restores as a DTUpdateInfo; SelfUpdate saves into
        // that cache after each successful parse.
        return this.getUpdateInfoInCache(DTUpdateInfo.class);
    }
}
