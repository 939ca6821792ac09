/*
 * Serves as a base fragment that forwards title bar, toast, progress, navigation bar, orientation
 * and permission calls to its host activity; most of these are guarded by checkActivityExit, so
 * calls made while detached are dropped. onCreateView builds the content view from
 * getContentViewLayoutId or getContentView, resets the broadcast receiver holder, runs initViews
 * and then marks the view prepared. Lazy loading starts from setUserVisibleHint or onResume once
 * the view is prepared and onDataLoaded has not been called. Receivers added through
 * registerBroadcastReceiver call back onReceiveBroadcast and are unregistered when the view is
 * recreated or the fragment is destroyed, and when a ViewPager is set, activity results pass on to
 * its added pages.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.app.navigation.BottomNavigationBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.permission.PermissionDialogCallback;
import com.lanlevan.module.widget.DTMenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类;
 * <p>
 * 提供了TitleBar相关的方法
 * <p>
 * 提供了设置全屏显示的方法
 * <p>
 * 提供Activity相关的方法, 例如toast, showProgress, hideProgress
 * <p>
 * 提供了动态广播注册的方法
 * <p>
 * <p>
 * 在onCreateView中调用{@link #initViews()}时contentView已经可用
 * 一般请使用{@link #setViewPager(ViewPager, FragmentPagerAdapter)}方法重写的onActivityResult/getItem 都能直接执行，不用做其它额外操作了
 * <p>
 * 在{@link #initViews()}方法中, 请使用{@link #getContentView()}获取布局View. 或者直接使用findViewById系列方法
 * <p>
 */
public abstract class FragmentBase extends Fragment {

    private static final String TAG = "FragmentBase";

    /**
     * Null until onCreateView; it comes from the inflated layout or from getContentView, which
     * returns null by default.
     */
    protected View contentView;
    /**
     * Set together with viewPager by setViewPager and used only to dispatch activity results.
     */
    private FragmentPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;

    /**
     * Holder whose list tracks every receiver it created; the holder is never registered itself
     * and is null before the first onCreateView.
     */
    private BroadcastReceiverImpl broadcastReceiverImpl;
    /**
     * mIsPrepared becomes true after initViews and mIsInited only through onDataLoaded; together
     * they decide whether lazyLoadDataStart runs.
     */
    private boolean mIsInited, mIsPrepared;


    public FragmentBase() {
        super();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView, which is why prepareLazyLoad also
        // checks that the view is prepared.
        if (isVisibleToUser) {
            onVisible();
            prepareLazyLoad();
        } else {
            onInvisible();
        }

    }

    /**
     * 子类可实现该方法时执行某些操作
     */
    protected void onVisible() {

    }

    /**
     * 子类可实现该方法时执行某些操作
     */
    protected void onInvisible() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutId();
        // A non-zero layout id wins over getContentView; inflation passes a null root, so the view
        // is not attached to container here.
        if (layoutId != 0) {
            contentView = inflater.inflate(layoutId, null);
        } else {
            contentView = getContentView(inflater, container, savedInstanceState);
        }

        // Receivers from a previous view are unregistered before the holder is replaced; otherwise
        // they would stay registered with no list left to reach them.
        unRegisterBroadcastReceiver();
        broadcastReceiverImpl = new BroadcastReceiverImpl();
        //view加载完毕启动
        initViews();
        //view初始化完毕标志
        mIsPrepared = true;
        // The view is marked prepared before returning, so visibility changes and onResume after
        // this point can start the lazy load.
        return contentView;
    }


    /**
     * Runs again on each qualifying visibility change or resume until the subclass calls
     * onDataLoaded.
     */
    protected void lazyLoadDataStart() {

    }


    /**
     * 可见且View已初始化、数据尚未加载时开始懒加载
     */
    private void prepareLazyLoad() {
        if (getUserVisibleHint() && mIsPrepared && !mIsInited) {
            lazyLoadDataStart();
        }
    }

    /**
     * 获取内容View
     */
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * 获取内容View
     */
    public int getContentViewLayoutId() {
        return 0;
    }

    /**
     * 获取内容View
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 标记数据已加载完毕
     */
    public void onDataLoaded() {
        mIsInited = true;
    }


    /**
     * 初始化View, 在这里设置监听器等控制View的代码
     */
    public abstract void initViews();

    @Override
    public void onResume() {
        super.onResume();
        // Automatic page tracking happens only when ApkPlugin.containPlugin(0) holds and
        // mobClickAgentSelf is true; onPause ends the same page name under the same test.
        if (ApkPlugin.containPlugin(0) && mobClickAgentSelf()) {
            MobclickAgent.onPageStart(getPageName());
        }

        // Unlike prepareLazyLoad, this check does not look at getUserVisibleHint, so a page that
        // is resumed but not visible also starts loading.
        if (mIsPrepared && !mIsInited) {
            lazyLoadDataStart();
        }

    }

    /**
     * 是否由该Fragment自身统计页面
     */
    public boolean mobClickAgentSelf() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApkPlugin.containPlugin(0) && mobClickAgentSelf()) {
            MobclickAgent.onPageEnd(getPageName());

        }
    }

    /**
     * Manual tracking meant to be paired with mobAgentPause; both use getPageName, so each start
     * and end report the same page.
     */
    protected void mobAgentStart() {
        if (ApkPlugin.containPlugin(0)) {
            MobclickAgent.onResume(getContext());
            MobclickAgent.onPageStart(getPageName());
        }
    }

    protected void mobAgentPause() {
        if (ApkPlugin.containPlugin(0)) {
            MobclickAgent.onPause(getContext());
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    protected String getPageName() {
        // Default is the simple class name, such as "FragmentManagerFragment"; override it to
        // report a different page.
        return getClass().getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pages that the adapter has added receive the result.
        if (viewPagerAdapter != null) {
            // Tags follow FragmentPagerAdapter's own naming; example: ViewPager id 42 and item id
            // 1 give "android:switcher:42:1".
            int count = viewPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // The page the adapter added, found by its tag; getItem may build a new instance.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(
                        "android:switcher:" + viewPager.getId() + ":" + viewPagerAdapter.getItemId(i));
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * 设置ViewPager及其Adapter, onActivityResult会分发给Adapter中已添加的Fragment
     */
    public void setViewPager(ViewPager viewPager, FragmentPagerAdapter viewPagerAdapter) {
        this.viewPagerAdapter = viewPagerAdapter;
        this.viewPager = viewPager;
        // The pager receives its adapter here, so one call sets up both the pager and result
        // dispatch.
        viewPager.setAdapter(this.viewPagerAdapter);
    }

    public boolean checkActivityExit() {

        // False while the fragment is detached; a host that is not an ActivityWithTitleBar throws
        // ClassCastException in the cast instead.
        boolean result = getActivityWithTitleBar() != null;
        if (!result) {
            LogUtil.e(TAG, " getActivityWithTitleBar ()  is  null  !!!");
        }
        return result;
    }

    /**
     * 防止View被回收,空指针
     *
     * @param text
     */
    public final void setActivityTitle(String text) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().setTitle(text);
        }
    }

    /**
     * 防止View被回收,空指针
     *
     * @param textResId
     */
    public final void setActivityTitle(int textResId) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().setTitle(textResId);
        }
    }


    /**
     * 获取返回箭头控件
     * <p>
     * 防止View被回收,空指针
     */
    public final DTMenuItem getActivityBackArrow() {
        return checkActivityExit() ? getActivityWithTitleBar().getBackArrowMenuItem() : null;
    }

    /**
     * 获取右边的TitleBar菜单控件
     * <p>
     * 防止View被回收,空指针
     */
    public final DTMenuItem getActivityRightMenuItem() {
        return checkActivityExit() ? getActivityWithTitleBar().getRightMemuItem() : null;
    }

    /**
     * 获取中间的TitleBar菜单控件
     * <p>
     * 防止View被回收,空指针
     */
    public final DTMenuItem getActivityPriorMenuItem() {
        return checkActivityExit() ? getActivityWithTitleBar().getPriorRightMenuItem() : null;
    }


    /**
     * 判断当前是否为横屏
     */
    public boolean isLandscape() {
        // Casts the host to ActivityBase without the detached check used by the title bar methods,
        // so it needs an attached ActivityBase host.
        return ((ActivityBase) getActivity()).isLandscape();
    }

    /**
     * 判断当前Activity的屏幕方向
     *
     * @param requestedOrientation
     */
    public boolean isLandscape(int requestedOrientation) {
        return ((ActivityBase) getActivity()).isLandscape(requestedOrientation);
    }

    /**
     * 切换成横版屏幕
     */
    public void change2LandOrientation() {
        // Skips the call when landscape is already the requested orientation.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 切换成竖版屏幕
     */
    public void change2PortraitOrientation() {
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * 关闭/开启 返回箭头, 默认开;
     * <p>
     * 防止View被回收,空指针
     */
    public final void toggleBackArrowVisible(boolean visible) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleBackArrowVisible(visible);
        }
    }

    /**
     * 关闭/开启 TitleBar, 默认开;
     * <p>
     * 防止View被回收,空指针
     */
    public final void toggleTitleBarVisible(boolean visible) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleTitleBarVisible(visible);
        }
    }

    /**
     * 关闭/开启 TitleBar的右菜单, 默认开;
     * <p>
     * 防止View被回收,空指针
     */
    public final void toggleRightMenuItemVisible(boolean visible) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleRightMenuItemVisible(visible);
        }
    }

    /**
     * 关闭/开启 底线, 默认开;
     * <p>
     * 防止View被回收,空指针
     */
    public final void toggleBottomLineVisible(boolean visible) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleBottomLineVisible(visible);
        }
    }

    /**
     * 设置是否全屏显示
     * <p>
     * 防止View被回收,空指针
     *
     * @param fullScreen
     */
    public void fullScreen(boolean fullScreen) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().fullScreen(fullScreen);
        }
    }

    /**
     * 在该View中查找对应ID的View
     *
     * @param viewId
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        // Searches the fragment's own view first and falls back to the host activity; before
        // onCreateView it returns null without trying the activity.
        if (contentView != null) {
            View resultView = contentView.findViewById(viewId);
            if (resultView != null) {
                return (T) resultView;
            } else if (getActivity() != null) {
                return getActivity().findViewById(viewId);
            }
        }
        return null;
    }

    /**
     * 查找对应View中ID的View
     *
     * @param v
     * @param viewId
     */
    public <T extends View> T findViewById(View v, @IdRes int viewId) {
        // v must be non-null.
        return v.findViewById(viewId);
    }

    /**
     * 防止View被回收,空指针
     *
     * @param visible
     */
    public final void togglePriorRightMenuItemVisible(boolean visible) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().togglePriorRightMenuItemVisible(visible);
        }
    }

    /**
     * 返回箭头点击, 返回true, 消费该点击事件, 不再回调Activity
     * <p>
     * 如果子类想要处理该事件, 返回true 。默认返回false
     */
    protected boolean onBackArrowCliked() {
        return false;
    }


    /**
     * 右边TitleBar点击事件
     * 该方法在TitleBar的DTMenuItem点击时, 会调用, 子类可以重写该方法, 并根据Id做不同的处理
     * <p>
     * 如果子类想要处理该事件, 返回true 。 默认 false  ,
     *
     * @param menuItem
     */
    protected boolean onRightMenuItemClicked(DTMenuItem menuItem) {

        return false;
    }

    /**
     * 中间TitleBar点击事件
     * 该方法在TitleBar的DTMenuItem点击时, 会调用, 子类可以重写该方法, 并根据Id做不同的处理
     * <p>
     * 如果子类想要处理该事件, 返回true 。
     * 默认 false  ,
     */
    protected boolean onPriorRightMenuItemClicked(DTMenuItem menuItem) {
        return false;
    }


    public int getTrueColor(@ColorRes int colorRes) {
        // Needs an attached context, since getContext returns null once the fragment is detached.
        return getContext().getResources().getColor(colorRes);
    }

    public ActivityWithTitleBar getActivityWithTitleBar() {
        // Returns null when detached; the cast throws if the host is another activity type.
        return (ActivityWithTitleBar) getActivity();
    }


    /**
     * 隐藏/显示 底部导航
     *
     * @param visible
     * @param interceptTouch
     */
    public void toggleNavigationBarVisible(boolean visible, boolean interceptTouch) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleNavigationBarVisible(visible, interceptTouch);
        }
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return checkActivityExit() ? getActivityWithTitleBar().getBottomNavigationBar() : null;

    }


    /**
     * 隐藏/显示 底部导航
     *
     * @param visible
     * @param interceptTouch
     */
    public void toggleBottomTableBarVisible(boolean visible, boolean interceptTouch) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toggleBottomTableBarVisible(visible, interceptTouch);
        }
    }

    public BottomNavigationBar getBottomTableBar() {
        return checkActivityExit() ? getActivityWithTitleBar().getBottomTableBar() : null;
    }


    /**
     * 返回事件 返回true, 消费该返回事件 ; 默认false
     */
    protected boolean onBackPressed() {
        return false;
    }

    public void toast(int textResId) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toast(textResId);
        }
    }

    /**
     * 防止View被回收,空指针
     *
     * @param text
     */
    public void toast(String text) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toast(text);
        }
    }

    /**
     * 防止View被回收,空指针
     *
     * @param text
     * @param isLong
     */
    public void toast(String text, boolean isLong) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().toast(text, isLong);
        }
    }

    public void toast(@StringRes int textRes, boolean isLong) {
        if (checkActivityExit()) {
            // Resolves the string here because the host is called through its String overload.
            getActivityWithTitleBar().toast(getResources().getString(textRes), isLong);
        }
    }

    public void showProgress(int messageResId) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().showProgress(messageResId);
        }
    }

    /**
     * 防止View被回收,空指针
     *
     * @param message
     */
    public void showProgress(String message) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().showProgress(message);
        }
    }

    /**
     * 防止View被回收,空指针
     *
     * @param message
     * @param cancelable
     * @param cancelListener
     */
    public void showProgress(int message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (checkActivityExit()) {
            getActivityWithTitleBar().showProgress(getString(message), cancelable, cancelListener);
        }
    }

    /**
     * 防止View被回收,空指针
     */
    public void hideProgress() {
        if (checkActivityExit()) {
            getActivityWithTitleBar().hideProgress();
        }
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 广播Receiver执行, 会回调该方法
     *
     * @param context
     * @param intent
     */
    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    /**
     * 动态注册广播Receiver
     *
     * @param actions
     */
    public void registerBroadcastReceiver(String[] actions) {
        // All actions go into one filter, so a single receiver serves them all.
        IntentFilter lIntentFilter = new IntentFilter();
        for (String action : actions) {
            lIntentFilter.addAction(action);
            LogUtil.i(TAG, "registerBroadcastReceiver()注册广播:" + action);
        }

        ActivityBase activityBase = getActivityWithTitleBar();
        // The holder exists only after onCreateView, so earlier calls are logged and dropped.
        if (broadcastReceiverImpl == null || activityBase == null) {
            LogUtil.i(TAG, "registerBroadcastReceiver()注册广播失败,activityBase is null  !!! ");
            return;
        }
        // Each call registers a new receiver from create(), so registering the same action twice
        // delivers it twice to onReceiveBroadcast.
        activityBase.registerReceiver(broadcastReceiverImpl.create(), lIntentFilter);
    }


    protected void unRegisterBroadcastReceiver() {
        if (broadcastReceiverImpl != null && !broadcastReceiverImpl.getBroadcastReceiverList().isEmpty()) {
            for (BroadcastReceiver broadcastReceiver : broadcastReceiverImpl.getBroadcastReceiverList()) {
                // While detached, receivers are skipped here, but the list is still cleared below,
                // so they drop out of tracking either way.
                ActivityBase activityBase = getActivityWithTitleBar();
                if (activityBase == null) {
                    continue;
                }
                activityBase.unregisterReceiver(broadcastReceiver);
            }
            broadcastReceiverImpl.getBroadcastReceiverList().clear();
        }
    }


    /**
     * Non-static inner class, so every instance made by create() calls the enclosing fragment's
     * onReceiveBroadcast.
     */
    private class BroadcastReceiverImpl extends BroadcastReceiver {

        private List<BroadcastReceiver> broadcastReceiverList = new ArrayList<BroadcastReceiver>();

        public BroadcastReceiver create() {
            BroadcastReceiverImpl broadcastReceiver = new BroadcastReceiverImpl();
            broadcastReceiverList.add(broadcastReceiver);
            return broadcastReceiver;
        }

        public List<BroadcastReceiver> getBroadcastReceiverList() {
            return broadcastReceiverList;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }
    }


    public boolean isGranted(@DPermission.Permission int requestCode) {
        return DPermission.isGranted(getContext(), requestCode);
    }

    public void requestPermission(@DPermission.Permission int requestCode,int permissionRequestCode ) {
        if(getActivityWithTitleBar()!=null){
            // Passes the fragment itself to DPermission rather than the host activity; nothing is
            // requested while detached.
            DPermission.requestPermission(this, requestCode, permissionRequestCode);
		}
    }
	
	public void showRequestSetPermissionDialog(@DPermission.Permission int permission, final PermissionDialogCallback cancelCallback){
        if(getActivityWithTitleBar()!=null){
            getActivityWithTitleBar().showRequestSetPermissionDialog(permission,cancelCallback);
        }
    }

    public void showRequestSetPermissionDialog(@DPermission.Permission int permission){
        if(getActivityWithTitleBar()!=null){
            getActivityWithTitleBar().showRequestSetPermissionDialog(permission);
        }
    }
    public void hideRequestSetPermissionDialog(){
        if(getActivityWithTitleBar()!=null){
            getActivityWithTitleBar().hideRequestSetPermissionDialog();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receivers still registered with the host so they do not outlive the
        // fragment.
        unRegisterBroadcastReceiver();

    }
}
