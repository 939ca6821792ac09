/*
 * Screen that hosts one FragmentWebView: static starters pack the address, title and behaviour
 * flags into Intent extras, and initViews passes those extras to the fragment as its arguments.
 * The optional close arrow finishes the whole screen, and onDestroy clears the fragment's WebView
 * data.
 */
package com.lanlevan.module.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.R;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.widget.DTMenuItem;

public class WebViewActivity extends ActivityWithOneActiveFragment {
    public static final String KEY_SHOW_PRIOR_BACK = "showPriorBack";
    private static final String TAG = "WebViewActivity";
    FragmentWebView fragmentWebView;
    boolean showPriorBack; //显示关闭键

    /**
     * Uses changeTitle true; the longer overload below sets every other flag false.
     */
    public static void startWebViewActivity(Context context, String url, String title, boolean showPriorBack) {
        startWebViewActivity(context, url, title, true, showPriorBack);
    }

    public static void startWebViewActivity(Context context, String url, String title, boolean changeTitle, boolean showPriorBack) {
        startWebViewActivity(context, url, title, changeTitle, false, false, false, false, showPriorBack);
    }

    /**
     * The extra keys match those FragmentWebView reads, so each flag reaches the fragment
     * unchanged; the cache mode is not set here, so the fragment uses LOAD_DEFAULT.
     */
    public static void startWebViewActivity(Context context, String url, String title, boolean changeTitle,
                                            boolean swipeRefreshEnable, boolean openOthersClose, boolean showProgress, boolean checkSSL, boolean showPriorBack) {
        //load url
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(FragmentWebView.KEY_CHECK_SSL, checkSSL);
        intent.putExtra("Url", url).putExtra("Title", title).putExtra("ChangeTitle", changeTitle)
                .putExtra(FragmentWebView.KEY_SWIPE_REFRESH_ENABLE, swipeRefreshEnable)
                .putExtra(FragmentWebView.KEY_OPEN_OTHERS_CLOSE, openOthersClose)
                .putExtra(FragmentWebView.KEY_SHOW_PROGRESS, showProgress);
        intent.putExtra(KEY_SHOW_PRIOR_BACK, showPriorBack);
        context.startActivity(intent);
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.public_activity_web_view, container, attachToRoot);
    }

    @Override
    public void initViews() {
        fragmentWebView = new FragmentWebView();
        // setArgument fills the address and title fields at once, and setArguments stores the same
        // bundle so the fragment's initViews can read the flags and apply it again.
        fragmentWebView.setArgument(getIntent().getExtras());
        fragmentWebView.setArguments(getIntent().getExtras());
        // Defaults to false when the extra is missing.
        showPriorBack = getIntent().getBooleanExtra(KEY_SHOW_PRIOR_BACK, showPriorBack);
        replaceFragment(fragmentWebView, R.id.content);
        //设置fragmentWebView用于提供webview的高级选项配置
    }

    @Override
    public boolean configPriorBackArrowVisible(DTMenuItem priorBackArrow) {
        priorBackArrow.setImageResource(R.mipmap.public_title_close);
        // The close arrow is shown only when showPriorBack is true.
        return showPriorBack;
    }

    @Override
    protected void onPriorBackArrowClicked(DTMenuItem priorBackArrow) {
        super.onPriorBackArrowClicked(priorBackArrow);
        // Closes the screen at once, skipping the page history that the back arrow walks through.
        finish();
    }

    public void reloadUrl() {
        if (fragmentWebView != null) {
            fragmentWebView.onRefresh();
        }
    }

    public void clearCache() {
        if (fragmentWebView != null) {
            fragmentWebView.clearCache(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Each close clears disk cache, history and form data through the fragment before the
        // activity is torn down.
        clearCache();
        super.onDestroy();
    }
}
