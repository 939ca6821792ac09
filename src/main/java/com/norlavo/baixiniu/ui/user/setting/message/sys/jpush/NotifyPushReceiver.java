/*
 * Receives JPush broadcast intents and passes each one to a fixed, ordered set of resolvers built
 * when the receiver is constructed. onReceive logs the intent, swaps in the application context,
 * then offers the intent to the resolvers in list order. It stops at the first one whose
 * canResolve accepts.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.MessageReceived;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationClickAction;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationOpened;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.NotificationReceived;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.PushReceiverResolve;
import com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve.PushServiceStateChange;
import com.lanlevan.module.libs.LogUtil;

import java.util.ArrayList;

/**
 * 自定义接收器
 * <p/>
 * 将收到的推送交给第一个能处理它的解析器。
 */
public class NotifyPushReceiver extends BroadcastReceiver {

    private static final String REGISTRATION = "cn.jpush.android.intent.REGISTRATION";

    private ArrayList<PushReceiverResolve> receiverResolves;

    /**
     * List order sets priority: if two resolvers could accept the same intent, the one added
     * earlier handles it.
     */
    public NotifyPushReceiver() {
        receiverResolves = new ArrayList<>();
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

        // Resolvers get the application context instead of the receiver's restricted one, which
        // cannot register receivers or bind services.
        context = App.getAppContext();

        if (receiverResolves != null) {
            for (PushReceiverResolve resolve : receiverResolves) {
                if (resolve.canResolve(context, intent)) {
                    resolve.onResolve(context, intent);
                    // Stopping here means at most one resolver runs per intent. An intent that no
                    // resolver accepts is ignored after logging.
                    break;
                }
            }
        }
    }

}
