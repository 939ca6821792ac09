/*
 * Hosts the system message screen, showing either the message list or an empty-state page in the
 * single R.id.fragment slot. initViews subscribes to the login state broadcast, shows the list,
 * and opens the login screen if no user is logged in. Each later login change either reloads the
 * list or, on logout, closes the screen. The list fragment calls back through onPageEmpty when it
 * has nothing to show, which swaps in the empty page. Closing the screen also calls
 * checkStartMainActivity on the App.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

public class ActivitySysMessageList extends ActivityWithOneActiveFragment implements EmptyCallback {

    /**
     * Request code passed with the login screen; its result arrives through the login broadcast
     * handled below.
     */
    private final static int CODE_REQUEST_LOGIN = 102;

    /**
     * Both fragments are created on first use and then reused, so switching between list and empty
     * page keeps one instance of each.
     */
    private FragmentSysMessageList fragmentSysMessageList;
    private FragmentEmpty fragmentEmpty;

    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean isViewContainerAttached) {
        return inflater.inflate(R.layout.activity_message_sys_list, container, isViewContainerAttached);
    }

    public void initViews() {
        registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange"});
        setTitle(R.string.message_sys_title);

        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        // The list is loaded before the login check, so it already sits behind the login screen
        // and fills in once a login broadcast arrives.
        loadFragmentCloudList();
        if (!NetUser.getInstance().isLogin()) {
            tologin();
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        // Any other action registered by the base activity is left to the super call.
        if ("com.lanlevan.login.stateChange".equals(action)) {
            if (NetUser.getInstance().isLogin()) {
                loadFragmentCloudList();
            } else {
                // A logout, or a login attempt that leaves the user logged out, closes the screen
                // rather than showing a list that needs an account.
                finish();
            }
        }
    }


    private void tologin() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivityForResult(intent, CODE_REQUEST_LOGIN);
    }


    private void loadFragmentEmpty() {
        if (fragmentEmpty == null) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setBackgroundColor(Color.parseColor("#FFFFFF"));
            fragmentEmpty.setEmptyImageResId(R.mipmap.message_center_empty);
            fragmentEmpty.setEmptyText(R.string.message_sys_null);
        }

        // Skipping the replace when the fragment is already added avoids swapping it out for
        // itself.
        if (!fragmentEmpty.isAdded()) {
            replaceFragment(fragmentEmpty, R.id.fragment);
        }
    }

    private void loadFragmentCloudList() {
        if (fragmentSysMessageList == null) {
            fragmentSysMessageList = new FragmentSysMessageList();
            fragmentSysMessageList.setEmptyCallback(this);
        }

        // On a first load, or when the empty page is showing, the list is put back in the slot.
        // When it is already visible, a second login broadcast only refreshes it.
        if (!fragmentSysMessageList.isAdded()) {
            replaceFragment(fragmentSysMessageList, R.id.fragment);
        } else {
            fragmentSysMessageList.startRefresh();
        }
    }

    @Override
    public void onPageEmpty() {
        // Reached when the list fragment finds it has no items after a load.
        loadFragmentEmpty();
    }

    @Override
    public void finish() {
        super.finish();
        ((App) getApplicationContext()).checkStartMainActivity();
    }

}
