/*
 * Shows system notices with pull-to-refresh and load-more paging, driven by a lastId cursor. A
 * refresh resets the cursor to 0, so the next successful response replaces all items. A load-more
 * keeps the cursor, so its results are appended. Each non-empty response moves lastId to the
 * server's next value. A MESSAGE_RECEIVED broadcast triggers a refresh, and tapping an item with a
 * redirect opens it in a web view. Whenever a load ends with no items, notifyListEmpty is called.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.notify.BxnNotify;
import com.norlavo.baixiniu.net.notify.NetNotify;
import com.norlavo.baixiniu.ui.widget.FragmentWithXRecycleView;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.common.WebViewActivity;

import java.util.ArrayList;

public class FragmentSysMessageList extends FragmentWithXRecycleView implements AdapterItemClickListener {

    private AdapterSysMessage adapterSysMessage;


    /**
     * Paging cursor sent with each request; 0 marks the first page and tells the success handler
     * to clear old items.
     */
    private int lastId;

    public void initViews() {
        super.initViews();
        registerBroadcastReceiver(new String[]{"MESSAGE_RECEIVED"});
        setRefreshEnable(true);
        setLoadMoreEnable(true);

        recyclerView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        adapterSysMessage = new AdapterSysMessage();
        adapterSysMessage.setItemClickListener(this);
        setAdapter(adapterSysMessage);

        startRefresh();
    }

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // Resetting before loadData is what makes the next success replace rather than append.
        lastId = 0;
        loadData();
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        // Uses the cursor left by the last successful page, so repeating a failed load-more asks
        // for the same page again.
        loadData();
    }

    @Override
    public void onItemClickListener(ViewHolderBase viewHolder, View v, int position) {
        BxnNotify adapterDataIndex = adapterSysMessage.getItemAt(position);
        // Items without a redirect do nothing when tapped, matching the simple layout the adapter
        // gives them.
        if (!TextUtils.isEmpty(adapterDataIndex.getApp_redirect())) {
            String url = adapterDataIndex.getApp_redirect();
            WebViewActivity.startWebViewActivity(getActivity(), url, "", true);
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if ("MESSAGE_RECEIVED".equals(action)) {
                startRefresh();
            }
        }
    }


    private void loadData() {

        // When the network is to be skipped, no request is made; the empty check still runs so an
        // empty list can switch to the empty page.
        if (BxnConst.shouldInterruptNet(true)) {
            checkListEmpty();
            return;
        }

        NetNotify.getNotifyList(lastId, new JsonToDataListener<NetNotify.NotifyList>() {
            @Override
            public void onSuccess(int statusCode,
                                  String headers,
                                  NetDataBase<NetNotify.NotifyList> response) {
                if (adapterSysMessage != null) {
                    ArrayList<NetNotify.NotifyList> notifyLists = response.getData();
                    // Both indicators are stopped whichever action started the load.
                    finishLoadMore();
                    finishRefreshing();
                    // Null or empty data leaves the items and the cursor unchanged.
                    if (notifyLists != null && !notifyLists.isEmpty()) {
                        // Only the first NotifyList in the response is read, both for its items
                        // and for the next cursor.
                        NetNotify.NotifyList notifyList = notifyLists.get(0);
                        ArrayList<BxnNotify> beans = notifyList.getLists();
                        if (lastId == 0) {
                            adapterSysMessage.clearItems();
                        }
                        adapterSysMessage.itemInserted(beans);
                        adapterSysMessage.notifyDataSetChanged();
                        // If the server returns nextLastid 40, the next load-more requests the
                        // list with lastId 40.
                        lastId = notifyLists.get(0).getNextLastid();
                    }
                }

                // Runs even when the response was empty, so a first load that returns nothing
                // reports the page as empty.
                checkListEmpty();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                // On failure the cursor and items are left as they were; only the loading state is
                // cleared and a toast is shown.
                hideLoading();
                toast(R.string.error_list_load);
                checkListEmpty();
            }
        });
    }

    private void checkListEmpty() {
        // No report is made while the adapter is null, that is before initViews has run.
        if (adapterSysMessage != null && adapterSysMessage.getItemCount() == 0) {
            notifyListEmpty();
        }
    }
}
