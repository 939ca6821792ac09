/*
 * Row layout whose last child is a cover that slides left over menu views lying beneath it, plus
 * the RecyclerView item-touch listener that moves it. On a press, the listener picks the row under
 * the finger, closes any other open row and records the start point and the cover's offset. Once a
 * horizontal move passes the touch slop, it claims the gesture and moves the cover with the
 * finger, clamped between zero and minus the menu width. On release it snaps the cover open or
 * shut and remembers the open row, so the next press elsewhere can close it.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List item that slides its content (the last child) to the left to show the menu views lying
 * under it at the right edge. The sliding is driven by {@link OnSwipeItemTouchListener} on the
 * RecyclerView; a touch on another row closes the open one.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In a FrameLayout the last child is drawn on top, so it is the cover that slides; the lower
     * children form the menu.
     */
    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Width of the menu: the widest child under the content.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    /**
     * Clamps the offset to the range from minus the menu width to zero; with a 120 px menu, -150
     * becomes -120 and 30 becomes 0.
     */
    private void slideTo(float x) {
        getContent().setTranslationX(Math.max(-getMenuWidth(), Math.min(0, x)));
    }

    private void close() {
        getContent().animate().translationX(0).setDuration(150).start();
    }

    /**
     * Opens the menu when more than half of it shows, else closes it; returns whether it opens.
     */
    private boolean settle() {
        // Example: with a 120 px menu and the cover at -70, 70 > 60, so it animates to -120; at
        // -50 it animates back to 0.
        boolean open = -getContent().getTranslationX() > getMenuWidth() / 2f;
        getContent().animate().translationX(open ? -getMenuWidth() : 0).setDuration(150).start();
        return open;
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        /**
         * The row left open by the last release; a press on any other row closes it.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * Cover offset at press time, so dragging a row that is already open continues from where
         * it stands.
         */
        private float startTranslation;
        private boolean swiping;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Rows with a single child have no menu to reveal, so a press on them is not
                    // tracked.
                    touched = child instanceof SwipeItemLayout && ((SwipeItemLayout) child).getChildCount() > 1
                            ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                    }
                    downX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    if (touched != null) {
                        startTranslation = touched.getContent().getTranslationX();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // Claims the gesture only for a horizontal move: past the touch slop and
                    // longer than the vertical travel, so vertical scrolling of the list still
                    // works.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        swiping = true;
                        // Keeps the list's ancestors from intercepting the rest of the drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            // Returning true makes the RecyclerView send the rest of the gesture to onTouchEvent.
            return swiping;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: a press on a row open at -120 followed by a 40 px drag to the right
                    // gives slideTo(-80).
                    touched.slideTo(startTranslation + e.getX() - downX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel also settles, so a gesture taken away mid-drag leaves the row fully
                    // open or fully closed.
                    opened = touched.settle() ? touched : null;
                    swiping = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
