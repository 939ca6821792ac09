/*
 * Search screen for uploaded projects: enter or the search key in the text box requests matching
 * projects, results fill an XRecyclerView page by page, and each row can be played or shared.
 * Paging is cursor based: 0 starts a fresh search that clears the list, and any other value is the
 * id of the last shown row. Broadcasts for state changes and deletions keep rows in step with
 * edits, including the shelf toggle in this screen's own share dialog. The result layout and empty
 * view start hidden and are switched only after a request ends.
 */
package com.norlavo.baixiniu.ui.project.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.project.NetProject;
import com.norlavo.baixiniu.net.project.NetUserDataList;
import com.norlavo.baixiniu.ui.project.ActivityNetPlayer;
import com.norlavo.baixiniu.ui.project.ShareResolveDelegate;
import com.norlavo.baixiniu.ui.project.edit.DialogPlayerShare;
import com.norlavo.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.norlavo.baixiniu.ui.project.edit.IShelfChangeCallback;
import com.norlavo.baixiniu.util.ClipboardUtil;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.shareui.IShareDialogEvent;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 搜索界面部分
 */
public class ActivitySearch extends ActivityWithOneActiveFragment implements View.OnClickListener, View.OnKeyListener, AdapterItemClickListener, DTShareCallback {

    /**
     * Created in initViews; finishRefreshing and finishLoadMore do nothing while it is null.
     */
    protected XRecyclerView recyclerView;
    //适配器
    private AdapterSearchDataList adapterDataList;

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // Both actions are handled in onReceiveBroadcast: a state change updates a row and a
        // deletion removes it.
        registerBroadcastReceiver(new String[]{"PROJECT_STATE_CHANGE", "PROJECT_DEL"});
        //隐藏抬头
        toggleTitleBarVisible(false);
        //取消控件 点击进行退出
        View cancelButton = findViewById(R.id.cancelView);
        //搜索输入框
        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        //设置输入框的点击事件监听
        searchEditText.setOnKeyListener(this);
        cancelButton.setOnClickListener(this);
        //搜索的recycleView，用于显示搜索结果
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        //设置刷新和加载更多的进度样式
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        //创建适配器
        adapterDataList = new AdapterSearchDataList();
        //设置item点击监听
        adapterDataList.setItemClickListener(this);
        //设置适配器
        setAdapter(adapterDataList);

        //设置刷新监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from cursor 0 and load more continues after the last
                // row; both read the current text of the box.
                onRecyclerViewRefresh();
            }

            @Override
            public void onLoadMore() {
                onRecyclerViewLoadMore();
            }
        });
        //列表视图
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        //空视图
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        //默认隐藏空视图和list列表
        emptyView.setVisibility(View.GONE);
        // Neither view shows until checkListEmpty runs after the first request ends.
        searchLayout.setVisibility(View.GONE);
        //显示软键盘
        ViewUtil.showSoftKeyboard(searchEditText, null);
    }

    /**
     * 为recycleView设置适配器
     *
     * @param adapter RecyclerView适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        //设置分割线
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_sample);
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(divider));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘
        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        if (searchEditText != null) {
            ViewUtil.hideSoftKeyboard(searchEditText);
        }
    }

    /**
     * 刷新数据
     */
    public void onRecyclerViewRefresh() {
        //开始搜索请求
        startSearch(0L);
    }

    /**
     * 刷新更多
     */
    public void onRecyclerViewLoadMore() {
        //开始搜索
        startSearch(adapterDataList.getItemAt(adapterDataList.getItemCount() - 1).getId());
    }

    /**
     * {@link android.content.BroadcastReceiver}
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null && "PROJECT_STATE_CHANGE".equals(intent.getAction())) {
            // A state change carries either the full project as a parcel, applied to the row at
            // once, or only an ID string, in which case the project is fetched again and the first
            // returned item is applied. A non-numeric ID is logged and ignored.
            if (intent.hasExtra("extra_data")) {
                BxnProject project = intent.getParcelableExtra("extra_data");
                adapterDataList.itemUpdate(project);
            } else if (intent.hasExtra("ID")) {
                String projectID = intent.getStringExtra("ID");
                LogUtil.i(ActivitySearch.this, "文件状态变化:" + projectID);
                if (StringUtil.isInteger(projectID)) {
                    NetProject.getInfo(Long.parseLong(projectID), new JsonToDataListener<BxnProject>() {
                        @Override
                        public void onSuccess(int responseCode, String responseString, NetDataBase<BxnProject> netDataBase) {
                            ArrayList<BxnProject> projectList = netDataBase.getData();
                            if (projectList != null && !projectList.isEmpty()) {
                                BxnProject project = projectList.get(0);
                                adapterDataList.itemUpdate(project);
                            }
                        }
                    });
                }

            }
        } else if (intent != null && "PROJECT_DEL".equals(intent.getAction())) {
            // A deletion without the full project parcel is ignored, since itemRemoved needs the
            // project.
            if (intent.hasExtra("extra_data")) {
                BxnProject project = intent.getParcelableExtra("extra_data");
                adapterDataList.itemRemoved(project);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel control uses this listener; it leaves through the normal back handling.
        if (v.getId() == R.id.cancelView) {
            onBackPressed();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter and the search key both start a fresh search from cursor 0; returning true
        // consumes the key so the box does not handle it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            startSearch(0L);
            return true;
        }

        return false;
    }

    @Override
    public void onItemClickListener(ViewHolderBase viewHolder, View view, int position) {
        // The play button and any other part of the row open the player; only the share button
        // opens the share dialog.
        if (view.getId() == R.id.viewPlay) {
            //webview请求
            toPlay(adapterDataList.getItemAt(position));
        } else if (view.getId() == R.id.viewShare) {
            toShare(adapterDataList.getItemAt(position));
        } else {
            toPlay(adapterDataList.getItemAt(position));
        }
    }

    /**
     * id 0 means a new search; otherwise it is the id of the last row, used as the cursor for the
     * next page. The query is read from the box on every call, so loading more after editing the
     * text pages the new query.
     */
    private void startSearch(final long id) {
        //首先获取到输入框组件
        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        //隐藏软键盘
        ViewUtil.hideSoftKeyboard(searchEditText);
        //开始请求搜索
        NetProject.searchUploadProjectList(id, searchEditText.getText().toString(), new JsonToDataListener<NetUserDataList>() {
            @Override
            public void onSuccess(int i, String s, NetDataBase<NetUserDataList> netDataBase) {
                if (adapterDataList != null) {
                    // Both spinners are stopped whichever one started the request, since this
                    // callback serves refresh and load more alike.
                    finishLoadMore();
                    finishRefreshing();
                    // A fresh search replaces the rows; a page with a nonzero cursor is appended.
                    if (id == 0) {
                        adapterDataList.clearItems();
                    }
                    ArrayList<NetUserDataList> netUserDataLists = netDataBase.getData();
                    // The response wraps the page in a list whose first element holds the rows.
                    NetUserDataList data = netUserDataLists.get(0);
                    adapterDataList.itemInserted(data.getLists());
                    adapterDataList.notifyDataSetChanged();
                }
                checkListEmpty();
            }

            @Override
            public void onFailure(int responseCode, Throwable throwable) {
                super.onFailure(responseCode, throwable);

                // On failure the rows already shown stay; only the spinners stop, the empty check
                // runs and the error message is toasted.
                finishLoadMore();
                finishRefreshing();
                checkListEmpty();
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * 检查列表中是否为空 方便显示空视图
     */
    private void checkListEmpty() {
        // Shows the empty view when the adapter has no rows and the result layout otherwise; does
        // nothing until the adapter exists.
        if (adapterDataList != null) {
            final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
            final RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyView);
            if (adapterDataList.getItemCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到播放页面
     *
     * @param project
     */
    private void toPlay(BxnProject project) {
        // When BxnConst.shouldInterruptNet(true) returns true the player is not opened, though the
        // list and empty views are still brought up to date.
        if (BxnConst.shouldInterruptNet(true)) {
            checkListEmpty();
            return;
        }
        // Only complete projects can be played from here; others just get a toast.
        if (project.complete()) {
            ActivityNetPlayer.startWebViewActivity(getContext(), project, false);
        } else {
            toast(R.string.project_unComplete);
        }
    }

    /**
     * 跳转到分享界面
     *
     * @param project
     */
    private void toShare(final BxnProject project) {
        if (!project.complete()) {
            toast(R.string.project_unComplete);
            return;
        }
        //分享dialog对象
        final DialogPlayerShare dialogPlayerShare = new DialogPlayerShare(getContext(), true, project);
        //分享dialog分享按钮点击监听
        IShareDialogEvent shareDialogEvent = new IShareDialogEvent() {
            @Override
            public void onDialogEvent(int eventType, DTDialog dialog) {
                // The dialog maps the clicked event type to a share media. This activity is passed
                // both as host and as the DTShareCallback, whose shareFinished and shareFailed do
                // nothing, so this screen ignores the outcome.
                if (BxnConst.shouldInterruptNet(false)) {
                    return;
                }
                int shareMedia = dialogPlayerShare.getShareMedia(eventType);
                ShareResolveDelegate delegate = new ShareResolveDelegate();
                delegate.doShare(project, shareMedia, ActivitySearch.this, ActivitySearch.this);
                dialogPlayerShare.dismiss();
            }
        };
        //复制按钮点击监听
        ICopyLinkCallback copyLinkCallback = new ICopyLinkCallback() {
            @Override
            public void onCopyLinkEvent(DTDialog dialog) {
                // Copies the project's share URL and closes the dialog before confirming with a
                // toast.
                ClipboardUtil.copyToClipboard(ActivitySearch.this, project.getShare_url());
                dialog.dismiss();
                toast(R.string.share_copyLinkSuccess);
            }
        };
        //上下架显示
        IShelfChangeCallback shelfChangeCallback = new IShelfChangeCallback() {
            @Override
            public void onShelfChangeEvent(final DTDialog dtDialog) {
                if (BxnConst.shouldInterruptNet(false)) {
                    return;
                }
                // isShelfOff is the state before the request and is sent as is; on success the
                // local flag is flipped, so the toast names the new state: a project that was off
                // the shelf is now on it.
                final boolean isShelfOff = project.shelfOff();
                NetProject.setProjectShelfStatus(project.getId(), isShelfOff, new JsonToDataListener<NetBase>() {
                    @Override
                    public void onSuccess(int responseCode, String responseString, NetDataBase<NetBase> netDataBase) {
                        if (BxnConst.shouldInterruptNet(false)) {
                            return;
                        }
                        dtDialog.dismiss();
                        project.setShelfOff(!isShelfOff);
                        toast(isShelfOff ? R.string.project_toast_shelf_on : R.string.project_toast_shelf_off);
                        Context context = getContext();
                        if (context != null) {
                            //更新状态
                            Intent stateChangeIntent = new Intent("PROJECT_STATE_CHANGE");
                            stateChangeIntent.putExtra("extra_data", project);
                            context.sendBroadcast(stateChangeIntent);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, Throwable throwable) {
                        super.onFailure(responseCode, throwable);
                        // On failure the dialog closes and the local shelf flag is left as it was.
                        dtDialog.dismiss();
                        toast(throwable.getMessage());
                    }
                });
            }
        };

        dialogPlayerShare.setShareDialogEvent(shareDialogEvent)//事件
                .setOnCopyLinkCallback(copyLinkCallback)//复制链接
                .setShelfChangeCallback(shelfChangeCallback);//上下架
        dialogPlayerShare
                .setShelfStateShow(false)//上下架显示
                .setMenuShow(false)//菜单显示
                .show();
    }

    @Override
    public void shareFinished(DTShareContent content) {

    }

    @Override
    public void shareFailed(DTShareCallback.Error error, DTShareContent content) {

    }

    public void finishRefreshing() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    public void finishLoadMore() {
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }
}
