/*
 * RelativeLayout subclass adding no behavior of its own; the three constructors forward to
 * RelativeLayout so it can be created in code, from XML, or with a default style attribute.
 */
package com.lanlevan.module.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * ActivityWithTitleBar 的标题栏容器: 放在 Toolbar 中, 内含返回键、标题、右侧菜单和底线
 */
public class TitleBarContainer extends RelativeLayout {

    public TitleBarContainer(Context context) {
        super(context);
    }

    public TitleBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
