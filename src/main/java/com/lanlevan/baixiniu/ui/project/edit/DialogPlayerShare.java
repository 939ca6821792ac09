/*
 * Bottom-anchored, full-width share sheet for one BxnProject. The constructor inflates the layout
 * and sets the shelf toggle's icon and text from project.shelfOff(). It fills in the project id
 * and makes this dialog the click listener for every child of the share and menu rows, plus the
 * cancel view. Callers then attach handlers through the chainable setters, and onClick routes each
 * tap to the matching handler by view id. Layout listeners centre each row while it fits the
 * screen width.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.shareui.IShareDialogEvent;

import java.util.Locale;

public class DialogPlayerShare extends DTDialog implements View.OnClickListener {


    private IShareDialogEvent shareDialogEvent;
    private ICopyLinkCallback onCopyLinkCallback;
    private IShelfChangeCallback onShelfChangeCallback;
    /**
     * Still true when the constructor reads it, so the toggle always starts visible;
     * setShelfStateShow changes this flag and the view's visibility together.
     */
    private boolean shelfStateShow=true;
    private  BxnProject netProject;
    public DialogPlayerShare(Context context, BxnProject project) {
        super(context);
        netProject = project;
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1.0f);
        setCanceledOnTouchOutside(true);
        View dialogView = View.inflate(getContext(), R.layout.dialog_project_share, null);
        setView(dialogView);

        // Every direct child of this row gets this dialog as its click listener, so a new child
        // only reacts if onClick handles its id.
        LinearLayout llShareMore = (LinearLayout)findViewById(R.id.ll_share_more);

        TextView textViewShelfState = (TextView) findViewById(R.id.iv_shelfState);
        textViewShelfState.setVisibility(shelfStateShow?View.VISIBLE:View.GONE);
        // The label names the opposite state: a project that is off the shelf gets the shelf-on
        // icon and text, and one that is on gets the shelf-off pair.
        if(project.shelfOff()){
            textViewShelfState.setCompoundDrawablesWithIntrinsicBounds(null,getContext().getResources().getDrawable(R.mipmap.project_status_shelf_on),null,null);
            textViewShelfState.setText(R.string.share_text_shelf_on);
        }else{
            textViewShelfState.setCompoundDrawablesWithIntrinsicBounds(null,getContext().getResources().getDrawable(R.mipmap.project_status_shelf_off),null,null);
            textViewShelfState.setText(R.string.share_text_shelf_off);
        }
        TextView textViewId = (TextView)findViewById(R.id.iv_houseId);
        // Formatting with a fixed locale keeps the id as plain decimal digits whatever the device
        // locale is.
        textViewId.setText(String.format(Locale.CHINESE,"%d",project.getId()));
        int childCount = llShareMore.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llShareMore.getChildAt(i).setOnClickListener(this);
        }
        // Menu row children share the same listener; onClick tells them apart by view id.
        LinearLayout llMenuRoot = (LinearLayout) findViewById(R.id.ll_menu_more);
        childCount = llMenuRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = llMenuRoot.getChildAt(i);
            child.setOnClickListener(this);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Runs after setView, because the rows it looks up exist only once the content view is
        // set.
        initViewSize();
    }

    /**
     * Meant to be called after construction, because the constructor has already shown the toggle;
     * returns this for chaining like the other setters.
     */
    public DialogPlayerShare setShelfStateShow(boolean shelfShow){
        this.shelfStateShow= shelfShow;
        findViewById(R.id.iv_shelfState).setVisibility(shelfShow?View.VISIBLE:View.GONE);
        return this;
    }
    public DialogPlayerShare setShareDialogEvent(IShareDialogEvent event) {
        shareDialogEvent = event;
        return this;
    }

    public DialogPlayerShare setOnCopyLinkCallback(ICopyLinkCallback callback) {
        onCopyLinkCallback = callback;
        return this;
    }

    public DialogPlayerShare setShelfChangeCallback(IShelfChangeCallback callback){
        onShelfChangeCallback = callback;
        return this;
    }
    @Override
    public void onClick(View v) {
        // Without a share handler, every click, including cancel, copy link and the shelf toggle,
        // only dismisses the dialog.
        if (shareDialogEvent == null) {
            dismiss();
        }else {
            // Each share view passes its own fixed code and this dialog to the handler, and the
            // dialog stays open unless the handler closes it. Ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.iv_share_facebook:
                    shareDialogEvent.onDialogEvent(0, DialogPlayerShare.this);
                    break;
                case R.id.iv_share_weixin:
                    shareDialogEvent.onDialogEvent(4, DialogPlayerShare.this);
                    break;
                case R.id.iv_share_weixin_circle:
                    shareDialogEvent.onDialogEvent(5, DialogPlayerShare.this);
                    break;
                case R.id.iv_shelfState:
                    // The shelf and copy-link callbacks are optional and are only reached when a
                    // share handler is also set.
                    if(onShelfChangeCallback!=null){
                        onShelfChangeCallback.onShelfChangeEvent(DialogPlayerShare.this);
                    }
                    break;
                case R.id.iv_copyLink:
                    if(onCopyLinkCallback!=null){
                        onCopyLinkCallback.onCopyLinkEvent(DialogPlayerShare.this);
                    }
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * Registers one global layout listener per row and never removes them, so the gravity is
     * chosen again on every layout pass.
     */
    private void initViewSize() {
        final int screenWidth = DTUtils.getScreenWidth(getContext());

        final LinearLayout linearLayoutShare = (LinearLayout) findViewById(R.id.ll_share_more);

        linearLayoutShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A row wider than the screen gets only vertical centring, so it starts at the
                // start edge; otherwise it is centred both ways. Example: a 1200 px row on a 1080
                // px wide screen gets CENTER_VERTICAL, and a 900 px row gets CENTER.
                if (linearLayoutShare.getMeasuredWidth() > screenWidth) {
                    // The new params copy width and height from the current ones; the FrameLayout
                    // params type matches the row's parent.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(linearLayoutShare.getLayoutParams());
                    params.gravity = Gravity.CENTER_VERTICAL;
                    linearLayoutShare.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(linearLayoutShare.getLayoutParams());
                    params.gravity = Gravity.CENTER;
                    linearLayoutShare.setLayoutParams(params);
                }
            }
        });

        final LinearLayout linearLayoutMenu = (LinearLayout) findViewById(R.id.ll_menu_more);

        linearLayoutMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Same width test and gravity choice as the share row, applied to the menu row.
                if (linearLayoutMenu.getMeasuredWidth() > screenWidth) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(linearLayoutMenu.getLayoutParams());
                    params.gravity = Gravity.CENTER_VERTICAL;
                    linearLayoutMenu.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(linearLayoutMenu.getLayoutParams());
                    params.gravity = Gravity.CENTER;
                    linearLayoutMenu.setLayoutParams(params);
                }
            }
        });
    }
}
