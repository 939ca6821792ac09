/*
 * Receives push broadcasts and hands each one to the first of a fixed set of resolvers that
 * accepts it. The constructor fills the resolver list in a set order. onReceive logs the intent,
 * asks each resolver canResolve in turn, and calls onResolve on the first match only.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.MessageReceived;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationClickAction;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationOpened;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationReceived;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.PushReceiverResolve;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve.PushServiceStateChange;
import com.lanlevan.module.libs.LogUtil;

import java.util.ArrayList;

/**
 * 自定义接收器
 */
public class NotifyPushReceiver extends BroadcastReceiver {

    private static final String REGISTRATION = "cn.jpush.android.intent.REGISTRATION";

    private ArrayList<PushReceiverResolve> receiverResolves = new ArrayList<PushReceiverResolve>();

    /**
     * Order matters: an intent that matches several resolvers is handled only by the earliest one
     * added.
     */
    public NotifyPushReceiver() {
        receiverResolves.add(new NotificationReceived());
        receiverResolves.add(new MessageReceived());
        receiverResolves.add(new NotificationClickAction());
        receiverResolves.add(new NotificationOpened());
        receiverResolves.add(new PushServiceStateChange());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i(this, "onReceive()");

        LogUtil.i(this, intent.toString());

        if (receiverResolves == null)
            return;

        for (PushReceiverResolve resolve : receiverResolves
                ) {
            if (resolve.canResolve(context, intent)){
                resolve.onResolve(context, intent);
                // Returning stops the scan, so at most one resolver runs per broadcast; an intent
                // that no resolver accepts is only logged.
                return;
            }
        }
    }

}
