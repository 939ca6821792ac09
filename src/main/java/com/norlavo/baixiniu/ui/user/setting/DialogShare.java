/*
 * Bottom share sheet spanning the screen width. Its row icons report fixed indexes to an
 * IShareDialogEvent, copy link goes to an ICopyLinkCallback, and cancel just dismisses. Callers
 * turn an index into a media type with getShareMedia. The constructor wires every child of the
 * share rows to onClick and registers a layout listener that centres the first row when it fits
 * the screen.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.edit.ICopyLinkCallback;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.shareui.IShareDialogEvent;

public class DialogShare extends DTDialog implements View.OnClickListener {

    private IShareDialogEvent shareDialogEvent;
    private ICopyLinkCallback onCopyLinkCallback;

    public DialogShare(Context context) {
        this(context, true);
    }

    /**
     * twoLine picks between two layouts; the second row ll_share_more2 is null-checked, so a
     * layout without it still works.
     */
    public DialogShare(Context context, boolean twoLine) {
        super(context);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1f);
        setCanceledOnTouchOutside(true);
        setView(View.inflate(getContext(), twoLine ? R.layout.dialog_share_two_line : R.layout.dialog_share, null));
        LinearLayout layoutMore = (LinearLayout) findViewById(R.id.ll_share_more);
        int childCount = layoutMore.getChildCount();
        for (int i = 0; i < childCount; i++) {
            layoutMore.getChildAt(i).setOnClickListener(this);
        }
        LinearLayout layoutMore2 = (LinearLayout) findViewById(R.id.ll_share_more2);
        if (layoutMore2 != null) {
            int moreCount = layoutMore2.getChildCount();
            for (int i = 0; i < moreCount; i++) {
                layoutMore2.getChildAt(i).setOnClickListener(this);
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        initViewSize();
    }

    /**
     * 设置分享事件回调
     */
    public DialogShare setShareDialogEvent(IShareDialogEvent shareDialogEvent) {
        this.shareDialogEvent = shareDialogEvent;
        return this;
    }

    /**
     * 设置复制链接回调事件
     */
    public DialogShare setOnCopyLinkCallback(ICopyLinkCallback onCopyLinkCallback) {
        this.onCopyLinkCallback = onCopyLinkCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no share listener set, any click, copy link included, only dismisses the dialog.
        if (shareDialogEvent == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            // Index 1 is never sent; facebook sends 0, and weixin sends 4 while weixin_circle
            // sends 5.
            case R.id.iv_share_facebook:
                shareDialogEvent.onDialogEvent(0, this);
                break;
            case R.id.iv_share_qq:
                shareDialogEvent.onDialogEvent(2, this);
                break;
            case R.id.iv_share_qzone:
                shareDialogEvent.onDialogEvent(3, this);
                break;
            case R.id.iv_share_weixin_circle:
                shareDialogEvent.onDialogEvent(5, this);
                break;
            case R.id.iv_share_weixin:
                shareDialogEvent.onDialogEvent(4, this);
                break;
            case R.id.iv_share_sina:
                shareDialogEvent.onDialogEvent(6, this);
                break;
            // Copy link and cancel bypass shareDialogEvent; without a copy callback the copy icon
            // does nothing and the dialog stays open.
            case R.id.iv_copyLink:
                if (onCopyLinkCallback != null) {
                    onCopyLinkCallback.onCopyLinkEvent(this);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void initViewSize() {
        final int screenWidth = DTUtils.getScreenWidth(getContext());
        final LinearLayout linearLayoutShare = (LinearLayout) findViewById(R.id.ll_share_more);
        // The listener stays registered and runs after each global layout pass.
        linearLayoutShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A row wider than the screen keeps only vertical centring; otherwise it is
                // centred both ways. The new FrameLayout params copy just the width and height of
                // the current ones.
                if (linearLayoutShare.getMeasuredWidth() > screenWidth) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linearLayoutShare.getLayoutParams());
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    linearLayoutShare.setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linearLayoutShare.getLayoutParams());
                    layoutParams.gravity = Gravity.CENTER;
                    linearLayoutShare.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Index 4 gives 8, 5 gives 9, 2 gives 6, 3 gives 5 and 6 gives 4; any other index, such as 0
     * from the facebook icon, gives -1.
     */
    public int getShareMedia(int index) {
        int mediaType = -1;
        if (index == 4) {
            mediaType = 8;
        } else if (index == 5) {
            mediaType = 9;
        } else if (index == 2) {
            mediaType = 6;
        } else if (index == 3) {
            mediaType = 5;
        } else if (index == 6) {
            mediaType = 4;
        }
        return mediaType;
    }
}
