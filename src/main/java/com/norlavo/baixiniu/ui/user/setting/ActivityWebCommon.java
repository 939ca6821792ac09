/*
 * Hosts a single web fragment whose title, URL and progress option come from the launch intent's
 * extras. initViews sets the title and passes the whole extras bundle as arguments to a
 * FragmentWebSupport with a BxnJsBridge attached. A close icon in the prior back arrow slot
 * finishes the activity. Activity results are forwarded to the share API, and the fragment's web
 * cache is cleared on destroy.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.ui.common.FragmentWebView;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * 功能描述：通用网页界面
 */

public class ActivityWebCommon extends ActivityWithOneActiveFragment {

	/**
	 * Callers put these keys in the launch intent, and the fragment reads the URL and progress
	 * option from the same bundle.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "Url";
	public static final String KEY_SHOW_PROGRESS = "showProgress";


	private Bundle bundleWeb;
	private FragmentWebView fragmentWebView;

	@Override
	public View getViewContent(LayoutInflater inflater, ViewGroup parentView, boolean inflateParent) {
		return inflater.inflate(R.layout.activity_web_help, parentView, inflateParent);
	}

	@Override
	public void initViews() {
		getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
		toggleBottomLineVisible(false);
		Intent it = getIntent();
		// Without an intent no fragment is created, and fragmentWebView stays null, which
		// onDestroy checks for.
		if(it != null){
			bundleWeb = it.getExtras();
			if(bundleWeb == null){
				// An empty bundle keeps setArguments non-null, and getString then gives a null
				// title.
				bundleWeb = new Bundle();
			}
			setTitle(bundleWeb.getString(KEY_TITLE));
			loadWebFragment();
		}
	}


	protected void loadWebFragment(){
		fragmentWebView =  new FragmentWebSupport();
		fragmentWebView.setArguments(bundleWeb);
		// The bridge gets the fragment it works with and is set before the fragment is attached.
		fragmentWebView.setJsBridge(new BxnJsBridge(fragmentWebView));
		replaceFragment(fragmentWebView, R.id.webFrame);
	}

	@Override
	public boolean configPriorBackArrowVisible(DTMenuItem priorBackArrow) {
		// Returning true shows the arrow, drawn with the close icon.
		priorBackArrow.setImageResource(R.mipmap.title_close);
		return true;
	}

	@Override
	protected void onPriorBackArrowClicked(DTMenuItem priorBackArrow) {
		super.onPriorBackArrowClicked(priorBackArrow);
		// finish runs after the base handling and closes the whole page.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding results after super lets the share API get the outcome of share screens
		// started from the page.
		super.onActivityResult(requestCode, resultCode, data);
		// 分享结果回调
		DTShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if(fragmentWebView != null){
			// Clearing the cache before super.onDestroy happens while the fragment is still held.
			fragmentWebView.clearCache(true);
		}
		super.onDestroy();
	}
}
