/*
 * WebView that lets a SwipeRefreshLayout react only while the page is scrolled to the top, so a
 * downward swipe elsewhere scrolls the page. The enable flag is stored here and copied to the
 * layout when the layout is attached or the flag changes.
 */
package com.lanlevan.module.ui.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewWithInSwipe extends WebView {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Enabled by default; FragmentWebView overwrites it from its arguments before attaching the
     * layout.
     */
    private boolean swipeRefreshEnable = true;

    public WebViewWithInSwipe(Context context) {
        super(context);
    }

    public WebViewWithInSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWithInSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSwipeRefreshEnable() {
        return swipeRefreshEnable;
    }

    public void setSwipeRefreshEnable(boolean swipeRefreshEnable) {
        this.swipeRefreshEnable = swipeRefreshEnable;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(swipeRefreshEnable);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Applies the stored flag at attach time, because setSwipeRefreshEnable only updates a
        // layout that is already attached.
        swipeRefreshLayout.setEnabled(swipeRefreshEnable);
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Expects setSwipeRefreshLayout to have run first; with the flag false the layout keeps
        // the disabled state set earlier.
        if (swipeRefreshEnable) {
            // At scrollY 0 pull-to-refresh is enabled; at e.g. 120 px it is disabled so the swipe
            // scrolls the page.
            if (getScrollY() == 0) {
                if (!swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setEnabled(true);
                }
            } else {
                if (swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        }
    }
}
