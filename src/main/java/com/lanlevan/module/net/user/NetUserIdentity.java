/*
 * Keeps the logged-in user's token and record both in memory and in a private preferences file
 * named UserCode, loading each lazily on first read. saveUserInfo also sets the token from the
 * record, so login state follows the record saved last.
 */
package com.lanlevan.module.net.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetModule;
import com.lanlevan.module.net.util.GsonUtil;

public class NetUserIdentity<T extends UserBase> extends NetBase {

    private T userInfo;
    private String userId;
    private String userToken;

    public NetUserIdentity() {

    }

    public SharedPreferences getPreferences() {
        // NetModule.context must be set before any call, since every read and write goes through
        // this file.
        return NetModule.context.getSharedPreferences("UserCode", Context.MODE_PRIVATE);
    }

    public void clearUserInfo() {
        saveUserToken("");
        saveUserInfo(null);
    }

    public String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = getPreferences().getString("userToken", "");
        }
        return userToken;
    }

    public void saveUserToken(String userToken) {
        this.userToken = userToken;
        getPreferences().edit().putString("userToken", userToken).apply();
    }

    public void saveUserInfo(T userInfo) {
        this.userInfo = userInfo;
        String userInfoStr = GsonUtil.getJsonString(userInfo);
        // The token comes from the record, which for UserInfo is its usercode; a null record
        // stores an empty token, so isLogin becomes false.
        saveUserToken(null == userInfo ? "" : userInfo.getUserToken());
        getPreferences().edit().putString("userInfo", userInfoStr).apply();
    }

    public T getUserInfo(Class<T> clazz) {
        // The cached record wins; stored JSON is parsed with the given class only when nothing is
        // cached, and an empty store leaves the result null.
        if (null == userInfo) {
            String userInfoStr = getPreferences().getString("userInfo", "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = (T) GsonUtil.createFromJsonString(userInfoStr, clazz);
            }
        }
        return userInfo;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

}
