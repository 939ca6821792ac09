/*
 * Shows the user's system notifications as a refreshable, load-more list backed by
 * AdapterSysMessage, paging through the server with a last-id cursor. A refresh resets the cursor
 * to 0, and loadData then clears the adapter before inserting; load more appends the next page
 * from the stored cursor. Success, failure and a blocked network all end in checkListEmpty, which
 * reports an empty list so the host can show its empty page. A MESSAGE_RECEIVED broadcast restarts
 * the refresh, and tapping a row that carries a redirect link opens it in a web view.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.notify.BxnNotify;
import com.lanlevan.baixiniu.net.notify.NetNotify;
import com.lanlevan.baixiniu.ui.project.data.FragmentWithRecycleView;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class FragmentSysMessageList extends FragmentWithRecycleView implements AdapterItemClickListener {

    private AdapterSysMessage adapterSysMessage;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the last
     * id returned by the previous page.
     */
    private int lastId;

    //================================================================================
    // initViews
    //================================================================================
    @Override
    public void initViews() {
        super.initViews();

        String[] actions = new String[]{
                "MESSAGE_RECEIVED"
        };
        registerBroadcastReceiver(actions);

        this.setRefreshEnable(true);
        this.setLoadMoreEnable(true);

        adapterSysMessage = new AdapterSysMessage();
        adapterSysMessage.setItemClickListener(this);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.parseColor("#EEEEEE"));
        // Rows are separated by a divider 21dp thick.
        builder.size(DTUtils.dpToPxInt(getContext(), 21.0f));
        addItemDecoration(builder.build());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.setAdapter(adapterSysMessage, layoutManager);

        this.startRefresh();
    }

    //================================================================================
    // override
    //================================================================================

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // Resetting the cursor makes the success handler in loadData clear the existing items
        // before inserting the fresh first page.
        lastId = 0;
        loadData();
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        loadData();
    }

    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        BxnNotify bxnNotify = adapterSysMessage.getItemAt(position);
        String url = bxnNotify.getApp_redirect();
        // Rows without a redirect link, which use the simple layout in the adapter, do nothing on
        // tap.
        if(!TextUtils.isEmpty(url)){
            WebViewActivity.startWebViewActivity(getActivity(), url, "", true);
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null && "MESSAGE_RECEIVED".equals(intent.getAction())) {
            this.startRefresh();
        }
    }

    //================================================================================
    // data
    //================================================================================

    private void loadData() {

        // 判断网络是否可用
        if (BxnConst.shouldInterruptNet(true)) {
            // With the network unavailable no request is sent, but the empty check still runs so
            // an empty list shows its empty page.
            this.checkListEmpty();
            return;
        }

        NetNotify.getNotifyList(lastId, new JsonToDataListener<NetNotify.NotifyList>() {
            @Override
            public void onSuccess(int stateCode, String description, NetData<NetNotify.NotifyList> data) {

                hideLoading();


                ArrayList<NetNotify.NotifyList> notifies = data.getData();
                if (notifies != null && !notifies.isEmpty()) {
                    // Only the first element of the returned array is read; it carries both the
                    // page items and the next cursor.
                    ArrayList<BxnNotify> bxnNotifyArrayList = notifies.get(0).getLists();
                    if (adapterSysMessage != null) {
                        // For a refresh lastId is still 0 here, because it is updated only after
                        // the insert below.
                        if (lastId == 0) {
                            adapterSysMessage.clearItems();
                        }
                        adapterSysMessage.itemInserted(bxnNotifyArrayList);
                        // Storing the server's last id makes the next load more continue after
                        // this page.
                        lastId = notifies.get(0).getLastid();
                    }
                }


                checkListEmpty();
            }

            @Override
            public void onFailure(int httpCode, Throwable error) {
                super.onFailure(httpCode, error);
                hideLoading();

                // On failure the existing items stay in place; only a toast is shown before the
                // empty check.
                toast(R.string.error_list_load);

                checkListEmpty();
            }
        });
    }

    private void checkListEmpty(){
        // Only a list with no items at all is reported, so a failed load more over existing rows
        // reports nothing.
        if(adapterSysMessage != null && adapterSysMessage.getItemCount() == 0){
            notifyListEmpty();
        }
    }
}
