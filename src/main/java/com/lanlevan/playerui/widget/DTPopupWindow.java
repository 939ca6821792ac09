/*
 * Shows a content view as an overlay by adding this full-screen RelativeLayout to the hosting
 * Activity's decor view. The overlay dims what lies beneath it and closes when the backdrop or the
 * content is clicked. showAtLocation attaches the overlay through initPopupWindow, which clears
 * old children. It then measures the content and places it by margins: centred horizontally on the
 * anchor, with its bottom sitting the base view's height above the window's bottom. isShowing and
 * dismiss look up the decor view again on each call, so they act only when the context is an
 * Activity.
 */
package com.lanlevan.playerui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DTPopupWindow extends RelativeLayout{

    public View viewAnchor;
    public ViewGroup vgDecorView;
    public View baseView;

    public View mContentView;
    public LayoutParams lpContentViewLayoutParams;
    public Context mContext;
    public int mWidth;
    public int mHeight;

    private static final String COLOR_BACKGROUND = "#99000000";

    /**
     * The content's existing layout params must be null or RelativeLayout params, or the cast
     * below fails. In landscape w becomes the width and h the height, and portrait swaps them:
     * h=600, w=300 gives 300 wide by 600 high in landscape and 600 by 300 in portrait.
     */
    public DTPopupWindow(View contentView, int h, int w) {
        super(contentView.getContext());
        mContentView = contentView;
        mContext = contentView.getContext();
        if (isLandscape()) {
            mWidth = w;
            mHeight = h;
        } else {
            mWidth = h;
            mHeight = w;
        }

        lpContentViewLayoutParams = (LayoutParams) contentView.getLayoutParams();
        if (lpContentViewLayoutParams == null) {
            lpContentViewLayoutParams = new LayoutParams(mWidth, mHeight);
        }
        // The size is written even when the params came from the view, so the content is laid out
        // as mWidth by mHeight either way.
        lpContentViewLayoutParams.width = mWidth;
        lpContentViewLayoutParams.height = mHeight;
        // Both the dimmed backdrop and the content itself close the overlay on click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    /**
     * When the context is an Activity, initPopupWindow attaches the overlay and empties it, so the
     * content is detached here and gets placed again on each call.
     */
    public void showAtLocation(View anchor, View baseView, int xOffset) {
        viewAnchor = anchor;
        this.baseView = baseView;
        initPopupWindow();

        if (mContentView == null) {
            return;
        }
        Point p = getLeftAndTopPoint(anchor);

        int addLeft = 0;
        int addTop = 0;
        if (indexOfChild(mContentView) == -1) {

            // Measure specs of 0 are UNSPECIFIED, so this reads the anchor's unconstrained width.
            anchor.measure(0, 0);
            final int anchorWidth = anchor.getMeasuredWidth();

            measureView(mContentView);
            final int w = mContentView.getMeasuredWidth();
            final int h = mContentView.getMeasuredHeight();

            // Centres the content on the anchor: an anchor 100 wide and content 300 wide give 50 -
            // 150 = -100, so the content starts 100px left of the anchor's screen x, before
            // xOffset shifts it further.
            addLeft = anchorWidth / 2 - w / 2;
            lpContentViewLayoutParams.leftMargin = (p.x + addLeft + xOffset);

            measureView(baseView);
            final int baseHeight = baseView.getMeasuredHeight();

            // Puts the content's bottom baseHeight above the window bottom, e.g. window height
            // 1920, content 400 and base 120 give a topMargin of 1400.
            addTop = getWindowSize().y - h - baseHeight ;
            lpContentViewLayoutParams.topMargin = (addTop );
            addView(mContentView, lpContentViewLayoutParams);
        }
    }

    /**
     * Adds the overlay to the decor view only if absent, filling it, then drops every child so
     * showAtLocation can add the content again; with a non-Activity context nothing happens.
     */
    protected void initPopupWindow() {
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            vgDecorView = (ViewGroup) a.getWindow().getDecorView();
            FrameLayout.LayoutParams llFrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            if (vgDecorView.indexOfChild(this) == -1) {
                vgDecorView.addView(this, llFrameLayoutParams);
            }
            removeAllViews();

        }
    }

    public boolean isShowing(){
        if (mContext instanceof Activity) {
            ViewGroup e = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            return e.indexOfChild(this) != -1;
        }
        return false;
    }

    public void dismiss(){
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            ViewGroup e = (ViewGroup) a.getWindow().getDecorView();
            if (e.indexOfChild(this) != -1) {
                e.removeView(this);
            }
        }
    }

    public Point getLeftAndTopPoint(View v) {
        Point p = new Point();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        p.x = location[0];
        p.y = location[1];
        return p;
    }

    /**
     * For a non-Activity context the point stays (0, 0), which makes the top margin computed in
     * showAtLocation negative.
     */
    public Point getWindowSize(){
        Point point = new Point();
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            Display d = a.getWindowManager().getDefaultDisplay();
            d.getSize(point);
        }
        return point;
    }

    /**
     * Measures a view that may be detached. A non-negative width in px is measured exactly, while
     * MATCH_PARENT or WRAP_CONTENT are unconstrained. A positive height is exact and anything else
     * is unconstrained. Missing params count as MATCH_PARENT both ways, so they are fully
     * unconstrained.
     */
    protected void measureView(View v) {

        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -1);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        v.measure(childWidthSpec, childHeightSpec);
    }

    public boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
