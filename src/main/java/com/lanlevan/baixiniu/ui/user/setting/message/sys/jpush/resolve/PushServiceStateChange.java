/*
 * Accepts the push service's connection broadcast by exact action match and only logs it; the
 * intent's extras are never read.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.module.libs.LogUtil;

/**
 * 连接状态改变
 */
public class PushServiceStateChange extends PushReceiverResolve {
    private static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_CONNECTION_CHANGE.equals(intent.getAction());
    }


}
