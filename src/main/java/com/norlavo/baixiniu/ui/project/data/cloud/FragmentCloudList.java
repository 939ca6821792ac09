/*
 * Shows the signed-in user's uploaded projects as a paged, pull-to-refresh list, with sample
 * projects appended, and handles play, edit, share, shelf toggle and delete for each row. Refresh
 * and load-more both go through loadProject, which pages by the id of the last row; a short or
 * absent page falls through to loadSimpleDataList. The list is kept in step with other screens
 * through the PROJECT_STATE_CHANGE and PROJECT_DEL broadcasts, which this class also sends itself
 * after a shelf change. Whenever the list may have become empty, checkListEmpty reports it through
 * notifyListEmpty.
 */
package com.norlavo.baixiniu.ui.project.data.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.project.NetProject;
import com.norlavo.baixiniu.net.project.NetUserDataList;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.norlavo.baixiniu.ui.project.ActivityNetPlayer;
import com.norlavo.baixiniu.ui.project.ShareResolveDelegate;
import com.norlavo.baixiniu.ui.project.edit.ActivityHoseInfoEdit;
import com.norlavo.baixiniu.ui.project.edit.DialogPlayerShare;
import com.norlavo.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.norlavo.baixiniu.ui.project.edit.IShelfChangeCallback;
import com.norlavo.baixiniu.ui.widget.FragmentWithXRecycleView;
import com.norlavo.baixiniu.util.ClipboardUtil;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.shareui.IShareDialogEvent;

import java.util.ArrayList;

public class FragmentCloudList extends FragmentWithXRecycleView
        implements AdapterItemClickListener, DTShareCallback {

    /**
     * Holds both uploaded and sample projects in a single list; every network callback writes into
     * it and then calls notifyDataSetChanged itself.
     */
    private AdapterNetDataList adapterDataList;
    /**
     * Sent with each uploaded-list request and never read by the sample-list request; it must be
     * set before the first refresh to take effect.
     */
    private SaleType netProjectDataType;
    /**
     * Kept so that a listener supplied before the views exist can still be attached in initViews.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    public void initViews() {
        super.initViews();
        // The receivers are registered here, so item updates and removals from other screens reach
        // this list only once the views are initialised.
        registerBroadcastReceiver(new String[]{"PROJECT_STATE_CHANGE", "PROJECT_DEL"});
        setRefreshEnable(true);
        setLoadMoreEnable(true);

        //项目列表
        adapterDataList = new AdapterNetDataList();
        adapterDataList.setItemClickListener(this);
        // The adapter must be installed before startRefresh, because the load callbacks write
        // straight into adapterDataList.
        setAdapter(adapterDataList);

        startRefresh();

        // Attaches a listener that addOnScrollListener stored while recyclerView was still null.
        if (onScrollListener != null) recyclerView.addOnScrollListener(onScrollListener);
    }

    public void setNetProjectDataType(SaleType netProjectDataType) {
        this.netProjectDataType = netProjectDataType;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        onScrollListener = listener;
        // If the views do not exist yet, the listener is only stored, and initViews attaches it
        // later.
        if (onScrollListener != null && recyclerView != null)
            recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onItemClickListener(ViewHolderBase evh, View view, int position) {
        final BxnProject netProject = adapterDataList.getItemAt(position);
        // Any open row menu is closed first, so at most one row is checked at a time; viewShare
        // then checks this row again only for a complete project.
        adapterDataList.setItemChecked(-1);
        switch (view.getId()) {
            case R.id.itemInfoFrame:
            case R.id.viewPlay:
                toPlay(netProject);
                break;
            case R.id.viewEdit:
                toEdit(netProject);
                break;
            case R.id.viewUpload:
                toShare(netProject);
                break;
            case R.id.viewShare:
                if (netProject.complete()) adapterDataList.setItemChecked(position);
                else toast(R.string.project_unComplete);
                break;
            case R.id.viewDel:
                final DialogReCheck reCheck = new DialogReCheck(getContext());
                reCheck.updateMessage(R.string.project_project_del_check)
                        .setOnPositiveClickListener(v -> {
                            reCheck.dismiss();
                            delProject(netProject);
                        }).setOnNegativeClickListener(v -> reCheck.dismiss())
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecyclerViewRefresh() {
        super.onRecyclerViewRefresh();
        // An id of 0 marks a fresh load, and loadProject clears the adapter before inserting the
        // first page.
        loadProject(0);
    }

    @Override
    public void onRecyclerViewLoadMore() {
        super.onRecyclerViewLoadMore();
        // The id of the last row, sample rows included, is the paging cursor for the next page.
        loadProject(adapterDataList.getItemAt(adapterDataList.getItemCount() - 1).getId());
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null && "PROJECT_STATE_CHANGE".equals(intent.getAction())) {
            if (intent.hasExtra("extra_data")) {
                BxnProject project = (BxnProject) intent.getParcelableExtra("extra_data");
                // When the full project is in the broadcast, the row is updated directly with no
                // request.
                adapterDataList.itemUpdate(project);
            } else if (intent.hasExtra("ID")) {
                String idString = intent.getStringExtra("ID");
                // The ID may arrive as a String or as a long; with neither present, getLongExtra
                // falls back to 0, giving "0".
                if (TextUtils.isEmpty(idString)) idString = intent.getLongExtra("ID", 0) + "";
                LogUtil.i(this, "文件状态变化:" + idString);
                if (!TextUtils.isEmpty(idString) && StringUtil.isInteger(idString)) {
                    // Fetches the current project by id; only the first returned item is used to
                    // update the matching row.
                    NetProject.getInfo(Long.parseLong(idString), new JsonToDataListener<BxnProject>() {
                        @Override
                        public void onSuccess(int statusCode, String rawData, NetDataBase<BxnProject> dataBase) {
                            ArrayList<BxnProject> projectList = dataBase.getData();
                            if (projectList != null && !projectList.isEmpty()) {
                                BxnProject bxnProject = projectList.get(0);
                                adapterDataList.itemUpdate(bxnProject);
                            }
                        }
                    });
                }
            }
        } else if (intent != null && "PROJECT_DEL".equals(intent.getAction())) {
            if (intent.hasExtra("extra_data")) {
                BxnProject project = (BxnProject) intent.getParcelableExtra("extra_data");
                adapterDataList.itemRemoved(project);
                // After the removal, the empty check may switch the parent over to the empty page.
                adapterDataList.notifyDataSetChanged();
                checkListEmpty();
            }
        }
    }

    /**
     * 编辑项目
     *
     * @param bxnProject bxnProject
     */
    private void toEdit(BxnProject bxnProject) {
        // Sample projects are rejected before the completeness check, so a complete sample still
        // cannot be edited.
        if (bxnProject.isSimple()) {
            toast("样片不能编辑");
        } else if (bxnProject.complete()) {
            Intent intent = new Intent(getActivity(), ActivityHoseInfoEdit.class);
            intent.putExtra("action", getString(R.string.house_info_edit_update));
            intent.putExtra("checkPerfect", !NetUser.getInstance().isEnterprise()); //是否检查完整性(房源规则:默认非企业房源都检查)
            intent.putExtra("extra_data", bxnProject.covertToHouse());
            startActivity(intent);
        } else {
            toast(R.string.project_unComplete);
        }
    }

    /**
     * 播放项目
     *
     * @param bxnProject bxnProject
     */
    private void toPlay(BxnProject bxnProject) {
        // When the network check interrupts, no player opens; only the empty check runs.
        if (BxnConst.shouldInterruptNet(false)) {
            checkListEmpty();
        } else if (bxnProject.complete()) {
            // The third argument is true for uploaded projects and false for samples.
            ActivityNetPlayer.startWebViewActivity(getContext(), bxnProject, !bxnProject.isSimple());
        } else {
            toast(R.string.project_unComplete);
        }
    }

    /**
     * 分享项目
     *
     * @param netProject netProject
     */
    private void toShare(final BxnProject netProject) {
        if (!netProject.complete()) {
            toast(R.string.project_unComplete);
        } else {
            final DialogPlayerShare dialogPlayerShare = new DialogPlayerShare(getContext(), true, netProject);
            IShareDialogEvent shareDialogEvent = new IShareDialogEvent() {
                @Override
                public void onDialogEvent(int type, DTDialog dialog) {
                    // Each share attempt creates a new ShareResolveDelegate, and this fragment
                    // receives the result through shareFinished or shareFailed.
                    if (BxnConst.shouldInterruptNet(false)) return;
                    int shareMedia = dialogPlayerShare.getShareMedia(type);
                    ShareResolveDelegate shareResolveDelegate = new ShareResolveDelegate();
                    shareResolveDelegate.doShare(netProject, shareMedia, getActivity(), FragmentCloudList.this);
                    dialogPlayerShare.dismiss();
                }
            };
            ICopyLinkCallback copyLinkCallback = new ICopyLinkCallback() {
                @Override
                public void onCopyLinkEvent(DTDialog dialog) {
                    ClipboardUtil.copyToClipboard(getActivity(), netProject.getShare_url());
                    dialog.dismiss();
                    toast(R.string.share_copyLinkSuccess);
                }
            };
            IShelfChangeCallback shelfChangeCallback = new IShelfChangeCallback() {
                @Override
                public void onShelfChangeEvent(final DTDialog dtDialog) {
                    if (BxnConst.shouldInterruptNet(false)) return;
                    // The current shelf state is captured before the request; on success the local
                    // flag is inverted, so a project that was off (true) becomes on (false) and
                    // the "shelf on" toast is shown.
                    final boolean isShelfOff = netProject.shelfOff();
                    NetProject.setProjectShelfStatus(netProject.getId(), isShelfOff, new JsonToDataListener<NetBase>() {
                        @Override
                        public void onSuccess(int statusCode, String rawData, NetDataBase<NetBase> dataBase) {
                            if (BxnConst.shouldInterruptNet(false)) return;
                            dtDialog.dismiss();
                            netProject.setShelfOff(!isShelfOff);
                            toast(isShelfOff ? R.string.project_toast_shelf_on : R.string.project_toast_shelf_off);
                            Context context = getContext();
                            if (context != null) {
                                // This broadcast also reaches this fragment's own receiver, which
                                // updates the row from the project.
                                Intent intent = new Intent("PROJECT_STATE_CHANGE");
                                intent.putExtra("extra_data", netProject);
                                context.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(int reqCode, Throwable err) {
                            super.onFailure(reqCode, err);
                            dtDialog.dismiss();
                            toast(err.getMessage());
                        }
                    });
                }
            };
            dialogPlayerShare.setShareDialogEvent(shareDialogEvent).setOnCopyLinkCallback(copyLinkCallback)
                    .setShelfChangeCallback(shelfChangeCallback);
            // The dialog opens with the shelf-state and menu sections hidden.
            dialogPlayerShare.setShelfStateShow(false).setMenuShow(false).show();
        }
    }

    /**
     * 检查列表是否为空，为空回调给外界
     */
    private void checkListEmpty() {
        // Does nothing before initViews has created the adapter.
        if (adapterDataList != null && adapterDataList.getItemCount() == 0) notifyListEmpty();
    }

    /**
     * 删除项目
     *
     * @param netProject netProject
     */
    private void delProject(final BxnProject netProject) {
        // Unlike the other network checks, this one passes true.
        if (BxnConst.shouldInterruptNet(true)) return;
        // Samples and uploaded projects are deleted through different endpoints; both paths handle
        // the result the same way.
        if (netProject.isSimple()) {
            NetProject.delSimpleProject(netProject.getId(), new JsonToDataListener<NetBase>() {
                @Override
                public void onSuccess(int statusCode, String rawData, NetDataBase<NetBase> dataBase) {
                    // An HTTP success with a non-success code in the body keeps the row and shows
                    // the delete error, but still runs the empty check.
                    if (dataBase.isSuccessCode()) {
                        adapterDataList.itemRemoved(netProject);
                        adapterDataList.notifyDataSetChanged();
                    } else toast(R.string.project_delProject_error);
                    checkListEmpty();
                }

                @Override
                public void onFailure(int reqCode, Throwable err) {
                    super.onFailure(reqCode, err);
                    toast(R.string.project_delProject_error);
                }
            });
        } else {
            NetProject.delProject(netProject.getId(), new JsonToDataListener<NetBase>() {
                @Override
                public void onSuccess(int statusCode, String rawData, NetDataBase<NetBase> dataBase) {
                    if (dataBase.isSuccessCode()) {
                        adapterDataList.itemRemoved(netProject);
                        adapterDataList.notifyDataSetChanged();
                    } else toast(R.string.project_delProject_error);
                    checkListEmpty();
                }

                @Override
                public void onFailure(int reqCode, Throwable err) {
                    super.onFailure(reqCode, err);
                    toast(R.string.project_delProject_error);
                }
            });
        }
    }

    /**
     * 加载项目列表
     *
     * @param lastID lastID
     */
    private void loadProject(final long lastID) {
        // When the network check interrupts, both loading indicators are stopped here, because no
        // callback will run to stop them.
        if (BxnConst.shouldInterruptNet(false)) {
            checkListEmpty();
            finishLoadMore();
            finishRefreshing();
            return;
        }
        // Signed-out users see only samples; the list is cleared first, so a refresh does not keep
        // rows from an earlier session.
        if (NetUser.getInstance().isLogin()) {
            NetProject.getUploadProjectList(lastID, netProjectDataType, new JsonToDataListener<NetUserDataList>() {
                @Override
                public void onSuccess(int statusCode, String rawData, NetDataBase<NetUserDataList> dataBase) {
                    // Skips the update if the adapter is gone by the time the response arrives.
                    if (adapterDataList == null) return;
                    finishLoadMore();
                    finishRefreshing();
                    // Only a fresh load (lastID 0) replaces the list; load-more appends to it.
                    if (lastID == 0) adapterDataList.clearItems();
                    NetUserDataList netUserDataList = dataBase.getData().get(0);
                    ArrayList<BxnProject> projects = netUserDataList.getLists();
                    adapterDataList.itemInserted(projects);
                    adapterDataList.notifyDataSetChanged();
                    // A page shorter than 20 is taken as the end of the uploads, so samples are
                    // appended; for example, 12 uploaded projects are followed by the sample list.
                    if (projects.size() < 20) loadSimpleDataList();
                }

                @Override
                public void onFailure(int reqCode, Throwable err) {
                    super.onFailure(reqCode, err);
                    finishLoadMore();
                    finishRefreshing();
                    checkListEmpty();
                    toast(err.getMessage());
                }
            });
        } else {
            adapterDataList.clearItems();
            loadSimpleDataList();
        }
    }

    private void loadSimpleDataList() {
        // Always asks for the sample list from offset 0 and appends it to whatever the adapter
        // already holds.
        NetProject.getSimpleProjectList(0, new JsonToDataListener<NetUserDataList>() {
            @Override
            public void onSuccess(int statusCode, String rawData, NetDataBase<NetUserDataList> dataBase) {
                ArrayList<BxnProject> projects = dataBase.getData().get(0).getLists();
                if (projects != null && !projects.isEmpty()) {
                    for (BxnProject sampleProject : projects) {
                        // Each fetched sample is flagged as simple, which blocks editing and
                        // selects the sample delete endpoint, and its status is forced to 2.
                        sampleProject.setSimple(true);
                        sampleProject.setStatus(2);
                    }
                    adapterDataList.itemInserted(projects);
                    adapterDataList.notifyDataSetChanged();
                }
                // Indicators are stopped and emptiness is checked even when no samples come back.
                finishLoadMore();
                finishRefreshing();
                checkListEmpty();
            }

            @Override
            public void onFailure(int reqCode, Throwable err) {
                super.onFailure(reqCode, err);
                finishLoadMore();
                finishRefreshing();
                checkListEmpty();
                toast(err.getMessage());
            }
        });
    }

    @Override
    public void shareFinished(DTShareContent dtShareContent) {
        // A null result shows no message at all.
        if (dtShareContent != null) {
            if (dtShareContent.getShareResult() == DTShareResult.SUCCESS) {
                toast(R.string.share_success);
            } else toast(R.string.share_error);
        }
    }

    @Override
    public void shareFailed(DTShareCallback.Error error, DTShareContent dtShareContent) {
        toast(R.string.share_error);
    }
}
