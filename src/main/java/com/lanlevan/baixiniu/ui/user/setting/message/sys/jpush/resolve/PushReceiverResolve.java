/*
 * Base class for push-intent handlers and home of the shared helpers that turn a push into app
 * navigation. Each subclass shown here answers canResolve by matching the intent action and does
 * its work in onResolve. The helpers parse the cn.jpush.android.EXTRA string as JSON, take its
 * url_scheme value, and read an integer id query parameter from that URI. With that id they
 * broadcast a project-state change, open the consultation detail screen, or open the system
 * message list.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanlevan.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.lanlevan.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.lanlevan.module.libs.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送的消息
 */
public abstract class PushReceiverResolve {

    /**
     * 处理方法
     *
     * @param context 上下文
     * @param intent  消息Intent
     * @return 是否能处理 否继续向下传递 下一个优先级更低的处理者将获得消息处理
     */
    public abstract boolean canResolve(Context context, Intent intent);

    /**
     * 处理消息主体
     *
     * @param context 上下文
     * @param intent  消息Intent
     */
    public abstract void onResolve(Context context, Intent intent);


    /**
     * Parses the extra JSON and forwards url_scheme to resolvePano only when type is "pano"; every
     * path returns false, and JSON errors are printed and swallowed.
     */
    public boolean resolvePanoMessage(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = new JSONObject(extra);

                    if (extraJson.has("type")) {
                        String type = extraJson.getString("type");

                        String urlScheme = extraJson.has("url_scheme") ? extraJson.getString("url_scheme") : "";
                        if ("pano".equals(type)) {
                            resolvePano(context, urlScheme);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void resolvePano(Context context, String urlScheme) {
        Uri uri = Uri.parse(urlScheme);
        String id = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            Intent intent = new Intent("PROJECT_STATE_CHANGE");
            intent.putExtra("ID", id);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Parses the JSON the same way as resolvePanoMessage but matches type "consultation". It
     * returns true once the String overload has been called, even if that overload's id check then
     * starts nothing.
     */
    public boolean resolveConsultation(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = new JSONObject(extra);

                    if (extraJson.has("type")) {
                        String type = extraJson.getString("type");

                        String urlScheme = extraJson.has("url_scheme") ? extraJson.getString("url_scheme") : "";
                        if ("consultation".equals(type)) {
                            resolveConsultation(context, urlScheme);
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void resolveConsultation(Context context, String urlScheme) {
        Intent intent = new Intent(context, ActivityUserMessageDetail.class);
        // NEW_TASK lets startActivity work from a non-Activity context, such as the one a
        // broadcast receiver gets.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(urlScheme);
        String id = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            intent.putExtra("ID", id);
            context.startActivity(intent);
        }
    }

    public void resolveSysMessage(Context context, String urlScheme) {
        Intent intent = new Intent(context, ActivitySysMessageList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(urlScheme);
        String id = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            intent.putExtra("ID", id);
            // MESSAGE_RECEIVED is broadcast before the list screen starts, and only when the id is
            // valid; the ID extra goes on the activity intent, not on the broadcast.
            context.sendBroadcast(new Intent("MESSAGE_RECEIVED"));
            context.startActivity(intent);
        }
    }
}
