/*
 * Shows the bill details screen by hosting one FragmentBillManager in R.id.frameLayout of the
 * fragment_brokerage_bill_detail layout, under a bold title set in initViews.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.graphics.Typeface;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

/**
 * 账单详情
 */

public class ActivityBillDetail extends ActivityWithOneActiveFragment {
    private FragmentBillManager fragmentBillManager;

    @Override
    public void initViews() {
        setTitle(R.string.brokerage_mine_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        // The fragment is kept in a field, but nothing else in this class reads it after it is
        // installed.
        fragmentBillManager = new FragmentBillManager();
        replaceFragment(fragmentBillManager, R.id.frameLayout);
    }

    @Override
    public int getViewContentLayoutId() {
        return R.layout.fragment_brokerage_bill_detail;
    }
}
