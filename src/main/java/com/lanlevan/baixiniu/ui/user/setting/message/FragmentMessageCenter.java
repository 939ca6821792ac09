/*
 * Shows the message center: a fixed system-message header row above a paged RecyclerView of
 * consultation messages. Refresh resets the lastId cursor to 0 and reloads, while load-more reuses
 * the cursor. Each load also fetches the notification list to fill the header's description. It
 * then requests consultations from lastId, clears the adapter on a first page, appends the results
 * and stores the server's lastid. Tapping the header opens the system message list unless a camera
 * is connected; tapping a row marks it read and opens its detail.
 */
package com.lanlevan.baixiniu.ui.user.setting.message;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.message.MessageConsultation;
import com.lanlevan.baixiniu.net.message.NetConsultation;
import com.lanlevan.baixiniu.net.notify.BxnNotify;
import com.lanlevan.baixiniu.net.notify.NetNotify;
import com.lanlevan.baixiniu.ui.project.data.FragmentWithRecycleView;
import com.lanlevan.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.lanlevan.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class FragmentMessageCenter extends FragmentWithRecycleView implements AdapterItemClickListener {

    /**
     * Paging cursor sent to getConsultationList. After each non-empty success it holds the lastid
     * the server returned, so load-more continues from there.
     */
    private long lastId;//最小ID,初始为0,表示服务器数据库中最新的一条记录

    private AdapterMessageCenter adapterMessageCenter;



    @Override
    public void initViews() {
        super.initViews();

        // The header goes into the refresh layout's extra header, not the adapter, so clearItems
        // and adapter positions do not include it.
        addHeadView();

        adapterMessageCenter = new AdapterMessageCenter();
        adapterMessageCenter.setItemClickListener(this);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.parseColor("#EEEEEE")).size(DTUtils.dpToPxInt(getContext(), 13));
        addItemDecoration(builder.build());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);


        setAdapter(adapterMessageCenter, mLayoutManager);
        startRefresh();
    }

    /**
     * 添加消息头部
     */
    private void addHeadView(){
        // Uses the same width rule as AdapterMessageCenter rows, centered with 13dp above and 10dp
        // below, so the header lines up with the list items.
        int itemWidth = DTUtils.getScreenWidth(getContext()) - DTUtils.dpToPxInt(getContext(), 20);

        View headView = View.inflate(getContext(), R.layout.message_item_center, null);
        twinklingRefreshLayout.getExtraHeaderView().setBackgroundColor(Color.parseColor("#EEEEEE"));
        twinklingRefreshLayout.addFixedExHeader(headView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DTUtils.dpToPxInt(getContext(), 13);
        lp.bottomMargin = DTUtils.dpToPxInt(getContext(), 10);
        headView.setLayoutParams(lp);

        ((ImageView) headView.findViewById(R.id.messageTypeView)).setImageResource(R.mipmap.message_type_sys);
        // The header never shows the unread marker. It starts with an empty time and a placeholder
        // description, which initNotificationMessageList may later replace.
        headView.findViewById(R.id.viewRead).setVisibility(View.GONE);
        ((TextView) headView.findViewById(R.id.messageNameView)).setText(R.string.message_sys_title);
        ((TextView) headView.findViewById(R.id.messageTimeView)).setText("");
        ((TextView) headView.findViewById(R.id.messageDescView)).setText(R.string.message_sys_null);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSysMessageList();
            }
        });
    }

    @Override
    public void onItemClickListener(ViewHolderBase viewHolder, View view, int position) {
        startUserMessageDetail(adapterMessageCenter.getItemAt(position));
    }

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // Resetting to 0 before loading makes the success handler treat the response as a first
        // page and clear the adapter.
        lastId = 0;
        loadConsultationList();
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        // Load-more keeps lastId, so the request continues after the last page received. If a load
        // fails or returns nothing, the cursor stays the same.
        loadConsultationList();
    }

    /**
     * 获取通知列表, 并将第一条通知信息显示
     */
    private void initNotificationMessageList() {
        // Passes 0 every time. The first entry of the first page's list supplies its title, or its
        // content when the title is empty. Any null or empty level leaves the text unchanged.
        NetNotify.getNotifyList(0, new JsonToDataListener<NetNotify.NotifyList>() {
            @Override
            public void onSuccess(int code, String msg, NetData<NetNotify.NotifyList> data) {
                // The header row inflated in addHeadView uses this id for its description.
                TextView noticeMessage = (TextView) findViewById(R.id.messageDescView);
                if (noticeMessage != null && data != null && data.getData() != null && !data.getData().isEmpty()) {
                    ArrayList<BxnNotify> listObj = data.getData().get(0).getLists();
                    if (listObj != null && !listObj.isEmpty()) {
                        BxnNotify obj = listObj.get(0);
                        String title = obj.getTitle();
                        noticeMessage.setText(TextUtils.isEmpty(title) ? obj.getContent() : title);
                    }
                }
            }
        });
    }


    private void loadConsultationList() {
        // When shouldInterruptNet(true) is true, no request is sent and only the loading indicator
        // is hidden.
        if (BxnConst.shouldInterruptNet(true)) {
            hideLoading();
            return;
        }

        // 获取通知列表
        initNotificationMessageList();
        NetConsultation.getConsultationList(lastId, new JsonToDataListener<NetConsultation.ConsultationDataList>() {
            @Override
            public void onSuccess(int code, String msg, NetData<NetConsultation.ConsultationDataList> data) {
                hideLoading();
                ArrayList<NetConsultation.ConsultationDataList> list = data.getData();
                // lastId is read before it is updated below, so 0 still marks a first page.
                // Clearing here also empties the list when a refresh returns no items.
                if (lastId == 0 && adapterMessageCenter != null) {
                    adapterMessageCenter.clearItems();
                }
                if (list != null && !list.isEmpty()) {
                    ArrayList<MessageConsultation> lists = list.get(0).getLists();
                    if (adapterMessageCenter != null) {
                        if (lastId == 0) {
                            adapterMessageCenter.clearItems();
                        }
                        adapterMessageCenter.itemInserted(lists);

                        lastId = list.get(0).getLastid();
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                hideLoading();
                toast(R.string.error_list_load);
            }
        });
    }

    private void startSysMessageList(){
        // While a camera is connected, the system message list is not opened and a toast is shown
        // instead.
        if(MainDispatcher.getInstance().isCameraConnected()){
            toast(R.string.net_disconnect_camera);
        } else{
            startActivity(new Intent(getContext(), ActivitySysMessageList.class));
        }
    }

    private void startUserMessageDetail(MessageConsultation message){
        // Marking the item read and updating the adapter hides its unread marker before the detail
        // screen opens. The message is passed whole under the extra_data key.
        message.setRead(true);
        adapterMessageCenter.itemUpdate(message);
        Intent intent = new Intent(getContext(), ActivityUserMessageDetail.class);
        intent.putExtra("extra_data", message);
        startActivity(intent);

    }

}
