/*
 * Recognizes the push SDK's custom-message broadcast and only writes a log line; the message
 * payload is not read.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.module.libs.LogUtil;

/**
 * 接收到自定义消息广播
 *
 * MessageReceived
 */
public class MessageReceived extends PushReceiverResolve {
    private static final String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
    }

    /**
     * True only for a non-null intent whose action equals MESSAGE_RECEIVED; any other action
     * leaves this resolver unused.
     */
    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && MESSAGE_RECEIVED.equals(intent.getAction());
    }
}
