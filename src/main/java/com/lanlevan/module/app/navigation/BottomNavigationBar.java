/*
 * LinearLayout subclass adding no behavior of its own; the three constructors forward to
 * LinearLayout so it can be created in code, from XML, or with a default style attribute.
 */
package com.lanlevan.module.app.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面底部的菜单栏/Tab栏, 横向排列其中的菜单项; ActivityWithTitleBar 控制其显示与隐藏
 */
public class BottomNavigationBar extends LinearLayout {

    public BottomNavigationBar(Context context) {
        super(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
