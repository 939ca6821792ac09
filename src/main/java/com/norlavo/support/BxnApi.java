/*
 * Entry point a host app uses to reach the main app: it checks that the main package is installed,
 * tells whether the current Wi-Fi SSID belongs to a supported camera, and opens the main app's
 * capture screen for a result. wakeupTakePhoto stores the request code and callback that
 * onActivityResult reads later, so the host must forward its own onActivityResult here for the
 * callback to fire. The activity is held weakly, and each launching method returns false or does
 * nothing once it is gone.
 */
package com.norlavo.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norlavo.support.camera.CameraManager;
import com.norlavo.support.camera.ICamera;
import com.norlavo.support.house.ProjectBundle;
import com.norlavo.support.house.ProjectCreateCallback;
import com.norlavo.support.util.BxnUtil;

import java.lang.ref.WeakReference;

/**
 * 编写外部对接sdk包接口
 *
 */
public class BxnApi {

    private static final String TAG = "BxnApi";

    /**
     * Weak so this object does not keep the host activity alive; getActivity returns null once it
     * has been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Stays 0 until wakeupTakePhoto runs; onActivityResult only reacts to a request code equal to
     * this value.
     */
    private int codeRequestTakePhoto;
    /**
     * Null until wakeupTakePhoto runs, and while it is null onActivityResult dispatches nothing.
     */
    private ProjectCreateCallback projectCreateCallback;


    public BxnApi(Activity activity) {
        super();
        this.activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * 判断白犀牛主项目是否已安装
     * @return boolean
     */
    public boolean isInstall() {
        return BxnUtil.isAppInstall(getActivity(), BxnConst.NAME_PACKAGE_BXN);
    }

    /**
     * 判断当前连接的wifi是否是可识别的相机
     */
    public boolean isCameraConnected(Context context) {
        // Null SSIDs, and SSIDs that match no supported prefix, both give a null camera and so
        // false.
        ICamera iCamera = CameraManager.isCameraDeviceBySSID(BxnUtil.getSSID(context));
        return iCamera != null;

    }

    /**
     * 唤醒主项目相机拍摄界面
     * @param bundle 参数
     * @param code request code，用于返回结果
     * @param projectCreateCallback 回调
     * @return 是否成功唤醒
     */
    public boolean wakeupTakePhoto(ProjectBundle bundle, int code, ProjectCreateCallback projectCreateCallback) {
        // Checked before any state is stored, so an early false leaves the previous code and
        // callback in place.
        if (!isInstall())
            return false;

        if (getActivity() == null)
            return false;

        // Stored before the component check, so they stay set even when the method returns false
        // at the end.
        this.codeRequestTakePhoto = code;
        this.projectCreateCallback = projectCreateCallback;

        if (BxnUtil.hasApplication(getActivity(), BxnConst.NAME_PACKAGE_BXN, BxnConst.NAME_CLASS_TAKE_PHOTO)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(BxnConst.NAME_PACKAGE_BXN, BxnConst.NAME_CLASS_TAKE_PHOTO);
            // The bundle must not be null; it gets the host package name before build() turns it
            // into the extras.
            bundle.packageName(getActivity().getPackageName());
            intent.setComponent(cn);
            intent.putExtras(bundle.build());
            // The result comes back to the host activity's onActivityResult under this code, which
            // must then be passed on to this object.
            getActivity().startActivityForResult(intent, code);
            return true;
        }

        return false;

    }

    /**
     * 打开WiFi设置界面
     * @param code request code，用于返回结果
     */
    public void openWiFiSetting(Activity activity, int code) {
        // Uses the activity passed in rather than the weakly held one.
        Intent intent = new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS);
        activity.startActivityForResult(intent, code);
    }

    /**
     * onActivityResult回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases run in order: RESULT_OK (-1) with data gives success; -2 gives saved;
        // RESULT_CANCELED (0) gives cancel; anything else, such as -200, gives failed with that
        // code. RESULT_OK with null data falls through every test and reports failed(-1).
        if (codeRequestTakePhoto == requestCode && this.projectCreateCallback != null) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Either ID is null when the main app did not put that extra.
                String projectUploadId = data.getStringExtra(BxnConst.KEY_PROJECT_ID_UPLOAD);
                String projectHouseId = data.getStringExtra(BxnConst.KEY_PROJECT_ID_HOUSE);
                this.projectCreateCallback.onProjectCreateSuccess(projectUploadId, projectHouseId);
            } else if (resultCode == BxnConst.CODE_RESULT_SAVED_SUCCESS) {
                // Falls back to 0 when there is no data or no native ID extra; the long is boxed
                // into a Long.
                Long nativeProjectId = data != null ? data.getLongExtra(BxnConst.KEY_PROJECT_ID_NATIVE, 0L) : 0L;
                this.projectCreateCallback.onProjectSaved(nativeProjectId);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.projectCreateCallback.onProjectCreateCancel();
            } else {
                this.projectCreateCallback.onProjectCreateFailed(resultCode);
            }
        }
    }


    public Activity getActivity() {
        // May return null once the activity has been collected.
        return this.activityWeakReference.get();
    }

}
