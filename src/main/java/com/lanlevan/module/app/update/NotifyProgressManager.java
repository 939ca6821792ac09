/*
 * Shows the APK download as one ongoing system notification. The constructor loads the texts,
 * creates the "Update" channel on Android 8.0 and later and prepares a builder. show posts the
 * notification and setProgress refreshes it at most about once a second. The success and failure
 * methods post a final text and then cancel it. Every post and the cancel use the same
 * id_notifity, so one instance manages a single notification; resources are looked up by name
 * through ResUtil.
 */
package com.lanlevan.module.app.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ResUtil;

public class NotifyProgressManager {

    private static final String TAG = "NotifyProgressManager";

    private NotificationManager manager;
    private NotificationCompat.Builder mBuilder;
    private String string_hasDownLoad;
    private String string_download_success;
    private String string_download_failed;

    /**
     * Field initializers run before the constructor body, so this id is resolved from the download
     * icon's mipmap resource first and stays fixed for the instance.
     */
    private int id_notifity = getMipmapResId("public_action_download");

    private long lastUpdateTime = 0;

    public NotifyProgressManager() {
        // The downloading string is a format pattern whose placeholder receives the app name.
        String title = String.format(getString("public_app_detuCamera_Is_downLoading_please_wait"), DTBaseApplication.getAppName());

        string_hasDownLoad = getString("public_app_hasdownload_");
        string_download_success = getString("public_app_download_success");
        string_download_failed = getString("public_app_download_failed");
        manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // 设置通道 android 8.0 引导
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "Update" has to match the id passed to the builder below for the
            // notification to post on Android 8.0 and later.
            NotificationChannel notificationChannel = new NotificationChannel("Update", DTBaseApplication.getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
            // 是否应该显示此通道的通知 指示上的呼吸灯
            notificationChannel.enableLights(false);
            // 是否应该在启动器上显示圆点，在此通道上发布通知
            notificationChannel.setShowBadge(false);
            // 是否应该振动
            notificationChannel.enableVibration(false);

            // A null sound makes the channel silent.
            notificationChannel.setSound(null, null);

            manager.createNotificationChannel(notificationChannel);

        }

        // Starts as an indeterminate bar with 0% text; setProgress switches it to a determinate 0
        // to 100 bar. Because the notification is ongoing, disMissNotifity is what removes it.
        mBuilder = new NotificationCompat.Builder(getContext(), "Update")
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(string_hasDownLoad + "0%")
                .setSmallIcon(getMipmapResId("public_action_download"))
                .setOngoing(true)
                .setAutoCancel(true)
                .setProgress(100, 0, true);

        LogUtil.i(this,"是否允许通知:"+NotificationManagerCompat.from(DTBaseApplication.getAppContext()).areNotificationsEnabled());

    }


    public Context getContext() {
        return DTBaseApplication.getAppContext();
    }


    public void show() {
        manager.notify(id_notifity, mBuilder.build());
    }

    public void disMissNotifity() {
        manager.cancel(id_notifity);
    }

    public void setProgress(int progress) {

        // elapsedRealtime counts from boot, so with lastUpdateTime at 0 the first call normally
        // passes. For example, calls at 5000, 5800 and 6100 ms update, skip (800 ms gap) and
        // update (1100 ms gap). A skipped value is dropped, not queued, so the percentage shown
        // can trail the latest one.
        long now = SystemClock.elapsedRealtime();
        // 如果更新时间间隔小于 1 秒,不更新progress
        if ((now - lastUpdateTime) <= 1000) {
            LogUtil.i(TAG, "更新时间间隔小于 1 秒,不刷新  !!!");
            return;
        }

        lastUpdateTime = now;
        LogUtil.i(TAG, "更新时间间隔大于 1 秒,刷新  !!!");
        mBuilder.setProgress(100, progress, false)
                .setContentText(string_hasDownLoad + progress + "%");
        manager.notify(id_notifity, mBuilder.build());
    }

    public void downLoadSuccess() {
        mBuilder.setContentText(string_download_success);
        manager.notify(id_notifity, mBuilder.build());
        // The final text is posted and then cancelled at once with the same id, so no notification
        // remains after this call.
        disMissNotifity();
    }

    public void downLoadFailure(String msg) {
        // msg is not shown; the fixed failure text is used instead.
        mBuilder.setContentText(string_download_failed);
        manager.notify(id_notifity, mBuilder.build());
        disMissNotifity();
    }

    private String getString(String key) {
        // Keys are resource names that ResUtil resolves at runtime against the application
        // context.
        return ResUtil.getStringRes(getContext(), key);
    }

    private int getMipmapResId(String resName) {
        return ResUtil.getMipmapId(getContext(), resName);
    }
}
