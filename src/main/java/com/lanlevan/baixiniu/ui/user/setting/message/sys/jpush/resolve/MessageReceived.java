/*
 * Handles the push broadcast with the MESSAGE_RECEIVED action: canResolve accepts only a non-null
 * intent with exactly that action, and onResolve only logs and does nothing else.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.module.libs.LogUtil;

public class MessageReceived extends PushReceiverResolve {
    private static final String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && MESSAGE_RECEIVED.equals(intent.getAction());
    }
}
