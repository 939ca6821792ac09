/*
 * Matches the notification click-action broadcast and, when handed one, only writes a log line;
 * unlike NotificationOpened it reads no extras and opens no page.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.module.libs.LogUtil;

/**
 * 用户收到通知之后点击打开自己的 Activity
 *
 * NotificationClickAction
 */
public class NotificationClickAction  extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
    }

    /**
     * Null intents and intents with any other action return false.
     */
    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_NOTIFICATION_CLICK_ACTION.equals(intent.getAction());
    }
}
