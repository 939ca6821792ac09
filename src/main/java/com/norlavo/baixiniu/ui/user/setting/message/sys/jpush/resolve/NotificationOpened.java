/*
 * Handles a tap on a push notification. The JSON string in the intent's EXTRA extra picks a target
 * by its "type" field, and its "url_scheme" link carries the record id. A "consultation" type
 * opens the user message detail page and "message" opens the system message list; other types or
 * missing fields do nothing. The page is started through the inherited resolve helpers, using the
 * live top Activity as the context when there is one.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlavo.baixiniu.app.App;
import com.lanlevan.module.libs.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户点击打开了通知栏
 * <p>
 * NotificationOpened
 */
public class NotificationOpened extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
        //用户点击打开了通知
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (jsonObject.has("type")) {
                        String type = jsonObject.getString("type");
                        // An absent url_scheme leaves the empty string, which the helpers then
                        // parse for an id.
                        String schemeUrl = "";

                        //处理自定义 URL
                        if (jsonObject.has("url_scheme")) {
                            schemeUrl = jsonObject.getString("url_scheme");
                        }

                        App app = (App) context.getApplicationContext();

                        // 优先使用仍存活的栈顶 Activity 启动页面
                        Activity topActivity = app.getTopActivity();
                        // A destroyed Activity cannot start pages, so the receiver's context is
                        // kept instead; the helpers add FLAG_ACTIVITY_NEW_TASK either way.
                        if (topActivity != null && !topActivity.isDestroyed()) {
                            context = topActivity;
                        }

                        if ("consultation".equals(type)) {
                            resolveConsultation(context, schemeUrl);
                        } else if ("message".equals(type)) {
                            resolveSysMessage(context, schemeUrl);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and the tap is otherwise dropped.
                    LogUtil.e(this, e);
                }
            }
        }
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
    }
}
