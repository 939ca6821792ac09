/*
 * Shows a full-width share sheet for a project at the bottom of the screen. The constructor
 * inflates one of two layouts and routes every child of the share and menu rows to a single click
 * handler. That handler maps share buttons to numeric types for IShareDialogEvent, and sends
 * copy-link, shelf-toggle and delete clicks to their own callbacks. The chained setters store a
 * flag and also update the view that is already inflated. initViewSize centres each row after its
 * first layout, and getShareMedia converts the share type numbers into a second numbering.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.shareui.IShareDialogEvent;

import java.util.Locale;

public class DialogPlayerShare extends DTDialog implements View.OnClickListener {

    /**
     * Receives share clicks. While this is null, every click, including copy-link, shelf and
     * delete, only dismisses the dialog.
     */
    private IShareDialogEvent shareDialogEvent;
    private BxnProject netProject;
    private boolean shelfStateShow = true;
    private boolean moreMenuLayoutShow = true;
    private boolean showMenuDel = false;
    /**
     * The three callbacks are optional. When one is unset, a click on its button does nothing and
     * the dialog stays open.
     */
    private ICopyLinkCallback onCopyLinkCallback;
    private IShelfChangeCallback onShelfChangeCallback;
    private IDelCallback iDelCallback;

    /**
     * isTwoLine selects the two-line layout. netProject must be non-null because shelfOff and
     * getId are called on it here.
     */
    public DialogPlayerShare(Context context, boolean isTwoLine, BxnProject netProject) {
        super(context);
        this.netProject = netProject;

        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1f);
        setCanceledOnTouchOutside(true);
        setView(View.inflate(getContext(), isTwoLine ? R.layout.dialog_project_share_two_line : R.layout.dialog_project_share, null));

        TextView shelfTextView = (TextView) findViewById(R.id.iv_shelfState);
        // shelfStateShow and showMenuDel are read here while they still hold their defaults, true
        // and false. setShelfStateShow and showMenuDel() called later re-apply visibility.
        shelfTextView.setVisibility(shelfStateShow ? View.VISIBLE : View.GONE);
        // The shelf button offers the opposite of the current state: a project that is off the
        // shelf shows the shelf-on icon and text, and any other project shows shelf-off.
        if (netProject.shelfOff()) {
            shelfTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.mipmap.project_status_shelf_on), null, null);
            shelfTextView.setText(R.string.share_text_shelf_on);
        } else {
            shelfTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.mipmap.project_status_shelf_off), null, null);
            shelfTextView.setText(R.string.share_text_shelf_off);
        }

        TextView houseIdTextView = (TextView) findViewById(R.id.iv_houseId);
        // Shows the project id as a plain decimal number.
        houseIdTextView.setText(String.format(Locale.CHINESE, "%d", netProject.getId()));
        TextView houseDelTextView = (TextView) findViewById(R.id.iv_houseDel);
        houseDelTextView.setVisibility(showMenuDel ? View.VISIBLE : View.GONE);

        LinearLayout shareMoreLayout = (LinearLayout) findViewById(R.id.ll_share_more);
        // Every child of the row goes to onClick, not only the ids it knows. Unknown ids fall
        // through to the default case and do nothing.
        int count = shareMoreLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            shareMoreLayout.getChildAt(index).setOnClickListener(this);
        }

        LinearLayout shareMore2 = (LinearLayout) findViewById(R.id.ll_share_more2);
        // Unlike the other rows, ll_share_more2 is null-checked, so a layout may leave it out.
        if (shareMore2 != null) {
            count = shareMore2.getChildCount();
            for (int index = 0; index < count; index++) {
                shareMore2.getChildAt(index).setOnClickListener(this);
            }
        }

        LinearLayout menuMoreLayout = (LinearLayout) findViewById(R.id.ll_menu_more);
        count = menuMoreLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            menuMoreLayout.getChildAt(index).setOnClickListener(this);
        }

        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        menuLayout.setVisibility(moreMenuLayoutShow ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        initViewSize();
    }

    /**
     * Each setter returns this for chaining and updates the view only if it can be found.
     */
    public DialogPlayerShare showMenuDel(boolean showMenuDel) {
        this.showMenuDel = showMenuDel;
        TextView houseDelTextView = (TextView) findViewById(R.id.iv_houseDel);
        if (houseDelTextView != null) {
            houseDelTextView.setVisibility(showMenuDel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DialogPlayerShare setMenuShow(boolean moreMenuLayoutShow) {
        this.moreMenuLayoutShow = moreMenuLayoutShow;
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        if (menuLayout != null) {
            menuLayout.setVisibility(moreMenuLayoutShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DialogPlayerShare setShelfStateShow(boolean shelfStateShow) {
        this.shelfStateShow = shelfStateShow;
        TextView shelfTextView = (TextView) findViewById(R.id.iv_shelfState);
        if (shelfTextView != null) {
            shelfTextView.setVisibility(shelfStateShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DialogPlayerShare setShareDialogEvent(IShareDialogEvent shareDialogEvent) {
        this.shareDialogEvent = shareDialogEvent;
        return this;
    }

    public DialogPlayerShare setOnCopyLinkCallback(ICopyLinkCallback onCopyLinkCallback) {
        this.onCopyLinkCallback = onCopyLinkCallback;
        return this;
    }

    public DialogPlayerShare setShelfChangeCallback(IShelfChangeCallback onShelfChangeCallback) {
        this.onShelfChangeCallback = onShelfChangeCallback;
        return this;
    }

    public DialogPlayerShare setIDelCallback(IDelCallback iDelCallback) {
        this.iDelCallback = iDelCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // This check comes before the switch, so a missing share listener also disables the
        // callback buttons.
        if (shareDialogEvent == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.iv_share_facebook:
                // The share type numbers sent are: facebook 0, QQ 2, Qzone 3, Weixin 4, Weixin
                // circle 5 and Sina 6. getShareMedia converts these numbers.
                shareDialogEvent.onDialogEvent(0, this);
                break;
            case R.id.iv_share_weixin_circle:
                shareDialogEvent.onDialogEvent(5, this);
                break;
            case R.id.iv_share_weixin:
                shareDialogEvent.onDialogEvent(4, this);
                break;
            case R.id.iv_share_qq:
                shareDialogEvent.onDialogEvent(2, this);
                break;
            case R.id.iv_share_qzone:
                shareDialogEvent.onDialogEvent(3, this);
                break;
            case R.id.iv_share_sina:
                shareDialogEvent.onDialogEvent(6, this);
                break;
            // The callbacks below receive the dialog itself. The dialog stays open unless the
            // callback dismisses it.
            case R.id.iv_copyLink:
                if (onCopyLinkCallback != null) {
                    onCopyLinkCallback.onCopyLinkEvent(this);
                }
                break;
            case R.id.iv_shelfState:
                if (onShelfChangeCallback != null) {
                    onShelfChangeCallback.onShelfChangeEvent(this);
                }
                break;
            case R.id.iv_houseDel:
                if (iDelCallback != null) {
                    iDelCallback.onClickDelEvent(this);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each row is aligned once, on its first layout pass (new layout params start another pass).
     * When it is wider than the screen it is only centred vertically, so it starts at the left
     * edge. Otherwise it is centred both ways.
     */
    private void initViewSize() {
        // The screen width is read once and compared with each row's measured width.
        final int screenWidth = DTUtils.getScreenWidth(getContext());

        final LinearLayout linearLayoutShare = (LinearLayout) findViewById(R.id.ll_share_more);
        ViewTreeObserver viewTreeObserverShare = linearLayoutShare.getViewTreeObserver();
        viewTreeObserverShare.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (linearLayoutShare.getMeasuredWidth() > screenWidth) {
                    // The row's width and height are copied into new FrameLayout params, which
                    // assumes the row sits inside a FrameLayout.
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

        // The menu row gets the same one-shot alignment as the share row.
        final LinearLayout linearLayoutMenu = (LinearLayout) findViewById(R.id.ll_menu_more);
        ViewTreeObserver viewTreeObserverMenu = linearLayoutMenu.getViewTreeObserver();
        viewTreeObserverMenu.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (linearLayoutMenu.getMeasuredWidth() > screenWidth) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linearLayoutMenu.getLayoutParams());
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    linearLayoutMenu.setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linearLayoutMenu.getLayoutParams());
                    layoutParams.gravity = Gravity.CENTER;
                    linearLayoutMenu.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Maps share types to other numbers: 2→6, 3→5, 4→8, 5→9 and 6→4. Any other value, including
     * facebook's 0, returns -1. For example, a Weixin click sends 4, which maps to 8.
     */
    public int getShareMedia(int which) {
        int shareMediaId = -1;
        // which: the share type passed to onDialogEvent
        switch (which) {
            case 2:
                shareMediaId = 6;
                break;
            case 3:
                shareMediaId = 5;
                break;
            case 4:
                shareMediaId = 8;
                break;
            case 5:
                shareMediaId = 9;
                break;
            case 6:
                shareMediaId = 4;
                break;
        }
        return shareMediaId;
    }
}
