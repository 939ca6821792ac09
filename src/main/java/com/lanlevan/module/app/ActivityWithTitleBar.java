/*
 * Base activity that wraps each subclass page in a shared frame inflated from
 * public_activity_dtmodule_base: a Toolbar holding a TitleBarContainer with back, title and right
 * menu items, an AppBarLayout behind it, a content container and two optional bottom bars.
 * onCreate looks these views up, sets up the status bar and title bar, then builds the page
 * content from getViewContentLayoutId or, when that returns 0, from getViewContent, and finally
 * calls initViews. Every setContentView overload leads into one method that puts the content into
 * rlBaseContainer and anchors it against the app bar and the bottom bars. Protected config*
 * methods supply the defaults read during setup, and the on*Clicked hooks receive title bar taps.
 * viewContent and isOverLying are shared state read by setContentView, setOverLying and the
 * visibility toggles.
 */
package com.lanlevan.module.app;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanlevan.module.R;
import com.lanlevan.module.app.navigation.BottomNavigationBar;
import com.lanlevan.module.app.statusbar.StatusBarFontHelper;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.widget.DTMenuItem;

import java.lang.reflect.Field;

/**
 * <p/>
 * 带有头部公共TitleBar
 */
public abstract class ActivityWithTitleBar extends ActivityBase {

    /**
     * The subclass page view; it stays null until setContentView runs, which is why the layout
     * helpers return early or skip work while it is null.
     */
    private View viewContent;   // 页面真正的内容
    private Toolbar toolbarBase;//toolbar 这里是自定义的

    private AppBarLayout appBarLayout;

    /**
     * Parent of viewContent; setContentView always inserts the content at index 0 here.
     */
    private RelativeLayout  rlBaseContainer;   // 页面真正的内容容器

    private RelativeLayout rlMidContainer; //中间栏的容器

    // titlebar点击区域
    private DTMenuItem dtmiBack;
    private DTMenuItem dtmiTitle;
    private DTMenuItem dtmiRight;

    /**
     * The "prior" items are a second back button and a second right button, each with its own
     * visibility config and click hook.
     */
    private DTMenuItem dtmiPriorBack;
    private DTMenuItem dtmiPriorRight;

    //底部的Menu栏
    private BottomNavigationBar bottomNavigationBar;


    //底部Tables栏
    private BottomNavigationBar bottomTableBar;

    private View bottomLine;

    // 是否覆盖 更加灵活的布局
    private boolean isOverLying = false;


    /**
     * Used by setTitlePosition: MID centres the title in the bar, BACK_ARROW_RIGHT places it right
     * of the back item.
     */
    public enum TitlePosition {
        MID, BACK_ARROW_RIGHT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The base frame is set through super so that the final setContentView overloads below,
        // which expect rlBaseContainer to exist, are not used for it.
        super.setContentView(R.layout.public_activity_dtmodule_base);

        // toolbar和titlebar在这里获取
        toolbarBase = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = ViewUtil.findViewById(this, R.id.appBarLayout);
        rlBaseContainer = ViewUtil.findViewById(this, R.id.rl_base_content_container);
        bottomNavigationBar = ViewUtil.findViewById(this, R.id.bottom_navigation_bar);
        bottomTableBar = ViewUtil.findViewById(this, R.id.tableBar);

        // The title bar items are searched inside the container, so a replaced or removed
        // container leaves these lookups with nothing to find.
        TitleBarContainer titleBarContainer = (TitleBarContainer) toolbarBase.findViewById(R.id.titleBarContainer);

        dtmiBack = ViewUtil.findViewById(titleBarContainer, R.id.dtmi_back);

        dtmiPriorBack = ViewUtil.findViewById(titleBarContainer, R.id.dtmi_prior_back);
        dtmiPriorRight = ViewUtil.findViewById(titleBarContainer, R.id.dtmi_prior_right);

        dtmiRight = ViewUtil.findViewById(titleBarContainer, R.id.dtmi_right);

        dtmiTitle = ViewUtil.findViewById(titleBarContainer, R.id.dtmi_dtmodule_title);

        rlMidContainer = ViewUtil.findViewById(titleBarContainer, R.id.rl_mid_container);

        bottomLine = ViewUtil.findViewById(titleBarContainer, R.id.viewBottomLine);

        // Runs before any page content exists, so viewContent is still null at this point.
        initStatusBar(configIsInsetStatusBar());
        initTitleBar();

        // A non-zero layout id takes priority; getViewContent is only asked when the id is 0.
        int contentId = getViewContentLayoutId();
        View view = null;
        if (contentId != 0) {
            view = LayoutInflater.from(this).inflate(contentId, rlBaseContainer, false);
        } else {
            view = getViewContent(LayoutInflater.from(this), rlBaseContainer, false);
        }
        // When neither source yields a view, setContentView and initViews are both skipped, so the
        // subclass must call them itself.
        if (view != null) {
            setContentView(view);
            initViews();
        }

    }
    @Override
    public final void setContentView(View view) {
        // Passing null params is fine because the three-argument overload ignores the params
        // argument and builds RelativeLayout params on its own.
        setContentView(view, null);
        super.setContentView(null);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflating with rlBaseContainer as parent but without attaching gives the view
        // RelativeLayout params, which the three-argument overload casts to.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, rlBaseContainer, false));
    }


    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        // Replacing content first detaches the earlier view, so only one content view sits in the
        // container at a time.
        if (viewContent != null && rlBaseContainer.indexOfChild(viewContent) != -1) {
            rlBaseContainer.removeView(viewContent);
        }
        viewContent = view;
        // Existing params must be RelativeLayout params or the cast fails; a view with no params
        // gets full width and wrap-content height.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
        if (contentParams == null) {
            contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both rules use the ABOVE verb, so the second replaces the first and the content ends up
        // anchored above tableBar.
        contentParams.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation_bar);
        contentParams.addRule(RelativeLayout.ABOVE, R.id.tableBar);
        viewContent.setLayoutParams(contentParams);
        // Index 0 makes the content the first child, so it is drawn before the bars and other
        // children of the container.
        rlBaseContainer.addView(viewContent, 0);

        // The overlying choice is read again on every content change, undoing any earlier
        // setOverLying call.
        isOverLying = configIsOverLying();
        setOverLying(isOverLying);
    }


    @Override
    public void changeUILanguage() {
        super.changeUILanguage();
        // 加载所有的Text更改，判断需要国际化
        ViewUtil.chanViewText(rlBaseContainer);

        // Notify all the viewPagers
        notifyViewPagerDataSetChanged();
    }

    public void setStatusBarDarkMode(boolean darkMode) {
        StatusBarFontHelper.setStatusBarMode(this, darkMode);
    }

    public void initStatusBar(boolean insetStatusBar) {
        // System dimension names are tried first; getBarHeight returns 0 when the lookup fails.
        int toolbarHeight = getBarHeight("action_bar_default_height");
        int statusBarHeight = getBarHeight("status_bar_height");
        // 系统高度获取失败时使用默认值
        if (toolbarHeight == 0) {
            // Fallback from the module's own dimens, for example when the internal resource class
            // cannot be read.
            toolbarHeight = (int) getContext().getResources().getDimension(R.dimen.actionBarSize);
        }
        if (statusBarHeight == 0) {
            statusBarHeight = (int) getContext().getResources().getDimension(R.dimen.system_status_height);
        }
        // Top margins are cleared on the title bar container, so it always starts flush with the
        // app bar.
        TitleBarContainer titleBarContainer = (TitleBarContainer) appBarLayout.findViewById(R.id.titleBarContainer);
        ViewGroup.MarginLayoutParams titleBarLp = (ViewGroup.MarginLayoutParams) titleBarContainer.getLayoutParams();
        toolbarBase.getLayoutParams().height = toolbarHeight;

        titleBarLp.setMargins(0, 0, 0, 0);
        // When the toolbar is GONE the content gets a top margin of the status bar height, or 0
        // when the status bar is inset.
        if (toolbarBase.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams vcParams = (ViewGroup.MarginLayoutParams) viewContent.getLayoutParams();
            if (vcParams == null) {
                vcParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            vcParams.setMargins(vcParams.leftMargin, insetStatusBar ? 0 : statusBarHeight, vcParams.rightMargin,
                    vcParams.bottomMargin);
        }

        // 读取自定义属性 设置状态栏颜色

        TypedArray a = obtainStyledAttributes(new int[]{R.attr.dt_titlebar_background});
        // The theme attribute must hold a colour string that Color.parseColor accepts, such as
        // "#FFFFFF"; its value tints the status bar.
        String colorString = a.getString(0);
        int color = Color.parseColor(colorString);
        // Dark status bar icons are requested unless configIsStatusBarLightMode returns true.
        UltimateBar.newColorBuilder()
                .statusColor(color)
                .applyDarkStateMode(!configIsStatusBarLightMode())
                .build(this)
                .apply();
        a.recycle();
    }

    /**
     * 根据系统dimen名称获取高度，获取失败返回0
     */
    @SuppressLint("PrivateApi")
    public int getBarHeight(String flag) {
        int result = 0;
        try {
            // Reflection reads the platform's internal dimen ids by name, for example
            // "status_bar_height".
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField(flag);
            // The static field value is an int resource id, turned into pixels by
            // getDimensionPixelSize.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works through system UI flags on the content container; true shows the status bar, false
     * requests fullscreen.
     */
    public void toggleStateBar(boolean status) {// 状态栏的显示或隐藏
        if (status) {
            rlBaseContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            rlBaseContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * The FLAG_FULLSCREEN bit is set with OR or cleared with AND NOT, leaving the other window
     * flags as they are.
     */
    public void fullScreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
        // The fullscreen state is passed as insetStatusBar, so a fullscreen page gets no status
        // bar top margin when the toolbar is gone.
        initStatusBar(fullscreen);
    }

    private void initTitleBar() {
        // 使用自定义的toolbar作为ActionBar
        setSupportActionBar(toolbarBase);

        // DISPLAY_SHOW_CUSTOM alone hides the default title and home views, leaving the custom
        // title bar items to show.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        // All four items share one listener that dispatches on view id.
        dtmiBack.setOnClickListener(titleBarListener);
        dtmiPriorBack.setOnClickListener(titleBarListener);
        dtmiPriorRight.setOnClickListener(titleBarListener);
        dtmiRight.setOnClickListener(titleBarListener);

        // A hidden title bar is INVISIBLE here and still takes up its space; toggleTitleBarVisible
        // uses GONE instead.
        toolbarBase.setVisibility(configIsShowTitleBar(getTitleBar()) ? View.VISIBLE : View.INVISIBLE);
        toggleBackArrowVisible(configIsShowBackArrow(dtmiBack));
        togglePriorBackArrowVisible(configPriorBackArrowVisible(dtmiPriorBack));
        toggleRightMenuItemVisible(configIsShowRightMemuItem(dtmiRight));
        togglePriorRightMenuItemVisible(configIsShowPriorRightMenuItem(dtmiPriorRight));

        // At this point the call only records the flag, because viewContent is still null.
        setOverLying(false);
        // The toolbar is made transparent and the white comes from the AppBarLayout behind it.
        setImmerseStatusBarBackgroundColor(Color.WHITE);
    }

    /**
     * 设置ToolBar是否遮盖BaseContainer
     */
    public void setOverLying(boolean isOverLying) {
        // The flag is stored even when there is no content yet.
        this.isOverLying = isOverLying;

        if (viewContent == null) return;
        RelativeLayout.LayoutParams contentlp = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
        // Overlying swaps the appBarLayout anchor for -1, so the content is no longer laid out
        // below the app bar.
        if (this.isOverLying) {
            contentlp.addRule(RelativeLayout.BELOW, -1);
        } else {
            contentlp.addRule(RelativeLayout.BELOW, R.id.appBarLayout);
        }
        viewContent.setLayoutParams(contentlp);
    }

    private void setOverLyingInternal(boolean isOverlying) {
    }

    public void setTitleMaxWidth(int maxWidth) {
        dtmiTitle.setMaxWidth(maxWidth);
    }

    /**
     * Edits the title's existing RelativeLayout params in place and then reapplies them.
     */
    public final void setTitlePosition(TitlePosition position) {
        RelativeLayout.LayoutParams relativelp = (RelativeLayout.LayoutParams) dtmiTitle.getLayoutParams();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dtmiTitle.getLayoutParams();
        if (position == TitlePosition.BACK_ARROW_RIGHT) {
            // A CENTER_IN_PARENT value of 0 removes the centering so RIGHT_OF can place the title
            // after the back item.
            relativelp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            relativelp.addRule(RelativeLayout.RIGHT_OF, R.id.dtmi_back);
        } else if (position == TitlePosition.MID) {
            // RIGHT_OF is given -1 in place of the back item id, and the title is centred again.
            relativelp.addRule(RelativeLayout.RIGHT_OF, -1);
            relativelp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
        dtmiTitle.setLayoutParams(relativelp);
    }

    public void setTitle(String title) {
        dtmiTitle.setText(title);
    }

    public void setTitleTextColor(@ColorInt int textColor) {
        dtmiTitle.setTextColor(textColor);
    }

    public void setTitleTextColorRes(@ColorRes int textColor) {
        dtmiTitle.setTextColor(getTrueColor(textColor));
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Delegates to DTMenuItem.textEmpty for the current title text.
     */
    public boolean titleEmpty() {
        return dtmiTitle.textEmpty();
    }

    /**
     * 判断是否展示返回键
     */
    protected boolean configIsShowBackArrow(DTMenuItem dtmi) {
        return true;
    }

    /**
     * Receives the container so an override can decide from its state; the result sets the toolbar
     * VISIBLE or INVISIBLE.
     */
    protected boolean configIsShowTitleBar(TitleBarContainer titleBarContainer) {
        return true;
    }

    public boolean configPriorBackArrowVisible(DTMenuItem dtmi) {
        return false;
    }

    /**
     * 最右边按钮是否显示
     */
    protected boolean configIsShowRightMemuItem(DTMenuItem dtmi) {
        return false;
    }

    /**
     * 右边按钮是否显示
     */
    protected boolean configIsShowPriorRightMenuItem(DTMenuItem dtmi) {
        return false;
    }


    /**
     * 判断背景遮盖 默认是false
     */
    protected boolean configIsOverLying() {
        return false;
    }


    /**
     * 自定义页面内容View，getViewContentLayoutId()返回0时使用
     */
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean addToRoot) {
        // Default yields no view, which makes onCreate skip setContentView and initViews.
        return null;
    }

    public int getViewContentLayoutId() {
        return 0;
    }

    /**
     * 配置 全局初始化代码
     */
    @Override
    public abstract void initViews();

    /**
     * 配置状态栏字体颜色
     *
     * @return true 为浅色（默认深色）
     */
    protected boolean configIsStatusBarLightMode() {
        return false;
    }

    /**
     * 是否沉浸状态栏，为true时标题栏隐藏后内容不留出状态栏高度
     */
    protected boolean configIsInsetStatusBar() {
        return false;
    }

    /**
     * 是否保持屏幕点亮
     */
    protected boolean keepScreenOn() {
        return false;
    }


    /**
     * Each id is matched to its hook and the hook gets the matching field; a view with any other
     * id is ignored.
     */
    private View.OnClickListener titleBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dtmi_back) {
                onBackArrowClicked(dtmiBack);
            } else if (id == R.id.dtmi_prior_back) {
                onPriorBackArrowClicked(dtmiPriorBack);

            } else if (id == R.id.dtmi_right) {
                onRightMenuItemClicked(dtmiRight);

            } else if (id == R.id.dtmi_prior_right) {
                onPriorRightMenuItemClicked(dtmiPriorRight);
            }
        }
    };

    /**
     * Default behaviour makes the back item act like the system back key.
     */
    protected void onBackArrowClicked(DTMenuItem backArrow) {
        onBackPressed();
    }

    protected void onPriorBackArrowClicked(DTMenuItem priorBack) {
    }

    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
    }

    protected void onPriorRightMenuItemClicked(DTMenuItem priorRightMenuItem) {
    }


    @Override
    public void onBackPressed() {// 默认返回键
        super.onBackPressed();
    }

    /**
     * 设置标题栏和状态栏背景色
     */
    public void setTitleBarBackgroundColor(@ColorInt int color) {
        toolbarBase.setBackgroundColor(color);
        UltimateBar.newColorBuilder()
                .statusColor(color)
                .applyDarkStateMode(!configIsStatusBarLightMode())
                .build(this)
                .apply();
    }

    public void setTitleBarBackgroundResource(@DrawableRes int resId) {
        toolbarBase.setBackgroundResource(resId);
    }


    /**
     * 设置状态栏背景,使用drawable
     */
    public void setImmerseStatusBarBackground(Drawable drawable) {
        // setTitleBarBackgroundColor also tints the status bar, so both become transparent and the
        // drawable on appBarLayout shows behind them.
        setTitleBarBackgroundColor(Color.TRANSPARENT);
        //设置颜色
        appBarLayout.setBackground(drawable);
    }

    /**
     * 标题栏透明，由appBarLayout显示背景色
     */
    public void setImmerseStatusBarBackgroundColor(@ColorInt int color) {
        // The title bar and status bar become transparent and the app bar supplies the colour.
        setTitleBarBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(color);
    }

    public void setImmerseStatusBarBackgroundResource(@DrawableRes int resId) {
        setTitleBarBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundResource(resId);
    }

    public void toggleBackArrowVisible(boolean isVisible) {
        dtmiBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void togglePriorBackArrowVisible(boolean isVisible) {
        dtmiPriorBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * After this, getTitleBar no longer finds a container, while the dtmi fields keep pointing at
     * the removed items.
     */
    public void removeDefaultTitleBar() {
        TitleBarContainer titleBarContainer = (TitleBarContainer) toolbarBase.findViewById(R.id.titleBarContainer);
        toolbarBase.removeView(titleBarContainer);
    }


    /**
     * GONE here frees the toolbar's space, unlike the INVISIBLE used during setup.
     */
    public void toggleTitleBarVisible(boolean isVisible) {
        toolbarBase.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isOverLying) setOverLyingInternal(!isVisible);
    }

    public void toggleRightMenuItemVisible(boolean isVisible) {
        dtmiRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void togglePriorRightMenuItemVisible(boolean isVisible) {
        dtmiPriorRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 右侧按钮
     */
    public DTMenuItem getRightMemuItem() {
        return dtmiRight;
    }

    public DTMenuItem getBackMemuItem() {
        return dtmiBack;
    }

    public RelativeLayout getMidContainer() {
        return rlMidContainer;
    }

    /**
     * 定制化扩展性界面替换
     */
    protected ViewGroup setToolbarView(View view) {
        // All toolbar children are removed, the default title bar container included, and the
        // toolbar is forced visible.
        toolbarBase.removeAllViews();
        toolbarBase.addView(view);
        toolbarBase.setVisibility(View.VISIBLE);
        return toolbarBase;
    }

    /**
     * 定制化扩展性界面替换
     */
    protected ViewGroup setToolbarMidView(View view) {
        // Views are added on top of whatever the mid container already holds; nothing is removed
        // first.
        rlMidContainer.addView(view);
        rlMidContainer.setVisibility(View.VISIBLE);
        return rlMidContainer;
    }

    public DTMenuItem getTitleMenuItem() {
        return dtmiTitle;
    }

    public void toggleBottomLineVisible(boolean flag) {
        bottomLine.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setTitleBottomLineBackground(int background) {
        // Takes a colour resource id, not a colour value.
        bottomLine.setBackgroundColor(getResources().getColor(background));
    }

    public void setTitleBottomLineColor(String color) {
        // The string must be a format Color.parseColor accepts, such as "#E5E5E5".
        bottomLine.setBackgroundColor(Color.parseColor(color));
    }

    public DTMenuItem getPriorRightMenuItem() {
        return dtmiPriorRight;
    }

    public DTMenuItem getBackArrowMenuItem() {
        return dtmiBack;
    }

    public TitleBarContainer getTitleBar() {
        return (TitleBarContainer) toolbarBase.findViewById(R.id.titleBarContainer);
    }

    public Toolbar getToolbar() {
        return toolbarBase;
    }

    public RelativeLayout getBaseContainer() {
        return rlBaseContainer;
    }

    /**
     * The visibility only changes when it differs from the request; animate is not read.
     */
    public BottomNavigationBar toggleNavigationBarVisible(boolean visible, boolean animate) {
        if (bottomNavigationBar != null) {
            // A request matching the current state changes nothing, but the content anchor is
            // still recomputed below.
            if (bottomNavigationBar.getVisibility() == View.VISIBLE && !visible) {
                bottomNavigationBar.setVisibility(View.GONE);
            } else if (bottomNavigationBar.getVisibility() != View.VISIBLE && visible) {
                bottomNavigationBar.setVisibility(View.VISIBLE);
            }

        }
        initContentViewPoison();
        return bottomNavigationBar;
    }

    /**
     * Recomputes which bottom bar the content sits above; nothing happens unless both bars were
     * found.
     */
    private void initContentViewPoison() {
        if (bottomTableBar != null && bottomNavigationBar != null) {
            // A visible table bar wins; otherwise the content is anchored above the navigation
            // bar, even when that bar is hidden.
            if (bottomTableBar != null && bottomTableBar.getVisibility() == View.VISIBLE) {
                setViewContentAbove(bottomTableBar.getId());
            }else {
                setViewContentAbove(bottomNavigationBar.getId());
            }
        }
    }

    /**
     * Does nothing before page content exists.
     */
    public void setViewContentAbove(int id) {
        if (viewContent == null) return;
        RelativeLayout.LayoutParams contentlp = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
        if (contentlp == null) {
            contentlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // ABOVE replaces any earlier ABOVE anchor on the same params object.
        contentlp.addRule(RelativeLayout.ABOVE, id);

    }

    public BottomNavigationBar getBottomNavigationBar() {
        return bottomNavigationBar;
    }

    public BottomNavigationBar toggleBottomTableBarVisible(boolean visible, boolean animate) {
        if (bottomTableBar != null) {
            if (bottomTableBar.getVisibility() == View.VISIBLE && !visible) {
                bottomTableBar.setVisibility(View.GONE);
            } else if (bottomTableBar.getVisibility() != View.VISIBLE && visible) {
                bottomTableBar.setVisibility(View.VISIBLE);
            }
        }
        initContentViewPoison();
        return bottomTableBar;
    }

    public BottomNavigationBar getBottomTableBar() {
        return bottomTableBar;
    }

    /**
     * Resolves a colour resource id to an ARGB int through the context's resources.
     */
    public int getTrueColor(@ColorRes int color) {
        int ret = getContext().getResources().getColor(color);
        return ret;
    }
}
