/*
 * Base activity for the app's screens. It installs a skin-aware layout inflater before creation,
 * registers a receiver that finishes the activity or reruns initViews on a language-refresh
 * broadcast, and reports page lifecycle and touch events for analytics. It also provides helpers
 * for toasts, progress and permission dialogs, orientation changes and forwarding activity results
 * to ViewPager pages. Toasts travel as Bundles through a Handler on the main looper, so any thread
 * may request one. Receivers registered in onCreate are removed in onDestroy, and the skin manager
 * is attached on every onResume and detached in onDestroy.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlevan.module.app.hook.InteractionReporter;
import com.lanlevan.module.app.skin.SkinConfig;
import com.lanlevan.module.app.skin.listener.ISkinUpdate;
import com.lanlevan.module.app.skin.loader.SkinInflaterFactory;
import com.lanlevan.module.app.skin.loader.SkinManager;
import com.lanlevan.module.dialog.DTProgressDialog;
import com.lanlevan.module.libs.ResUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.permission.DTPermissionDialog;
import com.lanlevan.module.permission.PermissionDialogCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ActivityBase extends AppCompatActivity implements Handler.Callback, ISkinUpdate {

    /**
     * Any ActivityBase that receives this action finishes itself.
     */
    public static final String ACTION_FINISH = "com.lanlevan.app.finish";

    /**
     * Value of the "what" key that marks a Bundle as a toast request; toast(Bundle) ignores other
     * values.
     */
    private static final int MESSAGE_WHAT_TOAST = 100;
    /**
     * Kept so that each new toast cancels the previous one instead of queuing behind it.
     */
    private Toast toast;
    DTProgressDialog progressDialog;
    DTPermissionDialog dtPermissionDialog;
    private BroadcastReceiverImpl broadcastReceiverImpl;
    private Handler messageHandler;

    protected FragmentPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private SkinInflaterFactory mSkinInflaterFactory;

    /**
     * Reuses the shared factory from SkinConfig when one exists and calls create() on it,
     * otherwise builds a new one. The result is kept for skin updates and for clean() in
     * onDestroy.
     */
    public LayoutInflater.Factory2 getInflaterFactory2() {
        // 使用适当的Inflater, 有皮肤配置使用皮肤的替换
        mSkinInflaterFactory = SkinConfig.mSkinInflaterFactory;
        if (mSkinInflaterFactory == null) {
            mSkinInflaterFactory = new SkinInflaterFactory();
        } else {
            mSkinInflaterFactory.create();
        }
        return mSkinInflaterFactory;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 配置皮肤替换，在super.onCreate前
        if (configSkinEnable()) {
            // AppCompatActivity installs its own inflater factory during super.onCreate, and a
            // LayoutInflater accepts only one factory, so this one must be set first.
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), getInflaterFactory2());
        }

        super.onCreate(savedInstanceState);

        // Must exist before registerBroadcastReceiver, which calls create() on it.
        broadcastReceiverImpl = new BroadcastReceiverImpl();
        registerBroadcastReceiver(new String[] {ACTION_FINISH, ResUtil.getStringRes(this, "BROAD_ACTION_LANGUAGE_REFRESH")});
        // Bound to the main looper with this activity as callback, so handleMessage and the toast
        // it shows run on the UI thread.
        messageHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void setContentView(View view) {
        // A null view is ignored and leaves any current content in place.
        if (view != null) {
            super.setContentView(view);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected abstract void initViews();

    public void changeUILanguage(Locale language) {// 写于语言切换改变后的操作
    }

    /**
     * Both are kept so onActivityResult can find the pages the adapter added.
     */
    public void setViewPager(ViewPager viewPager, FragmentPagerAdapter viewPagerAdapter) {
        this.viewPagerAdapter = viewPagerAdapter;
        this.viewPager = viewPager;
        viewPager.setAdapter(this.viewPagerAdapter);
    }

    public void notifyViewPagerDataSetChanged() {
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses that host fragments return true, which leaves page start and end tracking to
     * those fragments.
     */
    public boolean containFragment() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls run only when ApkPlugin.containPlugin(0) is true and mobClickAgentSelf
        // is not overridden to return false.
        if (ApkPlugin.containPlugin(0)) {
            if (mobClickAgentSelf()) {
                MobclickAgent.onResume(getContext());
                if (!containFragment()) {// 未包括Fragment, 手动记录页面
                    MobclickAgent.onPageStart(getPageName());
                }
            }
        }
        // Attached on every resume, but detached only in onDestroy.
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApkPlugin.containPlugin(0)) {
            if (mobClickAgentSelf()) {
                MobclickAgent.onPause(getContext());
                if (!containFragment()) {// 未包括Fragment, 手动记录页面
                    MobclickAgent.onPageEnd(getPageName());
                }
            }
        }
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public boolean mobClickAgentSelf() { // 是否自行在Activity处理MobclickAgent?
        return true;
    }

    /**
     * 用于用户操作信息的分析，是否将操作Touch事件分发至InteractionReporter立即
     *
     * @return Default true
     */
    public boolean toggleInteractionDispatchTouchEvent() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the reporter consumes an event, a synthetic ACTION_CANCEL at the same coordinates
        // goes to both the reporter and the view tree. Views then drop any half-finished gesture.
        // The original event is not dispatched, and true is returned.
        if (toggleInteractionDispatchTouchEvent()) {
            boolean inthandle = InteractionReporter.getInstance().onTouch(this, ev);
            if (inthandle) {
                // consume will cause the next work to be invalidate. So we need to release the touch
                // state in the view tree first. Thus a cancellation motion event will be made. And it
                // will be handled first as it is the new event. Once done, later processes can benefit
                // from it.
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
                // We change its source as well. In case of the cancel event has effect to the whole process.
                cancel.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                InteractionReporter.getInstance().onTouch(this, cancel);
                super.dispatchTouchEvent(cancel);
            }

            // Equivalent to returning true when consumed, otherwise the normal dispatch result.
            return inthandle ? inthandle : super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean configSkinEnable() {
        return SkinConfig.skinEnable;
    }

    public static View getRootView(Activity context) {
        // Returns the first child of the content frame, which is null before any content view has
        // been set.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public View getRootView() {
        return getRootView(this);
    }

    public Context getContext() {
        return this;
    }

    //方向判断
    public boolean isLandscape(int orientation) {
        return Configuration.ORIENTATION_LANDSCAPE == orientation;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    //切换屏幕方向
    public void change2LandOrientation() {
        // Requests a change only when needed, so repeated calls do not re-request the same
        // orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void change2PortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well; every message is treated
     * as a possible toast Bundle.
     */
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        toast(bundle);
        return false;
    }


    /**
     * A Bundle without "what" reads as -1 and is ignored; a missing "center" reads as false.
     */
    public void toast(Bundle bundle) {
        if (bundle != null) {
            int what = bundle.getInt("what", -1);
            if (what == MESSAGE_WHAT_TOAST) {
                if (toast != null) {
                    toast.cancel();
                }
                String text = bundle.getString("toast");
                boolean center = bundle.getBoolean("center");
                toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        }
    }

    public void toast(@StringRes int resId, boolean center) {
        String text = getResources().getString(resId);
        toast(text, center);
    }

    /**
     * Posts to messageHandler instead of showing directly, so it works from any thread but needs
     * onCreate to have run first.
     */
    public void toast(String text, boolean center) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        bundle.putBoolean("center", center);
        bundle.putInt("what", MESSAGE_WHAT_TOAST);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    public void toast(String text) {
        toast(text, false);
    }

    public void toast(int resId) {
        String text = getString(resId);
        toast(text);
    }


    /**
     * Rebuilds the dialog when it is null or has no context. If it is already showing, only the
     * tip changes, and the cancelable flag and cancel listener passed in this call are ignored.
     */
    public synchronized void showProgress(String tips, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null || progressDialog.getContext() == null) {
            progressDialog = new DTProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setTip(tips);
        } else {
            progressDialog.setWidthPercentage(0.5f);
            progressDialog.setOnCancelListener(onCancelListener);
            progressDialog.setCancelable(cancelable);
            progressDialog.setTip(tips);
            progressDialog.show();
        }
    }

    /**
     * Updates or creates the dialog's text without showing it.
     */
    public synchronized void setDialogProgress(String tips) {
        if (progressDialog == null) {
            progressDialog = new DTProgressDialog(this);
        }
        progressDialog.setTip(tips);
    }

    public synchronized void setDialogProgress(@StringRes int resId) {
        setDialogProgress(getString(resId));
    }

    public synchronized void showProgress(@StringRes int id, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        String tips = getString(id);
        showProgress(tips, cancelable, onCancelListener);
    }

    public synchronized void showProgress(String tips, boolean cancelable) {
        showProgress(tips, cancelable, null);
    }

    /**
     * Defaults to a cancelable dialog with no cancel listener.
     */
    public void showProgress(String tips) {
        showProgress(tips, true);
    }

    public void showProgress(int id, boolean cancelable) {
        String tips = getString(id);
        showProgress(tips, cancelable);
    }

    public void showProgress(int id) {
        String tips = getResources().getString(id);
        showProgress(tips);
    }

    /**
     * Dismisses the dialog but keeps the instance, so showProgress can reuse it.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void sendOrderedBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendOrderedBroadcast(intent, null);
    }

    /**
     * Each call registers a new receiver from create(), which records it so
     * unRegisterBroadcastReceiver can remove every one.
     */
    public void registerBroadcastReceiver(String[] actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        registerReceiver(broadcastReceiverImpl.create(), intentFilter);
    }

    /**
     * Unregisters every recorded receiver and clears the list, so a second call does nothing.
     */
    protected void unRegisterBroadcastReceiver() {
        if (broadcastReceiverImpl != null && !broadcastReceiverImpl.getBroadcastReceiverList().isEmpty()) {
            for (BroadcastReceiver receiver : broadcastReceiverImpl.getBroadcastReceiverList()) {
                unregisterReceiver(receiver);
            }
            broadcastReceiverImpl.getBroadcastReceiverList().clear();
        }
    }

    public void sendInitViewBroadcast() {
        // 语言刷新
        sendOrderedBroadcast(ResUtil.getStringRes(this, "BROAD_ACTION_LANGUAGE_REFRESH"));
    }

    public void changeUILanguage() {
        initViews();
    }

    /**
     * The language action is read from a string resource at runtime, so it is compared on each
     * broadcast.
     */
    public void onReceiveBroadcast(Context context, Intent intent) {
        if (ACTION_FINISH.equals(intent.getAction())) {
            finish();
        } else if (ResUtil.getStringRes(this, "BROAD_ACTION_LANGUAGE_REFRESH").equals(intent.getAction())) {
            changeUILanguage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (viewPagerAdapter != null) {
            // Only pages already added with the ViewPager's tag get the result; pages never
            // created are skipped rather than built.
            int count = viewPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // The page the adapter added, found by its tag; getItem may build a new instance.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + viewPager.getId() + ":" + viewPagerAdapter.getItemId(i));
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Receivers, skin attachment and the inflater factory are released before super.onDestroy
        // tears down the activity.
        unRegisterBroadcastReceiver();
        SkinManager.getInstance().detach(this);
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.clean();
        }
        super.onDestroy();
    }

    @Override
    public void onThemeUpdate() {
        // 实现皮肤的更换
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.applySkin();
        }
    }

    public void applySkin(String packageName) {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.applySkin(packageName);
        }
    }

    public void applySkinEnableView(View view, String packageName, int skinId) {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.applySkinEnableView(view, packageName, skinId);
        }
    }

    public boolean isGranted(int permission) {
        return DPermission.isGranted(this, permission);
    }

    public void requestPermission(int requestCode, int permission) {
        DPermission.requestPermission(this, requestCode, permission);
    }

    /**
     * Any showing permission dialog is closed first, so only one is on screen; the positive button
     * just dismisses it.
     */
    public void showRequestSetPermissionDialog(int permission) {
        hideRequestSetPermissionDialog();
        dtPermissionDialog = new DTPermissionDialog(getContext(), permission);
        dtPermissionDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dtPermissionDialog.dismiss();
            }
        }).show();
    }

    public void showRequestSetPermissionDialog(int permission, PermissionDialogCallback dialogCallback) {
        // The callback is set after the dialog is already shown by the call above.
        showRequestSetPermissionDialog(permission);
        dtPermissionDialog.setDialogCallback(dialogCallback);
    }

    public void hideRequestSetPermissionDialog() {
        // The reference is cleared only when the dialog is showing; a dismissed dialog stays
        // referenced until the next call replaces it.
        if (dtPermissionDialog != null && dtPermissionDialog.isShowing()) {
            dtPermissionDialog.dismiss();
            dtPermissionDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling: if this was the application's last activity, the
        // DTBaseApplication is told to exit.
        super.onBackPressed();
        Application application = getApplication();
        if (application instanceof DTBaseApplication) {
            DTBaseApplication baseApplication = (DTBaseApplication) application;
            if (baseApplication.isLastActivity()) {
                baseApplication.exit();
            }
        }
    }

    /**
     * Only the instance made in onCreate holds the list and is never registered itself. Each
     * instance it creates is registered, stored in that list, and forwards every broadcast to the
     * enclosing activity's onReceiveBroadcast.
     */
    private class BroadcastReceiverImpl extends BroadcastReceiver {


        private List<BroadcastReceiver> broadcastReceiverList;

        public BroadcastReceiverImpl() {
            broadcastReceiverList = new ArrayList<>();
        }

        public BroadcastReceiver create() {
            BroadcastReceiverImpl impl = new BroadcastReceiverImpl();
            broadcastReceiverList.add(impl);
            return impl;
        }

        public List<BroadcastReceiver> getBroadcastReceiverList() {
            return broadcastReceiverList;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }
    }
}
