/*
 * Starts shares for an Activity and passes that Activity's onActivityResult to the share in
 * progress. get keeps one instance and stores the latest Activity weakly; doShare creates a
 * UmengShare, records it as curShare and starts it, and the share's finish callback clears
 * curShare again.
 */
package com.lanlevan.dtshare.ui;

import android.app.Activity;
import android.content.Intent;

import com.lanlevan.dtshare.core.AbsShareBase;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.IShareFinishCallback;
import com.lanlevan.dtshare.core.umeng.UmengShare;

import java.lang.ref.WeakReference;

/**
 * 分享入口: 用当前界面发起分享, 并把界面的 onActivityResult 转给进行中的分享
 */
public class DTShareAPI {

    private static DTShareAPI shareAPI;

    private WeakReference<Activity> activityRef;
    /**
     * 进行中的分享, 分享结束后清空
     */
    private AbsShareBase curShare;

    private DTShareAPI() {
    }

    public static DTShareAPI get(Activity activity) {
        if (shareAPI == null) {
            shareAPI = new DTShareAPI();
        }
        shareAPI.activityRef = new WeakReference<>(activity);
        return shareAPI;
    }

    public void doShare(DTShareContent shareContent, DTShareCallback callback) {
        Activity activity = activityRef.get();
        // A collected Activity or null content ends the call silently, and the callback is never
        // invoked.
        if (activity == null || shareContent == null) {
            return;
        }
        final AbsShareBase share = new UmengShare(callback, activity).setShareContent(shareContent);
        share.setShareFinishCallback(new IShareFinishCallback() {
            @Override
            public void shareFinishCallBack() {
                // The identity check keeps an older share that finishes late from clearing a newer
                // one.
                if (curShare == share) {
                    curShare = null;
                }
            }
        });
        // Assigned before doShare, so a share that finishes synchronously inside doShare still
        // clears it afterwards.
        curShare = share;
        share.doShare();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (curShare != null) {
            curShare.onActivityResult(requestCode, resultCode, data);
        }
    }
}
