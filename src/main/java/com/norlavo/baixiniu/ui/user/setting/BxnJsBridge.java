/*
 * Exposes native actions to JavaScript in a FragmentWebView: sharing, login, the user token and
 * the user center. openShareDialog shows a DialogShare, turns the chosen index into a media type
 * with getShareMedia, and passes it to toShare. toShare hands a DTShareContent to DTShareAPI with
 * this bridge as the callback, so shareFinished or shareFailed show the result toast. Login data
 * is saved through NetUser, and the token is returned, only while the current page belongs to the
 * opened site.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.util.ClipboardUtil;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.GsonUtil;
import com.lanlevan.module.ui.common.FragmentWebView;
import com.lanlevan.module.ui.common.JsBridge;
import com.lanlevan.shareui.IShareDialogEvent;
import com.umeng.facebook.FacebookSdk;

public class BxnJsBridge extends JsBridge implements DTShareCallback {

    /**
     * Request code sent with the login activity so its result can be told apart from other
     * activity results.
     */
    private static final int CODE_REQUEST_LOGIN = 108;
    private FragmentWebView fragmentWebView;
    /**
     * Share dialog currently shown, if any; each openShareDialog call dismisses the previous one
     * before replacing it.
     */
    private DialogShare dialogShare;

    public BxnJsBridge(FragmentWebView fragmentWebView) {
        super(fragmentWebView);
        this.fragmentWebView = fragmentWebView;
    }

    /**
     * 打开分享对话框
     */
    @JavascriptInterface
    public void openShareDialog(final String title, final String desc, final String thumbUrl, final String targetUrl) {
        if (dialogShare != null)
            dialogShare.dismiss();

        dialogShare = new DialogShare(fragmentWebView.getContext())
                .setOnCopyLinkCallback(new ICopyLinkCallback() {//复制链接事件回调
                    @Override
                    public void onCopyLinkEvent(DTDialog dialog) {
                        dialogShare.dismiss();
                        ClipboardUtil.copyToClipboard(fragmentWebView.getActivity(), targetUrl);
                        toast(R.string.share_copyLinkSuccess);
                    }
                })
                .setShareDialogEvent(new IShareDialogEvent() {//选中分享回调
                    @Override
                    public void onDialogEvent(int i, DTDialog dialog) {
                        dialogShare.dismiss();
                        // The dialog index becomes a media type; for example index 4 maps to 8,
                        // while index 0 maps to -1 and only shows the unsupported toast.
                        int mediaType = dialogShare.getShareMedia(i);
                        if (mediaType != -1) {
                            toShare(mediaType, title, desc, thumbUrl, targetUrl);
                        } else {
                            toast(R.string.share_unSupport);
                        }
                    }
                });
        dialogShare.show();
    }

    /**
     * 执行分享动作
     */
    @JavascriptInterface
    public void toShare(int type, String title, String desc, String thumbUrl, String targetUrl) {
        // Only 4, 5, 6, 8 and 9 pass through unchanged; any other type, including raw dialog
        // indexes such as 2 or 3, leaves -1 and shows the unsupported toast instead of sharing.
        int shareType = -1;
        if (type == 8) {
            shareType = 8;
        } else if (type == 9) {
            shareType = 9;
        } else if (type == 6) {
            shareType = 6;
        } else if (type == 5) {
            shareType = 5;
        } else if (type == 4) {
            shareType = 4;
        }
        if (shareType != -1) {
            DTShareContent shareContent = new DTShareContent(shareType, title, desc, thumbUrl, targetUrl);
            // The bridge itself is the DTShareCallback, so the outcome arrives in shareFinished or
            // shareFailed.
            DTShareAPI.get(fragmentWebView.getActivity()).doShare(shareContent, this);
        } else {
            toast(R.string.share_unSupport);
        }
    }

    /**
     * JS端查询登录状态
     */
    @JavascriptInterface
    public boolean isLogin() {
        return NetUser.getInstance().isLogin();
    }

    /**
     * JS端调用登录界面
     */
    @JavascriptInterface
    public void openLogin() {
        Intent intent = new Intent(fragmentWebView.getContext(), ActivityLogin.class);
        fragmentWebView.startActivityForResult(intent, CODE_REQUEST_LOGIN);
    }

    /**
     * JS端传入用户信息，由原生完成用户信息的保存; 只接受打开的网站上的页面
     */
    @JavascriptInterface
    public boolean loginWithUserInfo(String data) {
        // Pages outside the opened site cannot log a user in; they get false and nothing is saved.
        if (!fragmentWebView.isPageOfOpenedSite()) {
            return false;
        }
        // The application context comes from FacebookSdk; if it is null, the parsed user is not
        // saved and the call returns false.
        Context context = FacebookSdk.getApplicationContext();
        BxnUser user = GsonUtil.createFromJsonString(data, BxnUser.class);
        // Returns true only when the JSON parsed into a user and a context exists; the user is
        // saved first, so the JPush alias set afterwards, with 1 as its sequence argument, uses
        // the token just stored.
        if (user != null && context != null) {
            //保存登陆用户信息
            NetUser.getInstance().saveUserInfo(user);
            //发送登录状态变化的广播
            context.sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
            //设置JPush别名
            JPushInterface.setAlias(context, 1, NetUser.getInstance().getUserToken());
            return true;
        }
        return false;
    }

    /**
     * 将用户Token传递给JS端; 别的网站上的页面得到 null
     */
    @JavascriptInterface
    public String getUserCode() {
        // Same site check as loginWithUserInfo, so pages of another site never receive the token.
        return fragmentWebView.isPageOfOpenedSite() ? NetUser.getInstance().getUserToken() : null;
    }

    @JavascriptInterface
    public void openUserCenter() {
        // The start is posted to mUiHandler from JsBridge rather than run here; if the handler or
        // the fragment is null, nothing happens.
        if (mUiHandler != null && fragmentWebView != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fragmentWebView != null)
                        fragmentWebView.startActivity(new Intent(fragmentWebView.getContext(), ActivityUserCenter.class));
                }
            });
        }
    }

    //---------------------------------------分享回调----------------------------------------------

    /**
     * 分享完成的结果回调
     */
    @Override
    public void shareFinished(DTShareContent content) {
        if (content != null) {
            // A null content shows nothing; any result other than SUCCESS shows the error toast.
            if (content.getShareResult() == DTShareResult.SUCCESS) {
                toast(R.string.share_success);
            } else {
                toast(R.string.share_error);
            }
        }
    }

    /**
     * 分享失败的回调函数
     */
    @Override
    public void shareFailed(DTShareCallback.Error error, DTShareContent content) {
        toast(R.string.share_error);
    }

    /**
     * Short toast with the fragment's context, used for every outcome message in this bridge.
     */
    public void toast(@StringRes int stringId) {
        Toast.makeText(fragmentWebView.getContext(), stringId, Toast.LENGTH_SHORT).show();
    }
}
