/*
 * Wraps Android runtime permissions behind small integer types. Each type maps to a manifest
 * permission string for grant checks and requests, and some types also map to an AppOps operation
 * name for getOpsPermissionState. The public checks first consult shouldAskPermission, so below
 * API 23 everything reports as granted or allowed. An empty permission string is the shared signal
 * for nothing to ask: isGranted_ treats it as granted and the request methods skip it. The request
 * methods only start the system dialog; results arrive in the caller's onRequestPermissionsResult.
 */
package com.lanlevan.module.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DPermission {

    private static final String TAG = DPermission.class.getSimpleName();

    // 相机
    public static final int PERMISSION_CAMERA = 1;
    // 网络
    public static final int PERMISSION_INTERNET = 2;
    // 存储
    public static final int PERMISSION_STORAGE = 3;
    // 定位
    public static final int PERMISSION_LOCATION = 4;
    // 安装应用
    public static final int PERMISSION_INSTALL_APK = 5;
    // 权限已允许，只有在android6.0生效
    public static final int PERMISSION_STATE_ALLOWED = 0;
    // 权限被拒绝，只有在android6.0生效
    public static final int PERMISSION_STATE_IGNORED = 1;
    // 默认的权限状态，只有在android6.0生效
    public static final int PERMISSION_STATE_DEFAULT = 3;


    /**
     * Permission types
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_CAMERA, PERMISSION_INTERNET, PERMISSION_STORAGE, PERMISSION_LOCATION, PERMISSION_INSTALL_APK})
    public @interface Permission {

    }

    /**
     * PERMISSION_DEFAULT，PERMISSION_IGNORED，PERMISSION_ALLOWED
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_STATE_ALLOWED, PERMISSION_STATE_IGNORED, PERMISSION_STATE_DEFAULT})
    public @interface PermissionState {
    }

    /**
     * 权限字符串
     *
     * @param permissionType permission types
     */
    public static final String getPermission(@Permission int permissionType) {
        // Stays empty for unknown types and for PERMISSION_INSTALL_APK below API 23, which callers
        // read as needing no permission.
        String permission = "";
        switch (permissionType) {
            case PERMISSION_CAMERA:  // 相机
                permission = Manifest.permission.CAMERA;
                break;
            case PERMISSION_INTERNET:  // 网络
                permission = Manifest.permission.INTERNET;
                break;
            case PERMISSION_STORAGE:  // 读写存储器
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSION_LOCATION: // 定位
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSION_INSTALL_APK:  // 安装应用 (6.0以前的不需要授权)
                if (Build.VERSION.SDK_INT >= 23) {
                    permission = Manifest.permission.REQUEST_INSTALL_PACKAGES;
                }
                break;
        }
        return permission;
    }

    /**
     * permissionType goes through getPermission, so types without a runtime string count as
     * granted on every API level.
     */
    public static boolean isGranted(@NonNull Context context, @Permission int permissionType) {
        // In target 6.0, the authorization is checked when running
        if (shouldAskPermission()){
            return isGranted_(context, getPermission(permissionType));
        }
        // Below API 23 permissions are granted at install time, so the runtime check is skipped.
        return true;

    }

    public static boolean isGranted(@NonNull Context context, String permission) {
        // In target 6.0, the authorization is checked when running
        if (shouldAskPermission()){
            return isGranted_(context, permission);
        }
        return true;
    }

    /**
     * 返回状态：PERMISSION_STATE_DEFAULT，PERMISSION_STATE_IGNORED，PERMISSION_STATE_ALLOWED，只有在android6.0生效
     * PERMISSION_INTERNET 没有对应关系。
     */
    public static int getOpsPermissionState(@NonNull Context context, @Permission int permissionType) {
        try {
            if (!shouldAskPermission()) {
                return PERMISSION_STATE_ALLOWED;
            }
            int check;
            final String key = getOpStr(permissionType);
            // Types without an op string, such as PERMISSION_INTERNET or PERMISSION_INSTALL_APK,
            // are forced to MODE_IGNORED and so report PERMISSION_STATE_IGNORED.
            if (context == null || TextUtils.isEmpty(key)) {
                check = AppOpsManagerCompat.MODE_IGNORED;
            } else {
                // noteOp both checks and records the operation for this app's own uid and package.
                check = AppOpsManagerCompat.noteOp(context, key, Process.myUid(), context.getPackageName());
            }
            if (AppOpsManagerCompat.MODE_ALLOWED == check) {
                LogUtil.e(TAG, "OpsPermission : " + key + "\t State: MODE_ALLOWED");
                return PERMISSION_STATE_ALLOWED;
            }
            if (AppOpsManagerCompat.MODE_DEFAULT == check) {
                LogUtil.e(TAG, "OpsPermission : " + key + "\t State: MODE_DEFAULT");
                return PERMISSION_STATE_DEFAULT;
            }
            if (AppOpsManagerCompat.MODE_IGNORED == check) {
                LogUtil.e(TAG, "OpsPermission : " + key + "\t State: MODE_IGNORED");
                return PERMISSION_STATE_IGNORED;
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, e);
        }
        // Reached for any other mode, such as MODE_ERRORED, and after a SecurityException, so
        // unknown outcomes count as ignored.
        return PERMISSION_STATE_IGNORED;
    }


    /**
     * 请求权限
     *
     * @param activity    界面
     * @param permission  权限类型
     * @param requestCode 请求码
     */
    public static void requestPermission(@NonNull final Activity activity, @Permission int permission, final int requestCode) {
        final String requestPermission = getPermission(permission);
        // Returns without a request when the type maps to an empty string or is already granted.
        // On API 22 and below isGranted is always true, so nothing is requested.
        if (null == activity || TextUtils.isEmpty(requestPermission) || isGranted(activity, permission)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
    }

    public static void requestPermission(@NonNull final Activity activity, String permission, final int requestCode) {

        if (null != activity && !TextUtils.isEmpty(permission) && !isGranted(activity, permission)) {
            // The rationale result doesn't change the outcome, since both branches issue the same
            // single-permission request.
            boolean isShouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ;
            if ( isShouldRequest) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    public static void requestPermission(@NonNull final Activity activity, String[] permissions, final int requestCode) {
        if(null == activity || null == permissions){
            return;
        }
        // The full array is requested, granted entries included, once any one entry is missing. An
        // empty array, or one where every entry is granted, does nothing, and a null entry counts
        // as granted.
        for (String permission:permissions) {
            if (!isGranted(activity,permission)){
                ActivityCompat.requestPermissions(activity,permissions,requestCode);
                return;
            }
        }
    }

    public static void requestPermission(@NonNull final Fragment fragment, @Permission int permission, final int requestCode) {
        final String requestPermission = DPermission.getPermission(permission);

        // fragment.getContext() is null when the fragment isn't attached, which isGranted_ treats
        // as not granted on API 23 and above.
        if (null == fragment || TextUtils.isEmpty(requestPermission) || isGranted(fragment.getContext(), permission)) {
            return;
        }
        boolean isShouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), requestPermission) ;
        if ( isShouldRequest) {
            // Requesting through the fragment routes the result to the fragment's own
            // onRequestPermissionsResult rather than the activity's.
            fragment.requestPermissions(new String[]{requestPermission}, requestCode);
        }else {
            fragment.requestPermissions(new String[]{requestPermission}, requestCode);
        }

    }

    public static void requestPermission(@NonNull final Fragment fragment, String permission, final int requestCode) {
        String requestPermission = permission;


        if (null != fragment && !TextUtils.isEmpty(requestPermission) && !isGranted(fragment.getContext(), permission)) {
            boolean isShouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), requestPermission) ;
            if ( isShouldRequest) {
                fragment.requestPermissions(new String[]{requestPermission}, requestCode);
            }else {
                fragment.requestPermissions(new String[]{requestPermission}, requestCode);
            }
        }
    }

    /**
     * 打开应用程序的详细设置界面
     */
    public static void startAppDetailSettingIntent(final Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent();
        // API 9 and above open the application details screen for this package. Older releases use
        // the settings app's InstalledAppDetails component, with the package name passed as an
        // extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        // Started for result so the caller can recheck permissions in onActivityResult under
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
    //.........................................Private.........................................//

    /**
     * API 23 以上才需要检测权限,以下默认都有权限
     */
    private static boolean shouldAskPermission() {
        // True from API 23, when runtime permissions were introduced.
        return (Build.VERSION.SDK_INT > 22);
    }

    private static boolean isGranted_(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // An empty string means the type has no runtime permission, so it counts as granted, while
        // a null context counts as denied.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission);
    }
    /**
     * 权限类型对应的 AppOps 操作字符串，没有对应时返回空字符串
     */
    public static String getOpStr(@Permission int permissionType) {
        String permission = "";
        switch (permissionType) {
            case PERMISSION_CAMERA:
                permission = "android:camera";
                break;
            case PERMISSION_LOCATION:
                permission = "android:fine_location";
                break;
            case PERMISSION_STORAGE:
                permission = "android:write_external_storage";
                break;
        }
        return permission;
    }
}
