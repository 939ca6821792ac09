/*
 * Container fragment that shows either the cloud project list or an empty page. It chooses from
 * NetUser.isLogin() at start and again on project-created and login-state broadcasts. Each child
 * fragment is created on first use and reused afterwards. The list's empty signal arrives in
 * onPageEmpty and swaps in the empty page, while onRefresh, registered with the empty page, swaps
 * the list back in.
 */
package com.lanlevan.baixiniu.ui.project.data.cloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.project.FragmentEmpty;
import com.lanlevan.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.baixiniu.ui.project.data.EmptyRefreshCallback;
import com.lanlevan.module.app.FragmentManagerFragment;

public class FragmentCloudManager extends FragmentManagerFragment implements EmptyRefreshCallback,EmptyCallback {

    FragmentCloudList fragmentCloudList;
    FragmentEmpty fragmentEmpty;

    @Override
    public void initViews() {
        super.initViews();

        if(NetUser.isLogin()){
            loadFragmentCloudList();
        }else{
            loadFragmentEmpty();
        }

        registerBroadcastReceiver(new String[]{"com.lanlevan.baixiniu.project:created"
                ,"com.lanlevan.login.stateChange"});
    }

    private void loadFragmentEmpty() {

        // The empty page is configured only once, when it is first created.
        if(fragmentEmpty == null){
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setEmptyRefreshCallback(this);
            fragmentEmpty.setBackgroundColor(Color.parseColor("#EEEEEE"));
            fragmentEmpty.setEmptyImageResId(R.mipmap.project_upload_empty);
            fragmentEmpty.setEmptyText(R.string.project_empty_cloud);
        }

        // The instance is only replaced in when it is not already added, so the same instance is
        // never added twice.
        if(!fragmentEmpty.isAdded()) {
            replaceFragment(fragmentEmpty);
        }
    }


    private void loadFragmentCloudList(){

        if(fragmentCloudList == null){
            fragmentCloudList = new FragmentCloudList();
            fragmentCloudList.setEmptyCallback(this);
        }

        // A list that is already added is refreshed in place. Otherwise replaceFragment puts it
        // in, and its initViews calls startRefresh.
        if(!fragmentCloudList.isAdded()) {
            replaceFragment(fragmentCloudList);
        }else{
            fragmentCloudList.startRefresh();
        }
    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }


    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);

        if(intent != null){
            if("com.lanlevan.baixiniu.project:created".equals(intent.getAction())){
                // A project-created broadcast while logged out changes nothing.
                if(NetUser.isLogin()){
                    loadFragmentCloudList();
                }
            }else if("com.lanlevan.login.stateChange".equals(intent.getAction())){
                if(NetUser.isLogin()){
                    loadFragmentCloudList();
                }else{
                    // Logging out replaces the list with the empty page.
                    loadFragmentEmpty();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadFragmentCloudList();
    }
}
