/*
 * Manages the logged-in user's session and wraps the user and account server requests. One lazily
 * created instance caches the token in memory and mirrors it into shared preferences under
 * userCode. Profile storage, login state and the execute dispatcher come from NetUserIdentity.
 * Each static request method builds a NetParam with an action path and columns, then passes it to
 * execute with the HTTP method and a listener that gets the parsed result. logOut clears that
 * state, and environmentCheckAndSet calls it when the saved build environment differs from the
 * running one.
 */
package com.norlavo.baixiniu.net.user;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.norlavo.baixiniu.app.App;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.user.NetUserIdentity;

public class NetUser extends NetUserIdentity<BxnUser> {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static NetUser netUser;
    private String userToken;
    public static final int CODE_RESULT_TOKEN_INVALID = -200;//token无效

    public static NetUser getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance; later calls skip the lock.
        if (netUser == null) {
            synchronized (NetUser.class) {
                if (netUser == null) {
                    netUser = new NetUser();
                }
            }
        }
        return netUser;
    }

    @Override
    public String getUserToken() {
        // An empty cache, including after saveUserToken(null), reloads from preferences, which
        // return an empty string when nothing is stored.
        if (TextUtils.isEmpty(userToken)) {
            userToken = getPreferences().getString("userCode", "");
        }
        return userToken;
    }

    @Override
    public void saveUserToken(String userToken) {
        // The parent storage is updated first, then the in-memory copy and the userCode
        // preference, so both paths of getUserToken agree.
        super.saveUserToken(userToken);

        this.userToken = userToken;
        getPreferences().edit().putString("userCode", userToken).apply();
    }

    public BxnUser getUserInfo() {
        return getUserInfo(BxnUser.class);
    }

    public boolean isEnterprise() {
        // A non-personal build treats every caller as enterprise; in the personal build the user
        // must be loaded and have usertype 10.
        return !App.PersonalVersion || (getUserInfo() != null && getUserInfo().getUserType() == BxnUser.UserType.Enterprise);
    }

    public void environmentCheckAndSet() {
        // The environment name saved by the previous run, empty on first launch.
        String environment = getPreferences().getString("environment", "");
        boolean isDEBUG = App.DEBUG;
        boolean isLogin = isLogin();
        if (isLogin && !TextUtils.isEmpty(environment)) {
            // True when the saved label disagrees with the running build: saved "debug" with
            // App.DEBUG false gives true != false, so the session is dropped.
            boolean isEnvChage = environment.equals("debug") != isDEBUG;

            if (isEnvChage) {
                LogUtil.i("NetUser", "正式站覆盖测试站, 清除登录状态 !!!");
                logOut();
            }
        }

        // The current environment is always recorded, so the next launch compares against this
        // one.
        getPreferences().edit().putString("environment", isDEBUG ? "debug" : "release").apply();
    }

    /**
     * 登出
     */
    public void logOut() {
        // Profile and token are cleared before the broadcast, so receivers of the login state
        // change see the logged-out state.
        clearUserInfo();
        saveUserToken(null);
        saveUserInfo(null);
        App.getAppContext().sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
        // Removes the push alias; the 1 is the sequence number passed to the push SDK.
        JPushInterface.deleteAlias(DTBaseApplication.getAppContext(), 1);
    }

    /**
     * 请求登录
     */
    public static void login(String mobile, String password, JsonToDataListener<BxnUser> toDateListener) {
        NetParam params = new NetParam();
        params.action("auth/login")
                .column("username", mobile)
                .column("password", password);

        // The listener gets the response parsed as BxnUser.
        execute(Method.POST, params, toDateListener);
    }

    /**
     * 修改用户信息
     */
    public static void updateUserInfo(BxnUser userInfo, JsonToDataListener<NetBase> toDateListener) {
        NetParam params = new NetParam();
        // An empty latitude or longitude is sent as "0"; getHouse() must be non-null because its
        // address and region ids are read without a check.
        params.action("account/set_info")
                .column("name", userInfo.getName())
                .column("sex", userInfo.getSex().sexIndex)
                .column("lat", TextUtils.isEmpty(userInfo.getLat()) ? "0" : userInfo.getLat())
                .column("lng", TextUtils.isEmpty(userInfo.getLang()) ? "0" : userInfo.getLang())
                .column("headphoto", userInfo.getHeadphoto())
                .column("address", userInfo.getHouse().getAddress());

        if(userInfo.getAgency_id() != 0) {
            params.column("agency_id", userInfo.getAgency_id());
        }

        if (!TextUtils.isEmpty(userInfo.getCompany())) {
            params.column("company", userInfo.getCompany());
        }


        // With a province id, the region ids are sent as they are and zero ones are left out;
        // without one, each id moves up a level. For provinceid 0, cityid 234 and districtid 245,
        // the request gets provinceid 234, cityid 245 and no districtid.
        if (userInfo.getHouse().getProvinceid() != 0L) {
            params.column("provinceid", userInfo.getHouse().getProvinceid());
            if (userInfo.getHouse().getCityid() != 0L)
                params.column("cityid", userInfo.getHouse().getCityid());
            if (userInfo.getHouse().getDistrictid() != 0L)
                params.column("districtid", userInfo.getHouse().getDistrictid());
        } else {
            if (userInfo.getHouse().getCityid() != 0L)
                params.column("provinceid", userInfo.getHouse().getCityid());
            if (userInfo.getHouse().getDistrictid() != 0L)
                params.column("cityid", userInfo.getHouse().getDistrictid());
        }
        execute(Method.POST, params, toDateListener);
    }

    /**
     * 忘记密码时获取短信验证码
     */
    public static void getResetPassCode(String mobile, JsonToDataListener<ResetPassCode> toDateListener) {
        NetParam params = new NetParam();
        params.action("auth/get_find_password_code");
        params.column("mobile", mobile);

        execute(Method.POST, params, toDateListener);
    }

    /**
     * 找回密码
     *
     * @param mobile
     * @param password
     * @param code
     * @param toDateListener
     */
    public static void resetPassword(String mobile, String password, String code, JsonToDataListener<Void> toDateListener) {
        NetParam params = new NetParam();
        params.action("auth/find_password");
        params.column("mobile", mobile)
                .column("code", code)
                .column("password", password);

        execute(Method.POST, params, toDateListener);
    }


    /**
     * 获取用户信息
     *
     * @param toDateListener 返回 用户信息
     */
    public static void getUserLoginInfo(JsonToDataListener<BxnUser> toDateListener) {

        NetParam params = new NetParam();
        params.action("account/get_info");

        execute(Method.GET, params, toDateListener);
    }


    /**
     * 注册
     */
    public static void signUp(String mobile, String pass, String smsCode, JsonToDataListener<BxnUser> toDateListener) {
        NetParam params = new NetParam();
        params.action("auth/signup");
        params.column("mobile", mobile);
        params.column("password", pass);
        params.column("code", smsCode);

        execute(Method.POST, params, toDateListener);

    }


    /**
     * @param mobile         注册手机号码
     * @param toDateListener 返回 验证码
     */
    public static void getSignUpSmsCode(String mobile, JsonToDataListener<ResetPassCode> toDateListener) {
        NetParam params = new NetParam();
        params.action("auth/get_signup_sms_code");
        params.column("mobile", mobile);

        execute(Method.POST, params, toDateListener);
    }

    /**
     * 通过旧密码修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public static void setPassword(String oldPassword, String newPassword, JsonToDataListener<Void> toDateListener) {
        NetParam params = new NetParam();
        params.action("account/reset_password_by_old_password");
        params.column("password", oldPassword);
        params.column("new_password", newPassword);


        execute(Method.POST, params, toDateListener);
    }

    /**
     * @param mobile 修改电话号码
     * @param code   验证码
     */
    public static void setMobile(String mobile, String code, JsonToDataListener<Void> toDateListener) {
        NetParam params = new NetParam();
        params.action("account/change_mobile");

        params.column("mobile", mobile);
        params.column("code", code);

        execute(Method.POST, params, toDateListener);
    }

    /**
     * @param mobile         修改电话号码
     * @param toDateListener 返回 验证码
     */
    public static void getMobileSetCode(String mobile, JsonToDataListener<ResetPassCode> toDateListener) {
        NetParam params = new NetParam();
        params.action("account/get_change_mobile_code");
        params.column("mobile", mobile);

        execute(Method.POST, params, toDateListener);
    }

    /**
     * @param type
     * @param toDateListener 返回 未读数量
     */
    public static void getMessageUnReadCount(int type, JsonToDataListener<MessageUnReadCount> toDateListener) {
        NetParam params = new NetParam();
        // type is passed through unchanged as a GET column, and the response is parsed into
        // MessageUnReadCount.
        params.action("account/get_unread_count").column("type", type);

        execute(Method.GET, params, toDateListener);
    }


    /**
     * Holds only the code field returned by the SMS code requests.
     */
    public class ResetPassCode {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
