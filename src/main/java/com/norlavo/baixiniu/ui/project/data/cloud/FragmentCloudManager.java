/*
 * Switches its single fragment slot between the cloud project list and an empty placeholder. The
 * list reports an empty state through onPageEmpty, which shows the placeholder. The placeholder's
 * refresh, a "project created" broadcast, or a login-state broadcast each bring the list back,
 * reusing the same list instance.
 */
package com.norlavo.baixiniu.ui.project.data.cloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.norlavo.baixiniu.ui.project.data.EmptyRefreshCallback;
import com.lanlevan.module.app.FragmentManagerFragment;

public class FragmentCloudManager extends FragmentManagerFragment implements EmptyRefreshCallback, EmptyCallback {

    FragmentCloudList fragmentCloudList;
    FragmentEmpty fragmentEmpty;
    RecyclerView.OnScrollListener onScrollListener;

    @Override
    public void initViews() {
        super.initViews();
        loadFragmentCloudList();
        registerBroadcastReceiver(new String[]{"com.lanlevan.baixiniu.project:created", "com.lanlevan.login.stateChange"});
    }

    /**
     * Forwards only once initViews has created the list; a call made earlier is dropped.
     */
    public void setNetProjectDataType(SaleType netProjectDataType) {
        if (fragmentCloudList != null) fragmentCloudList.setNetProjectDataType(netProjectDataType);
    }

    /**
     * Stored so the listener can be applied again each time the list is loaded.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        if (this.onScrollListener != null && fragmentCloudList != null)
            fragmentCloudList.addOnScrollListener(onScrollListener);
    }

    private void loadFragmentEmpty() {
        if (fragmentEmpty == null) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setEmptyRefreshCallback(this);
            fragmentEmpty.setBackgroundColor(Color.parseColor("#EEEEEE"));  //背景颜色
            fragmentEmpty.setEmptyImageResId(R.mipmap.project_upload_empty);
            fragmentEmpty.setEmptyText(R.string.project_empty_cloud);
        }
        // The placeholder is created once, then reused on each empty state.
        if (!fragmentEmpty.isAdded()) replaceFragment(fragmentEmpty);
    }

    private void loadFragmentCloudList() {
        if (fragmentCloudList == null) {
            fragmentCloudList = new FragmentCloudList();
            fragmentCloudList.setEmptyCallback(this);
        }
        // A list that is already showing is refreshed in place instead of being replaced.
        if (!fragmentCloudList.isAdded()) replaceFragment(fragmentCloudList);
        else fragmentCloudList.startRefresh();
        // The stored scroll listener is handed to the list on every load.
        addOnScrollListener(onScrollListener);
    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null) {
            // Both actions reload the list, either swapping the placeholder out or refreshing the
            // list in place.
            if ("com.lanlevan.baixiniu.project:created".equals(intent.getAction())) {
                loadFragmentCloudList();
            } else if ("com.lanlevan.login.stateChange".equals(intent.getAction())) {
                loadFragmentCloudList();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadFragmentCloudList();
    }
}
