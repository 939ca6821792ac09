/*
 * Shows the message center as a paged, pull-to-refresh list of consultations, topped by a fixed
 * header row for system notifications. A refresh resets the paging cursor lastId to 0, loads the
 * newest notification into the header, and requests the first consultation page. Load-more
 * requests the page after lastId. Each successful page appends items and moves lastId to the
 * next-page id the server returns. A first page (lastId 0) clears the list before its items go in.
 * Tapping the header opens the system message list, unless a camera is connected. Tapping a row
 * marks it read and opens its detail screen.
 */
package com.norlavo.baixiniu.ui.user.setting.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.message.MessageConsultation;
import com.norlavo.baixiniu.net.message.NetConsultation;
import com.norlavo.baixiniu.net.notify.BxnNotify;
import com.norlavo.baixiniu.net.notify.NetNotify;
import com.norlavo.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.norlavo.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.norlavo.baixiniu.ui.widget.FragmentWithXRecycleView;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;

public class FragmentMessageCenter extends FragmentWithXRecycleView implements AdapterItemClickListener {

    private AdapterMessageCenter adapterMessageCenter;
    /**
     * Paging cursor sent to getConsultationList; 0 means the first page and also tells the success
     * handler to clear old items.
     */
    private long lastId;
    /** 系统消息行的描述 */
    private TextView sysDescView;

    /**
     * The header is added before the adapter is set and before startRefresh, so sysDescView exists
     * by the time the notification response writes to it.
     */
    @Override
    public void initViews() {
        super.initViews();
        addHeadView();

        adapterMessageCenter = new AdapterMessageCenter();
        adapterMessageCenter.setItemClickListener(this);
        setAdapter(adapterMessageCenter);

        startRefresh();
    }

    private void addHeadView() {
        // Same width rule as AdapterMessageCenter rows, so the header lines up with the list
        // items.
        int width = DTUtils.getScreenWidth(getContext()) - DTUtils.dpToPxInt(getContext(), 20);
        View viewHead = View.inflate(getContext(), R.layout.message_item_center, null);

        recyclerView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        // -2 is WRAP_CONTENT; the 10dp left and right margins add up to the 20dp taken off the
        // width, and CENTER_HORIZONTAL centers the row.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, -2);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        lp.topMargin = DTUtils.dpToPxInt(getContext(), 13);
        lp.bottomMargin = DTUtils.dpToPxInt(getContext(), 16);
        lp.leftMargin = DTUtils.dpToPxInt(getContext(), 10);
        lp.rightMargin = DTUtils.dpToPxInt(getContext(), 10);
        viewHead.setLayoutParams(lp);

        ((ImageView) viewHead.findViewById(R.id.messageTypeView)).setImageResource(R.mipmap.message_type_sys);
        // The header never shows an unread marker and has a blank time.
        viewHead.findViewById(R.id.viewRead).setVisibility(View.GONE);
        ((TextView) viewHead.findViewById(R.id.messageNameView)).setText(R.string.message_sys_title);
        ((TextView) viewHead.findViewById(R.id.messageTimeView)).setText("");
        sysDescView = (TextView) viewHead.findViewById(R.id.messageDescView);
        // Placeholder text that stays if the notification request returns no usable entry.
        sysDescView.setText(R.string.message_sys_null);

        viewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSysMessageList();
            }
        });
        recyclerView.addHeaderView(viewHead);
    }


    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        MessageConsultation messageConsultation = adapterMessageCenter.getItemAt(position);
        startUserMessageDetail(messageConsultation);
    }

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // Resetting lastId before loading makes the next consultation response replace the list
        // instead of appending to it.
        lastId = 0;

        initNotificationMessageList();
        loadConsultationList();
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        loadConsultationList();
    }

    private void initNotificationMessageList() {
        // Requests notifications with 0 and shows the first entry of the first list in the header.
        // The title is used when it is non-empty, otherwise the content. Null or empty data leaves
        // the header as it is.
        NetNotify.getNotifyList(0, new JsonToDataListener<NetNotify.NotifyList>() {
            @Override
            public void onSuccess(int statusCode, String statusMsg, NetDataBase<NetNotify.NotifyList> netData) {
                if (netData == null || netData.getData() == null || netData.getData().isEmpty()) {
                    return;
                }
                ArrayList<BxnNotify> lists = netData.getData().get(0).getLists();
                if (lists == null || lists.isEmpty()) {
                    return;
                }

                BxnNotify notify = lists.get(0);
                String title = notify.getTitle();
                sysDescView.setText(TextUtils.isEmpty(title) ? notify.getContent() : title);
            }
        });
    }

    private void loadConsultationList() {
        // When the interrupt check returns true, no request is sent and the loading indicator is
        // just hidden.
        if (BxnConst.shouldInterruptNet(true)) {
            hideLoading();
            return;
        }

        NetConsultation.getConsultationList(lastId, new JsonToDataListener<NetConsultation.ConsultationDataList>() {
            @Override
            public void onSuccess(int statusCode, String statusMsg, NetDataBase<NetConsultation.ConsultationDataList> netData) {
                ArrayList<NetConsultation.ConsultationDataList> dataLists = netData.getData();
                if (dataLists != null && !dataLists.isEmpty()) {
                    ArrayList<MessageConsultation> lists = dataLists.get(0).getLists();
                    if (adapterMessageCenter != null) {
                        // A first-page response replaces the list, while later pages append to it.
                        if (lastId == 0) {
                            adapterMessageCenter.clearItems();
                        }
                        adapterMessageCenter.itemInserted(lists);
                        // The cursor moves only after a non-empty response, so an empty load-more
                        // page leaves lastId unchanged.
                        lastId = dataLists.get(0).getNextLastid();
                    }
                } else if (lastId == 0 && adapterMessageCenter != null) {
                    adapterMessageCenter.clearItems();
                }
                hideLoading();
                adapterMessageCenter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                // On failure lastId is not changed, so the next load-more asks for the same page
                // again.
                super.onFailure(errorCode, error);
                hideLoading();
                toast(R.string.error_list_load);
            }
        });
    }

    private void startSysMessageList() {
        // Opening system messages is refused with a toast while the dispatcher reports a camera
        // connection.
        if (MainDispatcher.getInstance().isCameraConnected()) {
            toast(R.string.error_toast_disconnect_camera);
            return;
        }
        Intent intent = new Intent(getContext(), ActivitySysMessageList.class);
        startActivity(intent);
    }

    private void startUserMessageDetail(MessageConsultation messageConsultation) {
        // The item is marked read locally and the list is redrawn before the detail screen opens,
        // so its unread marker is already hidden. The item goes to the detail screen under the
        // "extra_data" key.
        messageConsultation.setRead(true);
        adapterMessageCenter.itemUpdate(messageConsultation);
        adapterMessageCenter.notifyDataSetChanged();

        Intent intent = new Intent(getContext(), ActivityUserMessageDetail.class);
        intent.putExtra("extra_data", messageConsultation);
        startActivity(intent);
    }

}
