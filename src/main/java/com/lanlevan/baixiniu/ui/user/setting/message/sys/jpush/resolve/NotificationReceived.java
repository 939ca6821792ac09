/*
 * When a notification arrives, logs the raw push extra and, if it is non-empty, passes the whole
 * intent to resolvePanoMessage, which acts only on a "pano" type.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;

/**
 * 处理收到的有标题，内容，消息类型(通知)
 */
public class NotificationReceived extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so nothing is
        // resolved.
        String extraMessage = intent.getStringExtra("cn.jpush.android.EXTRA");
        LogUtil.i(this, "推送的数据:\n" + extraMessage);
        if (!TextUtils.isEmpty(extraMessage)) {
            // The result is ignored; resolvePanoMessage returns false on every path.
            resolvePanoMessage(context, intent);
        }

    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction());
    }


}
