// Stand-in for the Umeng share SDK (not served by any registry). Sign-in to a platform: there is
// no platform app, so doOauthVerify authorizes at once and reports a locally made access token to
// the listener; getPlatformInfo reports the same data for an authorized platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** action codes reported to UMAuthListener */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> authorized = new EnumMap<>(SHARE_MEDIA.class);
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.containsKey(platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UUID.randomUUID().toString().replace("-", ""));
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        authorized.put(platform, data);
        report(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (!authorized.containsKey(platform) && config.needAuthOnGetUserInfo()) {
            doOauthVerify(activity, platform, listener);
            return;
        }
        report(platform, ACTION_GET_PROFILE, listener);
    }

    private void report(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                Map<String, String> data = authorized.get(platform);
                if (data == null) {
                    listener.onError(platform, action, new IllegalStateException(platform + " is not authorized"));
                } else {
                    listener.onComplete(platform, action, new HashMap<>(data));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results come straight to the listeners, no platform activity returns here
    }
}
