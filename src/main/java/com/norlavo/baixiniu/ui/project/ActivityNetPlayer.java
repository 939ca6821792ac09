/*
 * Shows an online project's preview page in a web view and opens a share and manage dialog from
 * the top-right menu item. The static launcher packs the project and the web view settings into
 * the intent, and initViews reads the project and the menu flag back into fields that every dialog
 * callback shares. From the dialog the user can share through ShareResolveDelegate, copy the share
 * link, toggle the shelf status over the network, or delete after a confirmation. Results come
 * back as toasts, a cleared and reloaded page, broadcasts, or finishing the activity. Share
 * outcomes return through onActivityResult and the DTShareCallback methods.
 */
package com.norlavo.baixiniu.ui.project;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.project.NetProject;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.norlavo.baixiniu.ui.project.edit.DialogPlayerShare;
import com.norlavo.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.norlavo.baixiniu.ui.project.edit.IDelCallback;
import com.norlavo.baixiniu.ui.project.edit.IShelfChangeCallback;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.common.FragmentWebView;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.shareui.IShareDialogEvent;

/**
 * 在线项目播放器
 */
public class ActivityNetPlayer extends WebViewActivity implements DTShareCallback {



    /**
     * Passes true for showShare, so the "MoreMenu" extra is set.
     */
    public static void startWebViewActivity(Context context, BxnProject project) {
        startWebViewActivity(context, project, true);
    }

    public static void startWebViewActivity(Context context, BxnProject project, boolean showShare) {
        Intent intent = new Intent(context, ActivityNetPlayer.class);
        // The project travels as a parcelable under "extra_data" and is read back in initViews.
        // The web view gets the project's preview URL and name, a fixed title, no swipe refresh
        // and no progress bar.
        intent.putExtra("extra_data", project)//
                .putExtra("Url", project.getPreview_url())//
                .putExtra("Title", project.getName())//
                .putExtra("ChangeTitle", false)//
                .putExtra("MoreMenu", showShare)//
                .putExtra(FragmentWebView.KEY_SWIPE_REFRESH_ENABLE, false)//
                .putExtra(FragmentWebView.KEY_OPEN_OTHERS_CLOSE, false)//
                .putExtra(FragmentWebView.KEY_SHOW_PROGRESS, false)//
                .putExtra(FragmentWebView.KEY_CACHE_MODE, 2)//
                .putExtra(FragmentWebView.KEY_CHECK_SSL, true);
        context.startActivity(intent);
    }

    //属性
    private boolean showMoreMenu;
    private BxnProject netProject;


    //OVERRIDE
    @Override
    public void initViews() {
        super.initViews();

        // Falls back to true when the extra is absent.
        showMoreMenu = getIntent().getBooleanExtra("MoreMenu", true);
        netProject = getIntent().getParcelableExtra("extra_data");
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuRight) {
        // Returning true keeps the right menu item visible with the player icon, and tapping it
        // opens the share dialog.
        menuRight.setImageResource(R.mipmap.menu_player_right_top);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuRight) {

        //分享
        toShare(netProject);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly rather than handing the press to the superclass.
        finish();
    }


    //属性
    private DialogPlayerShare dialogPlayerShare;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any open share dialog is dismissed on a configuration change, because its layout flag
        // came from isLandscape() when it was built.
        super.onConfigurationChanged(newConfig);
        if (dialogPlayerShare != null) {
            dialogPlayerShare.dismiss();
        }
    }

    /**
     * 分享
     */
    private void toShare(final BxnProject project) {
        // An incomplete project gets only a toast, and no dialog is created.
        if (!project.complete()) {
            toast(R.string.project_unComplete);
            return;
        }

        // The constructor flag is the inverse of the menu flag and is forced false in landscape.
        // For example, showMoreMenu false in portrait gives true, and in landscape gives false.
        // setMenuShow below still receives showMoreMenu itself.
        boolean isShowMore = !showMoreMenu;
        if (isLandscape()) {
            isShowMore = false;
        }

        // Kept in a field so onConfigurationChanged and the callbacks below can dismiss the latest
        // dialog.
        dialogPlayerShare = new DialogPlayerShare(getContext(), isShowMore, project);

        //分享事件
        final IShareDialogEvent iShareDialogEvent = new IShareDialogEvent() {
            @Override
            public void onDialogEvent(int position, DTDialog dtDialog) {
                // The dialog closes before the network check, so it goes away even when sharing is
                // stopped.
                dialogPlayerShare.dismiss();
                if (BxnConst.shouldInterruptNet(false))
                    return;
                //分享的界面类型
                int shareMedia = dialogPlayerShare.getShareMedia(position);
                // A position that maps to no media returns -1. This activity serves both as the
                // context and as the DTShareCallback for the delegate.
                if (shareMedia != -1) {
                    ShareResolveDelegate delegate = new ShareResolveDelegate();
                    delegate.doShare(project, shareMedia, ActivityNetPlayer.this, ActivityNetPlayer.this);
                } else {
                    toast(R.string.share_unSupport);
                }
            }
        };

        //复制链接
        ICopyLinkCallback copyLinkCallback = new ICopyLinkCallback() {
            @Override
            public void onCopyLinkEvent(DTDialog dialog) {
                // The copied URL comes from the netProject field, which is the same object that
                // onRightMenuItemClicked passes in as project. The dialog is dismissed and the
                // success toast is shown whether or not a clipboard service was returned.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData clipData = ClipData.newUri(ActivityNetPlayer.this.getContentResolver(), "text", Uri.parse(netProject.getShare_url()));
                    clipboardManager.setPrimaryClip(clipData);
                }
                dialog.dismiss();
                toast(R.string.share_copyLinkSuccess);
            }
        };
        //上下架
        IShelfChangeCallback shelfChangeCallback = new IShelfChangeCallback() {
            @Override
            public void onShelfChangeEvent(final DTDialog dtDialog) {
                if (BxnConst.shouldInterruptNet(false))
                    return;
                // The current state is captured before the request. On success the local flag
                // flips. For example, shelfOff true sends true, the flag becomes false, and the
                // toast shown is project_toast_shelf_on.
                final boolean shelfOff = netProject.shelfOff();
                NetProject.setProjectShelfStatus(netProject.getId(), shelfOff, new JsonToDataListener<NetBase>() {
                    @Override
                    public void onSuccess(int statusCode, String message, NetDataBase<NetBase> netDataBase) {
                        dtDialog.dismiss();
                        netProject.setShelfOff(!shelfOff);
                        toast(shelfOff ? R.string.project_toast_shelf_on : R.string.project_toast_shelf_off);
                        // The cache is cleared before reloading so the preview shows the new
                        // state. The broadcast then hands the updated project to any listening
                        // screen.
                        clearCache();
                        reloadUrl();
                        Intent intent = new Intent("PROJECT_STATE_CHANGE");
                        intent.putExtra("extra_data", netProject);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // On failure only the dialog and a toast change, and the local shelf flag
                        // keeps its old value.
                        super.onFailure(statusCode, error);
                        dtDialog.dismiss();
                        toast(error.getMessage());
                    }
                });
            }
        };
        //删除
        IDelCallback delCallback = new IDelCallback() {
            @Override
            public void onClickDelEvent(DTDialog dtDialog) {
                // Deleting goes through a confirmation dialog first.
                dtDialog.dismiss();
                tipToDel(netProject);
            }
        };

        dialogPlayerShare.setShareDialogEvent(iShareDialogEvent)
                .setOnCopyLinkCallback(copyLinkCallback)
                .setShelfChangeCallback(shelfChangeCallback)
                .setIDelCallback(delCallback)
                .setMenuShow(showMoreMenu)
                .showMenuDel(true);
        dialogPlayerShare.show();
    }


    /**
     * 确认删除
     */
    private void tipToDel(final BxnProject project) {
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.project_project_del_check)//
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                        // Deletion starts only from the positive button, and the negative button
                        // just dismisses the dialog.
                        delProject(project);
                    }
                })//
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                    }
                })//
                .show();
    }

    /**
     * 删除作品
     */
    private void delProject(BxnProject project) {
        // Stops before any request when the network check says to interrupt, passing true here
        // where the dialog callbacks pass false.
        if (BxnConst.shouldInterruptNet(true))
            return;

        NetProject.delProject(project.getId(), new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int statusCode, String message, NetDataBase<NetBase> netDataBase) {

                // A successful HTTP response is not enough on its own: the server's success code
                // is also required before the PROJECT_DEL broadcast is sent and the player closes.
                if (netDataBase.isSuccessCode()){
                    //发送广播
                    Intent intent = new Intent("PROJECT_DEL");
                    intent.putExtra("extra_data", netProject);
                    sendBroadcast(intent);

                    finish();
                }else {
                    toast("删除失败");
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                // A transport failure and a non-success code both end in the same toast, and the
                // activity stays open.
                toast("删除失败");
            }

        });
    }



    //----------------------------------------------------------------------------------------------分享结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to DTShareAPI after the superclass has handled
        // it.
        DTShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareFinished(DTShareContent dtShareContent) {
        // Null content produces no toast, and any result other than SUCCESS is reported as a
        // failure.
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
        // The error value is not inspected, so every failure gets the same toast.
        toast("分享失败");
    }
}
