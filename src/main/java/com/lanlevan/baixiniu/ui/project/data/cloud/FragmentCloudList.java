/*
 * Lists the user's uploaded projects and pages through the server using a project id as the
 * cursor. A refresh requests with id 0 and clears the adapter once the response arrives; a
 * load-more requests with the last row's id. Row taps either delete the project after a
 * confirmation, open the player, or open a share dialog that can share to a platform, copy the
 * link or toggle the shelf state. A PROJECT_STATE_CHANGE broadcast updates one row in place. After
 * each load response and each delete success callback, checkListEmpty reports an empty adapter
 * through notifyListEmpty so the owning manager can swap pages.
 */
package com.lanlevan.baixiniu.ui.project.data.cloud;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.baixiniu.net.project.NetProject;
import com.lanlevan.baixiniu.net.project.NetUserDataList;
import com.lanlevan.baixiniu.ui.project.ActivityNetPlayer;
import com.lanlevan.baixiniu.ui.project.data.FragmentWithRecycleView;
import com.lanlevan.baixiniu.ui.project.edit.DialogPlayerShare;
import com.lanlevan.baixiniu.ui.project.edit.DialogReCheck;
import com.lanlevan.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.lanlevan.baixiniu.ui.project.edit.IShelfChangeCallback;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.shareui.IShareDialogEvent;

import java.util.ArrayList;

public class FragmentCloudList extends FragmentWithRecycleView implements AdapterItemClickListener, DTShareCallback {

    private AdapterNetDataList adapterDataList;

    @Override
    public void initViews() {
        super.initViews();

        // The shelf-toggle callback below broadcasts this same action, so a change made in this
        // fragment loops back into itemUpdate.
        registerBroadcastReceiver(new String[]{"PROJECT_STATE_CHANGE"});

        setRefreshEnable(true);
        setLoadMoreEnable(true);

        // The adapter is created before setAdapter and startRefresh, because the click listener
        // and the paging code both read adapterDataList.
        adapterDataList = new AdapterNetDataList();
        adapterDataList.setItemClickListener(this);
        setAdapter(adapterDataList);

        // Starts the refresh from code. The first page itself is requested in
        // onRecyclerViewRefresh through loadProject(0).
        startRefresh();
    }

    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, final int position) {
        // The menu control asks for confirmation first; the positive button dismisses the dialog
        // and then calls delProject, while the negative button only dismisses it.
        if (view.getId() == R.id.menuText) {
            final BxnProject tappedProject = adapterDataList.getItemAt(position);
            final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
            dialogReCheck.updateMessage(R.string.project_project_del_check)
                    .setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogReCheck.dismiss();
                            // Uses the item captured when the menu was tapped.
                            delProject(tappedProject);
                        }
                    })
                    .setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogReCheck.dismiss();
                        }
                    }).show();
        } else if (view.getId() == R.id.viewPlay) {
            toPlay(adapterDataList.getItemAt(position));
        } else if (view.getId() == R.id.viewShare) {
            toShare(adapterDataList.getItemAt(position));
        } else {
            // Any other clickable child, such as the thumbnail, also opens the player.
            toPlay(adapterDataList.getItemAt(position));
        }
    }

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // An id of 0 tells loadProject this is a refresh, so the current rows are cleared when the
        // response arrives.
        loadProject(0);
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        // The last row's id becomes the cursor. If that row has id 57, loadProject(57) runs and
        // skips the clearItems step, which only lastId 0 triggers.
        loadProject(adapterDataList.getItemAt(adapterDataList.getItemCount() - 1).getId());
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);

        if (intent != null && "PROJECT_STATE_CHANGE".equals(intent.getAction())) {

            // A project carried in extra_data replaces its row directly. Otherwise an ID string is
            // looked up on the server, and the first project returned replaces the row.
            if (intent.hasExtra("extra_data")) {
                BxnProject bxnProject = intent.getParcelableExtra("extra_data");
                adapterDataList.itemUpdate(bxnProject);
            } else if (intent.hasExtra("ID")) {
                String id = intent.getStringExtra("ID");
                LogUtil.i(this, "文件状态变化:" + id);

                // Non-numeric ids are skipped, since Long.parseLong would throw on them.
                if (StringUtil.isInteger(id)) {
                    NetProject.getInfo(Long.parseLong(id), new JsonToDataListener<BxnProject>() {
                        @Override
                        public void onSuccess(int code, String msg, NetData<BxnProject> data) {
                            ArrayList<BxnProject> projects = data.getData();
                            if (projects != null && !projects.isEmpty()) {
                                BxnProject bxnProject = projects.get(0);
                                adapterDataList.itemUpdate(bxnProject);
                            }
                        }
                    });
                }
            }
        }
    }

    private void toPlay(BxnProject bxnProject) {

        // When BxnConst.shouldInterruptNet(true) returns true, the player is not opened and only
        // the empty-list check runs.
        if (BxnConst.shouldInterruptNet(true)) {
            checkListEmpty();
            return;
        }

        // An incomplete project gets a toast instead of the player.
        if (!bxnProject.complete()) {
            toast(R.string.project_unComplete);
        } else {
            ActivityNetPlayer.startWebViewActivity(getContext(), bxnProject);
        }
    }

    /**
     * 分享
     */
    private void toShare(final BxnProject netProject) {

        // Unlike toPlay, this early return does not run the empty-list check.
        if (BxnConst.shouldInterruptNet(true)) {
            return;
        }

        if (!netProject.complete()) {
            toast(R.string.project_unComplete);
        } else {
            final DialogPlayerShare dialogPlayerShare = new DialogPlayerShare(getContext(), netProject);

            IShareDialogEvent shareDialogEvent = new IShareDialogEvent() {
                @Override
                public void onDialogEvent(int event, final DTDialog dtDialog) {

                    // Dialog event 4 maps to platform 8 and event 5 to platform 9. Any other event
                    // passes 0.
                    int platForm = event == 4 ? 8 : event == 5 ? 9 : 0;

                    // The four fields are concatenated with no separators.
                    String desc = netProject.getComplex()
                            + netProject.getLayout()
                            + netProject.getFormatPrice()
                            + netProject.getFormatGfa();

                    DTShareContent shareContent = new DTShareContent(platForm,
                            netProject.getName(),
                            desc,
                            netProject.getCover(),
                            netProject.getShare_url());

                    // This fragment is the share callback, so the outcome arrives in shareFinished
                    // or shareFailed.
                    DTShareAPI.get(getActivity())
                            .doShare(shareContent, FragmentCloudList.this);

                    dialogPlayerShare.dismiss();
                }
            };

            ICopyLinkCallback copyLinkCallback = new ICopyLinkCallback() {
                @Override
                public void onCopyLinkEvent(DTDialog dtDialog) {
                    // The link is copied only when an activity and a clipboard service exist, but
                    // the dialog is dismissed and the success toast shown in every case.
                    if (getActivity() != null) {
                        ClipboardManager clipboardManager =
                                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                        if (clipboardManager != null) {
                            ClipData clipData = ClipData.newUri(getActivity().getContentResolver(),
                                    "text",
                                    Uri.parse(netProject.getShare_url()));
                            clipboardManager.setPrimaryClip(clipData);
                        }
                    }
                    dtDialog.dismiss();
                    toast(R.string.share_copyLinkSuccess);
                }
            };

            IShelfChangeCallback shelfChangeCallback = new IShelfChangeCallback() {
                @Override
                public void onShelfChangeEvent(final DTDialog dtDialog) {

                    // A true result from shouldInterruptNet(false) leaves the dialog open and
                    // sends no request.
                    if (BxnConst.shouldInterruptNet(false)) return;

                    // The state is captured before the request. On success the opposite value is
                    // stored, and the toast follows the old state: a project that was off reports
                    // shelf_on.
                    final boolean lastOff = netProject.shelfOff();

                    NetProject.setProjectShelfStatus(netProject.getId(), !lastOff, new JsonToDataListener<NetBase>() {
                        @Override
                        public void onSuccess(int code, String msg, NetData<NetBase> data) {
                            dtDialog.dismiss();
                            // With a non-success code the server message is shown and netProject
                            // keeps its old shelf state.
                            if (!data.isSuccessCode()) {
                                toast(msg);
                                return;
                            }
                            netProject.setShelfOff(!lastOff);
                            toast(lastOff ? R.string.project_toast_shelf_on : R.string.project_toast_shelf_off);
                            Context context = getContext();
                            if (context != null) {
                                // Because this fragment listens for this action, the broadcast
                                // reaches its own onReceiveBroadcast, which calls itemUpdate with
                                // netProject.
                                Intent intent = new Intent("PROJECT_STATE_CHANGE");
                                intent.putExtra("extra_data", netProject);
                                context.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable e) {
                            super.onFailure(code, e);
                            dtDialog.dismiss();
                            toast(e.getMessage());
                        }
                    });
                }
            };

            dialogPlayerShare.setShareDialogEvent(shareDialogEvent).setOnCopyLinkCallback(copyLinkCallback).setShelfChangeCallback(shelfChangeCallback);
            dialogPlayerShare.setShelfStateShow(false).show();
        }
    }

    /**
     * Only an existing adapter with zero items triggers the callback; before initViews,
     * adapterDataList is null and nothing happens.
     */
    private void checkListEmpty() {
        if (adapterDataList != null && adapterDataList.getItemCount() == 0) {
            notifyListEmpty();
        }
    }

    private void delProject(final BxnProject project) {

        if (BxnConst.shouldInterruptNet(true)) {
            return;
        }

        NetProject.delProject(project.getId(), new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int code, String msg, NetData<NetBase> data) {
                // itemRemoved is given the project object, not a position, followed by a full
                // notifyDataSetChanged.
                if (data.isSuccessCode()) {
                    adapterDataList.itemRemoved(project);
                    adapterDataList.notifyDataSetChanged();
                } else {
                    toast("删除失败");
                }
                // Runs for both success and non-success codes, so deleting the last row brings in
                // the empty page.
                checkListEmpty();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                // A failed request shows a toast but does not run the empty-list check.
                super.onFailure(code, e);
                toast("删除失败");
            }
        });
    }

    private void loadProject(final long lastId) {

        // When the request is suppressed, no response will arrive, so the empty-list check runs
        // here instead.
        if (BxnConst.shouldInterruptNet(true)) {
            checkListEmpty();
            return;
        }

        NetProject.getUploadProjectList(lastId, new JsonToDataListener<NetUserDataList>() {
            @Override
            public void onSuccess(int code, String msg, NetData<NetUserDataList> data) {
                if (adapterDataList != null) {

                    // Both animations are ended, since this callback does not know whether a
                    // refresh or a load-more started the request.
                    finishLoadMore();
                    finishRefreshing();

                    // Old rows are dropped only after a refresh response arrives, so they stay
                    // visible while the request is in flight.
                    if (lastId == 0) {
                        adapterDataList.clearItems();
                    }

                    ArrayList<NetUserDataList> dataLists = data.getData();
                    // Projects arrive wrapped in the first NetUserDataList. With a non-success
                    // code or an empty wrapper nothing is inserted, and a refresh still leaves the
                    // list cleared.
                    if (data.isSuccessCode() && dataLists != null && !dataLists.isEmpty()) {
                        ArrayList<BxnProject> projects = dataLists.get(0).getLists();

                        adapterDataList.itemInserted(projects);
                        adapterDataList.notifyDataSetChanged();
                    }
                }
                checkListEmpty();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                // Rows are kept on failure, because clearing only happens in onSuccess.
                super.onFailure(code, e);
                finishLoadMore();
                finishRefreshing();
                toast("数据加载失败");
                checkListEmpty();
            }
        });
    }

    //分享回调
    @Override
    public void shareFinished(DTShareContent dtShareContent) {

        // A null content shows no toast, and any result other than SUCCESS counts as a failure.
        if (dtShareContent != null) {
            if (dtShareContent.getShareResult() == DTShareResult.SUCCESS) {
                toast("分享成功");
            } else {
                toast("分享失败");
            }
        }
    }

    @Override
    public void shareFailed(DTShareCallback.Error error, DTShareContent dtShareContent) {
        toast("分享失败");
    }
}
