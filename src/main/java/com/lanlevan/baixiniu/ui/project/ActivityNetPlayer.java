/*
 * Opens a project's preview page in a web view and lets the user share it, copy its link or change
 * its shelf status. startWebViewActivity puts the project and the web view options into the launch
 * intent, and initViews reads the project back into netProject. The right menu item calls toShare,
 * which builds a DialogPlayerShare and wires three callbacks into it. Share outcomes come back
 * either through onActivityResult, which hands them to DTShareAPI, or through the DTShareCallback
 * methods at the end. The shelf callback changes netProject in place after the server confirms,
 * then reloads the page and broadcasts the updated project.
 */
package com.lanlevan.baixiniu.ui.project;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.baixiniu.net.project.NetProject;
import com.lanlevan.baixiniu.ui.project.edit.DialogPlayerShare;
import com.lanlevan.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.lanlevan.baixiniu.ui.project.edit.IShelfChangeCallback;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.ui.common.FragmentWebView;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.shareui.IShareDialogEvent;

public class ActivityNetPlayer extends WebViewActivity implements DTShareCallback {

    /**
     * Null until initViews reads it from the intent. The shelf callback flips its shelf flag in
     * place, so a dialog opened later and the broadcast both see the new state.
     */
    private BxnProject netProject;

    /**
     * netProject must be non-null, because its preview url and name are read here. It is stored
     * under "extra_data", the same key initViews reads as a Parcelable.
     */
    public static void startWebViewActivity(final Context context, final BxnProject netProject) {
        Intent intent = new Intent(context, ActivityNetPlayer.class);
        // The title is fixed to the project name. Swipe refresh, the progress display and the
        // open-others-close option are all off, SSL checking is on, and the cache mode value 2 is
        // passed through as given.
        intent.putExtra("extra_data", netProject)
                .putExtra("Url", netProject.getPreview_url())
                .putExtra("Title", netProject.getName())
                .putExtra("ChangeTitle", false)
                .putExtra(FragmentWebView.KEY_SWIPE_REFRESH_ENABLE, false)
                .putExtra(FragmentWebView.KEY_OPEN_OTHERS_CLOSE, false)
                .putExtra(FragmentWebView.KEY_SHOW_PROGRESS, false)
                .putExtra(FragmentWebView.KEY_CACHE_MODE, 2)
                .putExtra(FragmentWebView.KEY_CHECK_SSL, true);

        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Runs after super.initViews(). The key must match the one written in
        // startWebViewActivity.
        netProject = getIntent().getParcelableExtra("extra_data");
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menu) {
        menu.setImageResource(R.mipmap.menu_more_gray);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem menu) {
        // Shares the project held in the field, which is the one the shelf callback may already
        // have changed.
        toShare(netProject);
    }

    @Override
    public void onBackPressed() {
        // Back always calls finish() directly instead of delegating to super.onBackPressed().
        finish();
    }

    /**
     * An incomplete project only gets a toast. A complete one gets a dialog whose share, copy-link
     * and shelf actions each run one of the callbacks below.
     */
    private void toShare(final BxnProject netProject) {
        if (!netProject.complete()) {
            toast(R.string.project_unComplete);
        } else {
            final DialogPlayerShare dialog = new DialogPlayerShare(getContext(), netProject);
            IShareDialogEvent shareDialogEvent = new IShareDialogEvent() {
                @Override
                public void onDialogEvent(int id, DTDialog shareDialog) {
                    // When shouldInterruptNet(false) returns true, nothing is shared and the
                    // dialog stays open.
                    if (BxnConst.shouldInterruptNet(false))
                        return;

                    // Maps the dialog id to a DTShareContent type. Id 4 gives 8, id 5 gives 9, and
                    // any other id keeps 0.
                    int type = 0;
                    if (id == 4)
                        type = 8;
                    else if (id == 5)
                        type = 9;

                    //5个参数
                    String complex = netProject.getComplex();
                    String layout = netProject.getLayout();
                    // The four parts are joined with no separator between them.
                    String desc = complex + layout + netProject.getFormatPrice() + netProject.getFormatGfa();

                    DTShareContent shareContent = new DTShareContent(type, netProject.getName(), desc, netProject.getCover(), netProject.getShare_url());
                    // This activity is the share callback. The dialog is dismissed as soon as the
                    // share starts, not when it finishes.
                    DTShareAPI.get(ActivityNetPlayer.this).doShare(shareContent, ActivityNetPlayer.this);
                    dialog.dismiss();
                }
            };

            ICopyLinkCallback copyLinkCallback = new ICopyLinkCallback() {
                @Override
                public void onCopyLinkEvent(DTDialog dialog) {
                    // If no clipboard service comes back, the copy is skipped, but the dialog
                    // still closes and the success toast still shows.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(ActivityNetPlayer.this.CLIPBOARD_SERVICE);
                    if (clipboardManager != null)
                        clipboardManager.setPrimaryClip(ClipData.newUri(getContentResolver(), "text", Uri.parse(netProject.getShare_url())));

                    dialog.dismiss();
                    toast(R.string.share_copyLinkSuccess);
                }
            };

            IShelfChangeCallback shelfChangeCallback = new IShelfChangeCallback() {
                @Override
                public void onShelfChangeEvent(final DTDialog dtDialog) {
                    if (BxnConst.shouldInterruptNet(false))
                        return;

                    // The current state is captured once. The request sends the negated flag, and
                    // the same captured value later picks both the new local flag and the toast.
                    // For example, if the project is shelved off (true), it asks for false, sets
                    // shelfOff to false and shows the shelf-on toast.
                    final boolean isShelfOff = netProject.shelfOff();
                    NetProject.setProjectShelfStatus(netProject.getId(), !isShelfOff, new JsonToDataListener<NetBase>() {

                        @Override
                        public void onSuccess(int statusCode, String message, NetData<NetBase> data) {
                            dtDialog.dismiss();
                            netProject.setShelfOff(!isShelfOff);
                            toast(isShelfOff ? R.string.project_toast_shelf_on : R.string.project_toast_shelf_off);
                            // Reloads so the page shows the new status.
                            reloadUrl();

                            // Broadcasts the updated project under this action string, so any
                            // receiver registered for it can refresh.
                            final String PROJECT_STATE_CHANGE = "PROJECT_STATE_CHANGE";
                            Intent intent = new Intent(PROJECT_STATE_CHANGE);
                            intent.putExtra("extra_data", netProject);
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            // On failure the dialog closes and the error message is shown. The
                            // local shelf flag is left as it was.
                            super.onFailure(statusCode, error);
                            dtDialog.dismiss();
                            toast(error.getMessage());
                        }
                    });
                }
            };

            // Each setter returns the dialog, so the three callbacks are attached in one chain
            // before show().
            dialog.setShareDialogEvent(shareDialogEvent).setOnCopyLinkCallback(copyLinkCallback).setShelfChangeCallback(shelfChangeCallback);
            dialog.show();
        }
    }

    /********************************************************************************************
     * 处理分享结果
     *
     ********************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets DTShareAPI finish share flows that return through an activity result. Its callbacks
        // then reach shareFinished or shareFailed.
        DTShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareFinished(DTShareContent content) {
        // A null content shows no toast. Only DTShareResult.SUCCESS counts as success, and every
        // other result reports failure.
        if (content != null) {
            if (content.getShareResult() == DTShareResult.SUCCESS) {
                toast("分享成功");
            } else {
                toast("分享失败");
            }
        }
    }

    @Override
    public void shareFailed(DTShareCallback.Error error, DTShareContent shareContent) {
        toast("分享失败");
    }
}
