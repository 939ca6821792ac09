/*
 * Base for the push resolvers: each subclass pairs a canResolve action test with an onResolve
 * handler, and the shared helpers here turn a push payload into app actions. Payloads are JSON
 * strings in the "cn.jpush.android.EXTRA" extra, with a "type" and an optional "url_scheme". The
 * helpers read the "id" query parameter from that link and act only when it is non-empty and
 * passes StringUtil.isInteger. Depending on the helper, the id goes out in a PROJECT_STATE_CHANGE
 * broadcast or as the "ID" string extra to ActivityUserMessageDetail or ActivitySysMessageList.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys.jpush.resolve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlavo.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.norlavo.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.lanlevan.module.libs.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Receiver Intent 处理父类
 *
 * PushReceiverResolve
 */
public abstract class PushReceiverResolve  {
    public abstract boolean canResolve(Context context, Intent intent);

    public abstract void onResolve(Context context, Intent intent);

    /**
     * Parses the EXTRA JSON and, for type "pano", hands the url_scheme link to resolvePano; JSON
     * errors are printed and swallowed.
     */
    public boolean resolvePanoMessage(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");

            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);

                    if (jsonObject.has("type")) {
                        String type = jsonObject.getString("type");
                        String schemeUrl = "";

                        if (jsonObject.has("url_scheme")) {
                            schemeUrl = jsonObject.getString("url_scheme");
                        }

                        if ("pano".equals(type)) {
                            resolvePano(context, schemeUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Given a link with the query id=42, the string "42" is checked and, if accepted, broadcast as
     * extra ID; a missing or empty id sends nothing.
     */
    public void resolvePano(Context context, String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id");

        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            Intent intent = new Intent("PROJECT_STATE_CHANGE");
            intent.putExtra("ID", id);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns true only when the payload's type is "consultation", after passing its link to the
     * String overload; any other type, a missing extra or bad JSON returns false.
     */
    public boolean resolveConsultation(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");

            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);

                    if (jsonObject.has("type")) {
                        String type = jsonObject.getString("type");
                        String schemeUrl = "";

                        if (jsonObject.has("url_scheme")) {
                            schemeUrl = jsonObject.getString("url_scheme");
                        }

                        if ("consultation".equals(type)) {
                            resolveConsultation(context, schemeUrl);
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

    /**
     * The id stays a String extra because ActivityUserMessageDetail reads it with getStringExtra
     * and parses it itself.
     */
    public void resolveConsultation(Context context, String url) {
        Intent intent = new Intent(context, ActivityUserMessageDetail.class);
        // Started from the receiver, the context may be the application: a new task is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id");

        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            intent.putExtra("ID", id);
            context.startActivity(intent);
        }
    }

    public void resolveSysMessage(Context context, String url) {
        Intent intent = new Intent(context, ActivitySysMessageList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id");

        if (!TextUtils.isEmpty(id) && StringUtil.isInteger(id)) {
            intent.putExtra("ID", id);
            // The MESSAGE_RECEIVED broadcast is sent just before the list opens and, like the
            // start, only for a valid id.
            context.sendBroadcast(new Intent("MESSAGE_RECEIVED"));
            context.startActivity(intent);
        }
    }
}
