/*
 * Base for login providers: subclasses implement login and onActivityResult, then report outcomes
 * through the protected methods, which forward to the DTLoginCallback given at construction.
 * loginSuccess stores the user info and sends an ordered broadcast while the Activity is alive,
 * then notifies the callback; a null user info is turned into a failure. Success and failure both
 * end in loginFinished, which calls the optional ILoginFinishCallback. Cancel, loading and
 * uninstall reports do not call it.
 */
package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;

import java.lang.ref.WeakReference;

/**
 * 提供登陆功能的基础类
 */
public abstract class AbsLogInBase {
    private String loginLabel = "";
    private ILoginFinishCallback loginFinishCallback;

    private DTLoginCallback loginCallback;
    /**
     * Held weakly so this object does not keep the Activity alive; getActivity returns null once
     * the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;/** Activity 引用*/
    private static final String TAG = "AbsLogInBase";

    public AbsLogInBase(DTLoginCallback loginCallback, @NonNull Activity activity) {
        this.loginCallback = loginCallback;
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    /**
     * Returns this, so the label can be set in the same chain that calls login.
     */
    public AbsLogInBase setLoginLabel(String loginLabel) {
        this.loginLabel = loginLabel;
        return this;
    }

    /**
     * 登录流程结束时的回调
     */
    public void setLoginFinishCallback(ILoginFinishCallback loginFinishCallback){
        this.loginFinishCallback = loginFinishCallback;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * 在调用了登录相关界面之后回调发生
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 负责调用登录
     */
    public abstract AbsLogInBase login(boolean isCheckBound);


    /**
     * 登陆成功
     */
    protected void loginSuccess(MineDetailInfo userInfo) {

        if (userInfo != null) {
            NetIdentity.getInstance().saveUserInfo(userInfo);
            // Without a live, unfinished Activity the broadcast is skipped and only logged; the
            // user info is already saved and the callback below still runs.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent();
                intent.setAction("com.lanlevan.login.stateChange");
                getActivity().sendOrderedBroadcast(intent, null);
            } else {
                LogUtil.e(TAG, "loginSuccess(MineDetailInfo userInfo)-->getActivity()  is  null  or isFinishing");
            }
            if (loginCallback != null) {
                loginCallback.loginSuccess(userInfo);
            }
        } else {
            LogUtil.e(TAG, "loginSuccess(MineDetailInfo userInfo)-->  userInfo  is null,  error");
            // The early return stops loginFinished from firing twice, because loginFailed already
            // calls it.
            loginFailed(DTLoginCallback.Error.ERROR_OTHERS, "userInfo  is null");
            return;
        }
        // Runs after the success callback; the failure path gets it from loginFailed.
        loginFinished();
    }

    /**
     * 取消登录
     */
    protected void loginCancel() {
        // Cancelling does not reach loginFinished, so a finish listener hears nothing on this
        // path.
        if (loginCallback != null) {
            loginCallback.loginCancel();
        }
    }

    protected void loginOnLoadingUserInfo() {
        if (loginCallback != null) {
            loginCallback.loginOnLoadingUserInfo();
        }
    }

    /**
     * 登录失败
     */
    protected void loginFailed(DTLoginCallback.Error error, String errorMsg) {
        if (loginCallback != null) {
            loginCallback.loginFailed(error, errorMsg);
        }
        // Runs even when there is no DTLoginCallback, so the finish listener learns of each
        // failure reported here.
        loginFinished();
    }

    protected void unInstallApp(int loginType) {
        if (loginCallback != null) {
            loginCallback.unInstallApp(loginType);
        }
    }

    /**
     * Does nothing when no finish callback was set.
     */
    protected void loginFinished(){
        if (loginFinishCallback != null){
            loginFinishCallback.loginFinishCallBack();
        }


    }


}
