package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the JPush push SDK (not served by a Maven registry). It keeps the alias that the
 * app binds to the logged-in user's token, and {@link #deliverNotification} does what the SDK does
 * when the push server sends a notification to this device: it shows the notification, broadcasts
 * cn.jpush.android.intent.NOTIFICATION_RECEIVED to the app, and a tap on the notification
 * broadcasts cn.jpush.android.intent.NOTIFICATION_OPENED; both carry the push's extras (a JSON
 * string) under cn.jpush.android.EXTRA.
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String CHANNEL_ID = "jpush";

    private static String alias;
    private static int notificationId;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias bound now (what the push server addresses), or null. */
    public static String getAlias() {
        return alias;
    }

    /**
     * Delivers a notification push to the app; returns the id of the notification shown.
     */
    public static int deliverNotification(Context context, String title, String alert, String extras) {
        int id = ++notificationId;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent opened = PendingIntent.getBroadcast(context, id,
                pushIntent(context, ACTION_NOTIFICATION_OPENED, id, title, alert, extras), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(opened)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        context.sendBroadcast(pushIntent(context, ACTION_NOTIFICATION_RECEIVED, id, title, alert, extras));
        return id;
    }

    private static Intent pushIntent(Context context, String action, int id, String title, String alert, String extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extras);
        return intent;
    }
}
