/*
 * Accepts the notification click-action push broadcast by exact action match and, once accepted,
 * only logs it; no extras are read and nothing is started.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.module.libs.LogUtil;

/**
 * 处理通知行为
 */
public class NotificationClickAction extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        // A null intent or any other action returns false, so another resolver can take the
        // intent.
        return intent != null && ACTION_NOTIFICATION_CLICK_ACTION.equals(intent.getAction());
    }
}
