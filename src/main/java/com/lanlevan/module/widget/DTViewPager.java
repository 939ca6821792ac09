/*
 * ViewPager whose swipe paging can be switched off; page changes through setCurrentItem keep
 * working.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动翻页的 ViewPager, 关闭后只能通过 setCurrentItem 切换
 */
public class DTViewPager extends ViewPager {

    private boolean enableSwap = true;

    public DTViewPager(Context context) {
        super(context);
    }

    public DTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwap(boolean enableSwap) {
        this.enableSwap = enableSwap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, both methods return false without calling super, so the pager neither
        // intercepts nor consumes touches and its children still receive them.
        return enableSwap && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwap && super.onTouchEvent(ev);
    }
}
