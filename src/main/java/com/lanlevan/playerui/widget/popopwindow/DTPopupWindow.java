/*
 * Shows a content view as a dimmed full-screen overlay inside the hosting Activity's decor view,
 * closing when the backdrop or the content is clicked. showAtLocation attaches and empties the
 * overlay through initPopupWindow, lets reSizeContentView compute the content's margins from the
 * anchor, base view and window size, and then adds the content. The overlay also listens for
 * layout changes of the decor view and reruns reSizeContentView, which recomputes only while the
 * content is detached. If the content would reach the window's right edge, it is pinned to that
 * edge and an optional triangle view's left margin is shifted by the anchor's offset.
 */
package com.lanlevan.playerui.widget.popopwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DTPopupWindow extends RelativeLayout implements View.OnLayoutChangeListener {

    public View viewAnchor;
    public ViewGroup vgDecorView;
    public View baseView;
    /**
     * Optional view whose layout params must be LinearLayout params. Only its left margin is
     * changed, and only when the content is pinned to the right edge.
     */
    public View shapeTriangle;

    public View mContentView;
    public LayoutParams lpContentViewLayoutParams;
    public Context mContext;
    public int mWidth;
    public int mHeight;

    private static final String COLOR_BACKGROUND = "#40000000";


    /**
     * The content's existing params must be null or RelativeLayout params, or the cast fails.
     * Landscape uses w as width and h as height while portrait swaps them, e.g. h=600, w=300 gives
     * 300x600 in landscape and 600x300 in portrait.
     */
    public  DTPopupWindow(View contentView, int h, int w) {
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
        lpContentViewLayoutParams.width = mWidth;
        lpContentViewLayoutParams.height = mHeight;

                // Both the backdrop and the content dismiss the overlay on click.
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

    public void setShapeTriangleView(View shapeTriangle){
        this.shapeTriangle = shapeTriangle;
    }

    /**
     * initPopupWindow empties the overlay first, so the content is detached when reSizeContentView
     * checks it and again when the addView below attaches it.
     */
    public void showAtLocation(View anchor, View baseView, int xOffset) {
        viewAnchor = anchor;
        this.baseView = baseView;
        initPopupWindow();

        reSizeContentView();

        if (mContentView == null) {
            return;
        }
            addView(mContentView, lpContentViewLayoutParams);
    }


    /**
     * Reads viewAnchor and baseView, so showAtLocation must have set them; once the content has
     * been added, it changes nothing.
     */
    private void reSizeContentView(){

        if (mContentView == null) {
            return;
        }
        Point p = getLeftAndTopPoint(viewAnchor);

        int addLeft = 0;
        int addTop = 0;
        if (indexOfChild(mContentView) == -1) {

            viewAnchor.measure(0, 0);
            final int anchorWidth = viewAnchor.getMeasuredWidth();


            measureView(mContentView);
            final int w = mContentView.getMeasuredWidth();
            final int h = mContentView.getMeasuredHeight();

            // This offset centres the content on the anchor, e.g. an anchor 100 wide and content
            // 400 wide give 50 - 200 = -150.
            addLeft = anchorWidth / 2 - w / 2;

            // keep the content inside the window's right edge and shift the triangle instead
            int allLeft = p.x + addLeft + w;
            // allLeft is the content's right edge when centred. With window 1080 and an anchor at
            // x 900, 900 - 150 + 400 = 1150 reaches the edge, so leftMargin becomes 1080 - 400 =
            // 680. The triangle margin becomes 900 - (1080 - 200) + 50 = 70, the distance from the
            // content's centre at 880 to the anchor's centre at 950.
            if (allLeft >= getWindowSize().x){
                lpContentViewLayoutParams.leftMargin = (getWindowSize().x - w);
                if (shapeTriangle != null){
                    LinearLayout.LayoutParams tmp = (LinearLayout.LayoutParams) shapeTriangle.getLayoutParams();
                    tmp.leftMargin = p.x - (getWindowSize().x - w/2) + anchorWidth / 2 ;
                }
            }
            else {
                lpContentViewLayoutParams.leftMargin = p.x + addLeft ;
            }


            measureView(baseView);
            final int baseHeight = baseView.getMeasuredHeight();

            // Puts the content's bottom baseHeight above the window bottom, e.g. window height
            // 1920, content 400 and base 120 give 1400.
            addTop = getWindowSize().y - h - baseHeight ;
            lpContentViewLayoutParams.topMargin = (addTop );

        }
    }

    /**
     * Registers the layout listener on each call, adds the overlay to the decor view only if
     * absent, and then removes all of its children; with a non-Activity context nothing happens.
     */
    protected void initPopupWindow() {
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            vgDecorView = (ViewGroup) a.getWindow().getDecorView();
            vgDecorView.addOnLayoutChangeListener(this);
            FrameLayout.LayoutParams llFrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            if (vgDecorView.indexOfChild(this) == -1) {
                vgDecorView.addView(this, llFrameLayoutParams);
            }
            removeAllViews();

        }
    }

    /**
     * vgDecorView is set only by initPopupWindow, so before the first show this returns false and
     * dismiss does nothing.
     */
    public boolean isShowing(){
        if (mContext instanceof Activity && vgDecorView != null) {
            return vgDecorView.indexOfChild(this) != -1;
        }
        return false;
    }


    public void dismiss(){
        if (mContext instanceof Activity && vgDecorView != null) {
            if (vgDecorView.indexOfChild(this) != -1) {
                vgDecorView.removeView(this);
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
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public Point getWindowSize(){
        Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
        Point point2 = new Point();
        d.getSize(point2);
        return point2;
    }

    /**
     * A non-negative width is measured exactly, while MATCH_PARENT or WRAP_CONTENT are
     * unconstrained. A positive height is exact, otherwise unconstrained. Missing params act as
     * MATCH_PARENT, i.e. unconstrained.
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

    /**
     * Runs on layout changes of the decor view once initPopupWindow has registered this listener.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        reSizeContentView();
    }
}
