/*
 * Base for share providers: subclasses implement doShare and onActivityResult, then report results
 * through shareFinished or shareFailed. Both of these post the DTShareCallback call on a new
 * Handler after DELAYED_CALLBACK ms and then call the no-argument shareFinished at once. As a
 * result, the optional IShareFinishCallback fires about a second before the result callback. The
 * Activity is held weakly, so getActivity can return null.
 */
package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 提供分享功能的基类
 */

public abstract class AbsShareBase {
    private DTShareCallback mShareCallBack;
    private IShareFinishCallback shareFinishCallback;
    private DTShareContent mShareContent;
    private WeakReference<Activity> mActivityWeakReference;/** Activity 引用*/

    /**
     * Delay in milliseconds before a result reaches DTShareCallback; 1000 means one second after
     * shareFinished or shareFailed is called.
     */
    public static final int DELAYED_CALLBACK = 1000;//毫秒



    public AbsShareBase(DTShareCallback mShareCallBack, @NonNull Activity activity) {
        this.mShareCallBack = mShareCallBack;
        this.mActivityWeakReference = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        return mActivityWeakReference.get();
    }

    /**
     * 在调用了分享相关界面之后回调发生
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public AbsShareBase setShareContent(DTShareContent shareContent) {
        this.mShareContent = shareContent;
        return this;
    }



    /**
     * 负责调用分享
     */
    public abstract AbsShareBase doShare();

    /**
     * 分享流程结束时的回调
     */
    public void setShareFinishCallback(IShareFinishCallback shareFinishCallback){
        this.shareFinishCallback = shareFinishCallback;
    }


    public DTShareContent getShareContent() {
        return mShareContent;
    }

    /**
     * 分享成功
     */
    protected void shareFinished(final DTShareContent shareContent) {

        //成功后延迟回调，让界面有效应过来
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Looper of the thread that created the Handler, so shareFinished must
                // be called on a thread that has one; mShareCallBack is read when the delay ends,
                // not when the Runnable is posted.
                if (mShareCallBack != null) {
                    mShareCallBack.shareFinished(shareContent);
                }
            }
        }, DELAYED_CALLBACK);

        // Called synchronously, so the finish listener is notified before the delayed result
        // callback runs.
        shareFinished();
    }

    /**
     * 分享失败
     */
    protected void shareFailed(final DTShareCallback.Error error, final DTShareContent shareContent) {
        //失败后延迟回调，让界面有效应过来
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShareCallBack != null) {
                    mShareCallBack.shareFailed(error, shareContent);
                }
            }
        }, DELAYED_CALLBACK);

        // Failures end the flow through the same method, so the finish listener cannot tell
        // success from failure.
        shareFinished();
    }

    /**
     * Overload with no arguments; does nothing when no finish callback was set.
     */
    protected void shareFinished(){
        if (shareFinishCallback != null){
            shareFinishCallback.shareFinishCallBack();
        }


    }

}
