/*
 * Hosts the bill detail list and replaces it with an empty-state page when the list reports,
 * through onPageEmpty, that it has nothing to show. Each child fragment is created lazily, at most
 * once, and then reused.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.graphics.Color;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.FragmentManagerFragment;

public class FragmentBillManager extends FragmentManagerFragment implements EmptyCallback {

	FragmentEmpty fragmentEmpty;
	FragmentBillDetail fragmentBillDetail;

	@Override
	public void initViews() {
		// Passing false means the first display only attaches the list, without forcing an extra
		// refresh.
		loadFragmentNativeList(false);
	}

	private void loadFragmentEmpty() {
		if (fragmentEmpty == null) {
			fragmentEmpty = new FragmentEmpty();
			fragmentEmpty.setBackgroundColor(Color.parseColor("#EEEEEE"));
			fragmentEmpty.setEmptyImageResId(R.mipmap.brokerage_empty);
			fragmentEmpty.setEmptyText(R.string.brokerage_detail_empty);
		}
		// The isAdded check keeps an empty page that is already shown from being replaced again.
		if (!fragmentEmpty.isAdded()) {
			replaceFragment(fragmentEmpty);
		}
	}

	private void loadFragmentNativeList(boolean notifyChange) {
		if (fragmentBillDetail == null) {
			fragmentBillDetail = new FragmentBillDetail();
			fragmentBillDetail.setEmptyCallback(this);
		}
		// If the list is already attached and notifyChange is true, it is refreshed in place
		// instead of being re-added.
		if (!fragmentBillDetail.isAdded()) {
			replaceFragment(fragmentBillDetail);
		} else {
			if (notifyChange) {
				fragmentBillDetail.startRefresh();
			}
		}
	}

	@Override
	public void onPageEmpty() {
		loadFragmentEmpty();
	}
}
