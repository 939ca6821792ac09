/*
 * Handles a tapped notification by reading the push extra as JSON and routing on its type field:
 * "consultation" opens the consultation detail screen and "message" opens the system message list,
 * both through the base class's String-taking helpers and the url_scheme value.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理点击通知栏消息行为
 */
public class NotificationOpened extends PushReceiverResolve {
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onResolve(Context context, Intent intent) {
        LogUtil.i(this, "onResolve()");
        // A missing or empty extra, an absent type key or any other type value ends here with no
        // effect; malformed JSON is caught and only printed.
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    if (extraJson.has("type")) {
                        String type = extraJson.getString("type");
                        // An absent url_scheme becomes the empty string, and the helpers act only
                        // when the parsed URI carries an integer id query parameter.
                        String urlScheme = extraJson.has("url_scheme") ? extraJson.getString("url_scheme") : "";
                        if ("consultation".equals(type)) {
                            resolveConsultation(context, urlScheme);

                        } else if ("message".equals(type)) {
                            resolveSysMessage(context, urlScheme);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean canResolve(Context context, Intent intent) {
        return intent != null && ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
    }
}
