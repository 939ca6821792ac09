package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK (not served by a Maven registry): it keeps the alias that the
 * app binds to the logged-in user's token. Pushes themselves reach the app as broadcasts with the
 * SDK's cn.jpush.android.intent.* actions to its NotifyPushReceiver, which a test or tool sends.
 */
public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias bound now, or null (what the push server would address). */
    public static String getAlias() {
        return alias;
    }
}
