/*
 * On a notification-received broadcast, logs the EXTRA payload and, when it is non-empty, passes
 * the intent to resolvePanoMessage, which reacts only to the "pano" type by broadcasting a project
 * state change.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;

/**
 * 接收到通知
 * <p>
 * NotificationReceived
 */
public class NotificationReceived extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");

        String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        LogUtil.i(this, "推送的数据:\n" + extra);

        // A null or empty payload stops here, after only the log lines.
        if (!TextUtils.isEmpty(extra)) {
            resolvePanoMessage(context, intent);
        }
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction());
    }
}
