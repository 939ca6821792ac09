/*
 * Hosts the system message screen, with one fragment slot that holds either the message list or an
 * empty-state page. The activity registers itself as the list's empty callback, so the empty page
 * is swapped in through onPageEmpty. A login-state broadcast drives the rest: a login reloads or
 * refreshes the list, and a logout closes the screen. Finishing asks the application whether the
 * main activity must be started.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.App;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.project.FragmentEmpty;
import com.lanlevan.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.baixiniu.ui.user.account.ActivityLogin;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

/**
 * 系统消息列表
 */

public class ActivitySysMessageList extends ActivityWithOneActiveFragment implements EmptyCallback {

    /**
     * Request code sent with the login screen launch in tologin.
     */
    private final static int CODE_REQUEST_LOGIN = 102;

    /**
     * Both fragments are created on first use and then kept, so switching between list and empty
     * page reuses the same instances and their settings.
     */
    private FragmentSysMessageList fragmentSysMessageList;
    private FragmentEmpty fragmentEmpty;

    //================================================================================
    // Override
    //================================================================================

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean isCreate) {
        return inflater.inflate(R.layout.activity_message_sys_list, container, isCreate);
    }

    @Override
    public void initViews() {

        // Registered before the login check below, so a login completed on the launched login
        // screen reaches onReceiveBroadcast and loads the list.
        registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange"});

        setTitle(R.string.message_sys_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        // The list is put in place even when logged out; the login screen then opens on top of it.
        loadFragmentCloudList();

        // 判断登录状态
        if (!NetUser.isLogin()) {
            this.tologin();
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.lanlevan.login.stateChange".equals(action)) {

            if (NetUser.isLogin()) {

                loadFragmentCloudList();

            } else {
                // Logging out closes the screen, which also runs the overridden finish below.
                ActivitySysMessageList.this.finish();
            }
        }
    }

    //================================================================================
    // to Login
    //================================================================================

    private void tologin() {
        Intent intent = new Intent(ActivitySysMessageList.this, ActivityLogin.class);
        startActivityForResult(intent, CODE_REQUEST_LOGIN);
    }

    private void loadFragmentEmpty() {

        if (fragmentEmpty == null) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setBackgroundColor(Color.parseColor("#FFFFFF"));
            fragmentEmpty.setEmptyImageResId(R.mipmap.message_center_empty);
            fragmentEmpty.setEmptyText(R.string.message_sys_null);
        }

        // Skips the replace when the empty page is already attached, so repeated empty reports do
        // not run the transaction again.
        if (!fragmentEmpty.isAdded()) {
            this.replaceFragment(fragmentEmpty, R.id.fragment);
        }

    }

    private void loadFragmentCloudList() {

        if (fragmentSysMessageList == null) {
            fragmentSysMessageList = new FragmentSysMessageList();
            fragmentSysMessageList.setEmptyCallback(this);
        }

        // Once the empty page has replaced it, the list is no longer added, so a later login puts
        // it back through replaceFragment; while it is attached, a refresh is enough.
        if (!fragmentSysMessageList.isAdded()) {
            this.replaceFragment(fragmentSysMessageList, R.id.fragment);
        } else {
            fragmentSysMessageList.startRefresh();
        }

    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    //================================================================================
    // Other
    //================================================================================

    @Override
    public void finish() {
        // Every close path, including the logout branch above, runs the application check after
        // the activity finishes.
        super.finish();
        ((App) ActivitySysMessageList.this.getApplicationContext()).checkStartMainActivity();
    }
}
