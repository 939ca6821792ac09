/*
 * Hosts a WebView inside a pull-to-refresh layout, configures it from the fragment's argument
 * Bundle, and either loads the requested address or hands it to another app. initViews reads the
 * flags, sets up WebSettings, the clients and the JavaScript bridge, then starts the first load;
 * onRefresh, hitTestResult and the error-page retry button also load through startLoadUrl. The
 * WebViewClientBase callbacks share the hasError flag with startLoadUrl: errors raised during a
 * load set it, onPageFinished reads it to swap in the error layout, and each new load clears it.
 * Addresses that are not web pages go through startOthersAppByUrl, both for the first address and
 * for links clicked inside the page.
 */
package com.lanlevan.module.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanlevan.module.R;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.widget.DTMenuItem;

import java.util.Map;

/**
 * web view with tool bar
 * <p>
 * bind js interface
 */
public class FragmentWebView extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, DownloadListener {

    private static final int CODE_REQUEST_OPEN_WIFI_SETTING = 100;
    private static final String TAG = WebViewActivity.class.getSimpleName();
    //错误页路径
    public static String PATH_DEF_ERROR_HTML = "file:///android_asset/web/error/404.html";
    /**
     * Argument keys below are read from the fragment's Bundle by initViews, setArgument and
     * getCacheMode.
     */
    public static String KEY_SWIPE_REFRESH_ENABLE = "swipe_refresh_enable";

    //缓存加载模式
    public static String KEY_CACHE_MODE = "setCacheMode";

    //SSL 错误是否检查
    public static String KEY_CHECK_SSL = "checkSSL";

    //进度显示
    public static String KEY_SHOW_PROGRESS = "showProgress";
    /**
     * When true, loadUrl finishes the screen after handing a link to another app; a non-page first
     * address in initViews finishes it regardless of this flag.
     */
    public static String KEY_OPEN_OTHERS_CLOSE = "open_others_close";
    protected String mUrl;
    protected String mTitle;
    /**
     * When true, titles reported by the page through onReceivedTitle replace the title bar text
     * set from the Title argument.
     */
    protected boolean mChangeTitle;
    //是否显示进度，默认不显示
    protected boolean showProgress;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected WebViewWithInSwipe mWebView;
    protected RelativeLayout errorRelativeLayout;
    /**
     * When true, SSL errors go to onReceiveSslError and, if it does not handle them, cancel the
     * load with a toast; when false the platform default handles them.
     */
    protected boolean checkSSL = false;
    protected boolean swipeRefreshEnable = false;
    protected boolean open_others_close = false;
    /**
     * Set by the error callbacks during a load, cleared by startLoadUrl and onRefresh, and read in
     * onPageFinished to decide whether to show the error layout.
     */
    protected boolean hasError = false;
    /**
     * webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
     * 根据cache-control决定是否从网络上取数据。  --  -1
     * webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
     * 不使用缓存，只从网络获取数据 --2
     * webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
     * 本地有，就只使用本地，本地没有在使用网络   --1
     * webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
     * 意思是只读取本地资源   --3
     */
    protected int cacheMode = -1;  //webview缓存加载模式
    /**
     * Null until initToolbarWebView replaces it with a default JsBridge(this), unless setJsBridge
     * supplied one earlier.
     */
    private JsBridge jsBridge;
    /**
     * When null or empty, startLoadUrl uses the plain loadUrl overload and sends no extra headers.
     */
    private Map<String, String> additionalHttpHeaders;
    /** 正在显示的页面地址, 页面开始加载时记下; JS 桥在其他线程读取 */
    private volatile String pageUrl;
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms the alert immediately, so the page's script resumes without waiting for a
            // user to dismiss anything.
            result.confirm();
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title arrives after loading, so with mChangeTitle set it overrides the
            // Title argument shown earlier by initViews; empty titles are ignored and keep the
            // previous text.
            if (mChangeTitle && !TextUtils.isEmpty(title)) {
                LogUtil.i(TAG, "webChromeClient :" + title + ",mChangeTitle :" + mChangeTitle);
                setActivityTitle(title);
            }
        }
    };

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_web_view, null);
    }

    @Override
    public void initViews() {
        DTMenuItem dtMenuItem = getActivityWithTitleBar().getTitleMenuItem();
        // Caps the title at two thirds of the screen width using integer division, e.g. 1000 px
        // gives 1000 / 3 = 333, times 2 = 666 px.
        dtMenuItem.setMaxWidth(DTUtils.getScreenWidth(getContext()) / 3 * 2);
        dtMenuItem.setMaxLines(1);
        dtMenuItem.getLabelView().setEllipsize(TextUtils.TruncateAt.END);
        toggleTitleBarVisible(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Flags fall back to the field defaults when a key is absent, and are read before the
        // swipe flag is pushed to the WebView below.
        if (getArguments() != null) {
            swipeRefreshEnable = getArguments().getBoolean(KEY_SWIPE_REFRESH_ENABLE, swipeRefreshEnable);
            open_others_close = getArguments().getBoolean(KEY_OPEN_OTHERS_CLOSE, open_others_close);
            checkSSL = getArguments().getBoolean(KEY_CHECK_SSL, checkSSL);

        }
        //webView init
        mWebView = (WebViewWithInSwipe) findViewById(R.id.mWebView);
        mWebView.setSwipeRefreshEnable(swipeRefreshEnable);
        //error page
        errorRelativeLayout = (RelativeLayout) findViewById(R.id.errorRelativeLayout);
        // Retry reloads the original mUrl through onRefresh, not the page that failed.
        findViewById(R.id.errorRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // Settings, clients and the bridge must be in place before the first load so its callbacks
        // and the JavaScript object apply to it.
        initToolbarWebView();
        // Fills mUrl, mTitle, mChangeTitle and showProgress, which the load below depends on.
        setArgument(getArguments());
        cacheMode = getCacheMode();
        // Attaching the layout applies the stored swipe flag to it, since setSwipeRefreshEnable
        // above ran before any layout was attached.
        mWebView.setSwipeRefreshLayout(swipeRefreshLayout);
        // do load
        if (!TextUtils.isEmpty(mUrl)) {

            // For example an https address loads here, while a tel: address goes to another app if
            // one resolves it, or shows an "unrecognized" toast; either way the screen closes.
            if (isHtmlUrl(mUrl)) {
                //load url
                startLoadUrl(mWebView, mUrl);
            } else {
                if (startOthersAppByUrl(mUrl)) {
                    finish();
                } else {
                    toast(getResources().getString(R.string.public_error_web_url_unrecognized) + ":" + mUrl);
                    finish();
                }
            }
            if (!TextUtils.isEmpty(mTitle)) {
                setActivityTitle(mTitle);
            }
        } else {
            LogUtil.e(TAG, "url is null !!!");
        }
    }

    /**
     * true :被WebView识别
     * false :需要其他应用处理
     *
     * @param url
     * @return
     */
    protected boolean isHtmlUrl(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isAssetUrl(url)
                || (URLUtil.isFileUrl(url) && url.endsWith("html"));
    }

    /**
     * Swaps between the WebView and the error layout, and in both cases stops the progress dialog
     * and the refresh spinner; visibility is changed only when it differs.
     */
    public void setWebViewErrorState(boolean error) {
        hideProgress();
        swipeRefreshLayout.setRefreshing(false);
        if (error) {
            if (mWebView.getVisibility() != View.GONE) {
                mWebView.loadUrl("");
                mWebView.setVisibility(View.GONE);
            }
            if (errorRelativeLayout.getVisibility() != View.VISIBLE) {
                errorRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWebView.getVisibility() != View.VISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (errorRelativeLayout.getVisibility() != View.GONE) {
                errorRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加HTTP头部
     */
    public void setAdditionalHttpHeaders(Map<String, String> additionalHttpHeaders) {
        this.additionalHttpHeaders = additionalHttpHeaders;
    }

    public Map<String, String> getAdditionalHttpHeaders() {
        return additionalHttpHeaders;
    }

    public void setHtmlErrorPagePath(String errorPagePath) {
    }

    /**
     * 在需要处理该类型的地方，请覆写本方法
     *
     * @param url
     * @return
     */
    protected boolean loadUrl(String url, WebView webView) {
        // Overridable hook: links another app accepts are handed off, everything else is loaded
        // here through hitTestResult.
        if (startOthersAppByUrl(url)) {
            if (open_others_close) {
                finish();
            }
            return true;
        } else {
            // hitTestResult always returns true, so every link not sent to another app counts as
            // handled by this fragment.
            return hitTestResult(url, webView);
        }
    }

    /**
     * 在需要处理该类型的地方，请覆写本方法
     */
    protected void startLoadUrl(WebView webView, String url) {
        // Clearing hasError first keeps an error from the previous load from showing the error
        // layout when this one finishes.
        hasError = false;
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (isHtmlUrl(url)) {
                // Only LOAD_NO_CACHE (2) makes isWebCache true; in that mode an offline network
                // address shows the error layout and nothing is loaded, while other modes still
                // attempt the load.
                boolean isWebCache = (getCacheMode() == WebSettings.LOAD_NO_CACHE);
                if (isWebCache && URLUtil.isNetworkUrl(url) && !NetworkUtil.isNetworkAvailable(getContext())) {
                    setWebViewErrorState(true);
                    return;
                } else {
                    setWebViewErrorState(false);
                }
            }
            // Non-page addresses skip the visibility switch above but are still passed to the
            // WebView.
            if (additionalHttpHeaders == null || additionalHttpHeaders.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, additionalHttpHeaders);
            }
        }
    }

    /**
     * 从参数中读取链接、标题及进度显示设置
     *
     * @param bundle
     */
    protected void setArgument(Bundle bundle) {
        // Each value is copied only when its key is present, so absent keys keep the earlier
        // values instead of resetting them.
        if (bundle != null) {
            if (bundle.containsKey("Url")) {
                mUrl = bundle.getString("Url");
            }
            if (bundle.containsKey("ChangeTitle")) {
                mChangeTitle = bundle.getBoolean("ChangeTitle", true);
            }
            if (bundle.containsKey("Title")) {
                mTitle = bundle.getString("Title");
            }
            if (bundle.containsKey(KEY_SHOW_PROGRESS)) {
                showProgress = bundle.getBoolean(KEY_SHOW_PROGRESS, false);
            }

        }
    }


    /**
     * 根据链接打开其他App
     *
     * @param url
     */
    public boolean startOthersAppByUrl(String url) {
        // Web page addresses always return false; other schemes open only when there is an
        // activity, it is not the task root, and some activity resolves the intent.
        if (!isHtmlUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity activity = getActivity();
            if (activity != null && !activity.isTaskRoot() && intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
                return true;
            }
        }
        return false;
    }


    /**
     * 判断点击WebView的链接反馈
     *
     * @param webView
     */
    public boolean hitTestResult(String url, WebView webView) {

        // An empty address returns true without loading anything.
        if (!TextUtils.isEmpty(url)) {
            boolean isWebCache = (getCacheMode() == WebSettings.LOAD_NO_CACHE);
            if (!NetworkUtil.isNetworkAvailable(getContext()) && URLUtil.isNetworkUrl(url)) {
                if (isWebCache) {
                    setWebViewErrorState(true);
                    return true;
                }
            }
            // Both branches load the address; when the hit-test result is null the error layout is
            // also cleared first.
            if (webView.getHitTestResult() == null) {
                setWebViewErrorState(false);
                startLoadUrl(webView, url);
            } else {
                startLoadUrl(webView, url);
            }
        }

        return true;
    }

    private void initToolbarWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The static call enables remote debugging for every WebView in the process on API 19
            // and later.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);// 启用js
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);// 和html一起加载图片
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String cacheDir = FileUtil.getCacheDir().getAbsolutePath();
        // The application cache is stored under the app cache directory given by FileUtil.
        webSettings.setAppCachePath(cacheDir);

        /**
         * webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
         * 根据cache-control决定是否从网络上取数据。  --  -1
         * webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
         * 不使用缓存，只从网络获取数据 --2
         * webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
         * 本地有，就只使用本地，本地没有在使用网络   --1
         * webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
         * 意思是只读取本地资源   --3
         */

        webSettings.setCacheMode(getCacheMode());
        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        // Together with overview mode, the page is laid out at its declared viewport width and
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Autoplay follows canAutoPlayVideo; with the default false, media needs a user
            // gesture to start.
            webSettings.setMediaPlaybackRequiresUserGesture(!canAutoPlayVideo());
        }
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http sub-resources are loaded inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // draw the scrollbar of webView over the content
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClientBase());
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDownloadListener(this);
        // Passing the current field turns null into the default bridge and registers it before any
        // page loads.
        setJsBridge(jsBridge);
    }

    /**
     * 正在显示的页面与打开的页面同源 (协议, 主机和端口相同) 时为 true; 页面跳到别的网站后为 false
     */
    public boolean isPageOfOpenedSite() {
        // The volatile field is read once so the null check and the parse see the same value while
        // the JS bridge thread and the UI thread both use it.
        String page = pageUrl;
        if (page == null || mUrl == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri openedUri = Uri.parse(mUrl);
        return TextUtils.equals(pageUri.getScheme(), openedUri.getScheme())
                && TextUtils.equals(pageUri.getEncodedAuthority(), openedUri.getEncodedAuthority());
    }

    public void setJsBridge(JsBridge jsBridge) {
        // A null argument installs the default bridge; when the WebView does not exist yet, the
        // bridge is only stored and registered later by initToolbarWebView.
        this.jsBridge = jsBridge != null ? jsBridge : new JsBridge(this);
        if (mWebView != null) {
            mWebView.addJavascriptInterface(this.jsBridge, this.jsBridge.getJsBridgeName());
        }
    }

    public void clearCache(boolean clearDisk) {
        if (mWebView != null) {
            mWebView.clearCache(clearDisk);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearSslPreferences();
            mWebView.clearMatches();
        }
    }

    @Override
    public void onRefresh() {
        // History is cleared and the original mUrl reloaded, so a refresh after following links
        // returns to the first address and back cannot reach the earlier pages.
        hasError = false;
        if (mWebView != null) {
            mWebView.clearHistory();
            startLoadUrl(mWebView, mUrl);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads are handed to whatever app views the URL; when none resolves it, only a toast
        // is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(url));
        Activity activity = getActivity();
        if (activity != null) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                toast(R.string.public_webview_download_disable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            View contentView = getContentView();
            // The WebView is detached from the content view before destroy so it is destroyed
            // after leaving the view tree.
            if (contentView != null && contentView instanceof ViewGroup) {
                ((ViewGroup) contentView).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected boolean onBackArrowCliked() {
        // Returns true when it consumed the back press by going back in page history; false lets
        // the base class handle it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * WebViewClient
     */
    private class WebViewClientBase extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading a link another app took; otherwise the
            // superclass result lets the WebView load it.
            if (startOthersAppByUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (startOthersAppByUrl(url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Records the address for isPageOfOpenedSite before the page finishes loading.
            pageUrl = url;
            if (showProgress) {
                showProgress(R.string.public_loading_source);
            }
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            hideProgress();
            // Errors reported during this load are applied only once it finishes, replacing the
            // page with the error layout.
            if (hasError) {
                setWebViewErrorState(true);
            }

            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= 23) {
                LogUtil.i(this, "onReceivedError()" + error.getDescription().toString());
            }
            // Only main-frame failures set hasError, so a failed image or script does not bring up
            // the error layout.
            if (request.isForMainFrame()) {
                hasError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.i(this, "onReceivedError()" + description);
            // The older callback does not identify the frame, so every error it reports sets
            // hasError.
            hasError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.i(this, "onReceivedSslError()" + error);
            if (checkSSL) {
                // A true return from onReceiveSslError means the subclass dealt with the handler
                // itself; false cancels, marks the error and toasts the reason.
                if (!onReceiveSslError(view, handler, error)) {
                    handler.cancel();// Android默认的处理方式
                    hasError = true;
                    toast(getSSLErrorMessage(error));
                }
            } else {
                // With checkSSL false, no toast is shown and hasError is not set here.
                super.onReceivedSslError(view, handler, error);
            }

        }
    }

    /**
     * Subclasses return true to let media play without a user gesture.
     */
    protected boolean canAutoPlayVideo() {
        return false;
    }

    /**
     * Subclass hook used only when checkSSL is true; it must call proceed or cancel on the handler
     * itself when returning true.
     */
    public boolean onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

    private int getCacheMode() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int cache = bundle.getInt(KEY_CACHE_MODE, -1);
            // Accepts -1 to 2 only; for example 3 (LOAD_CACHE_ONLY) or 5 falls back to -1
            // (LOAD_DEFAULT).
            if (cache >= -1 && cache <= 2) return cache;
        }
        return -1;
    }

    protected String getSSLErrorMessage(SslError error) {
        // A null error keeps the generic "SSL Certificate error." text; an unknown primary error
        // code gives "A generic error occurred".
        String message = "SSL Certificate error.";
        if (error != null) {
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }
        }
        return message;
    }
}
