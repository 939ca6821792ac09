/*
 * Title-bar activity that hosts one current fragment and lets it handle back, title-bar menu
 * clicks and activity results before the activity does. replaceFragment stores the fragment and
 * commits a replace that allows state loss, but skips the transaction when the activity is
 * destroyed (API 17 and up) or finishing (older versions). In each handler, a true return from the
 * fragment stops the default handling.
 */
package com.lanlevan.module.app;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.IdRes;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;

public abstract class ActivityWithOneActiveFragment extends ActivityWithTitleBar {
    private final static String TAG = "ActivityWithOneActiveFragment";

    protected FragmentBase fragment;

    public void replaceFragment(FragmentBase fragment, @IdRes int id) {
        // Stored before the lifecycle check, so the field changes even when the transaction is
        // skipped.
        this.fragment = fragment;
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                LogUtil.e(TAG, "Activity " + " has been Destroyed !!!");
                return;
            }
        } else {
            if (isFinishing()) {
                LogUtil.e(TAG, "Activity " + " has been Destroyed !!!");
                return;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(id, this.fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onBackArrowClicked(DTMenuItem backArrow) {
        if (fragment == null || !fragment.onBackArrowCliked()) {
            super.onBackArrowClicked(backArrow);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        if (fragment == null || !fragment.onRightMenuItemClicked(item)) {
            super.onRightMenuItemClicked(item);
        }
    }

    @Override
    protected void onPriorRightMenuItemClicked(DTMenuItem priorItem) {
        if (fragment == null || !fragment.onPriorRightMenuItemClicked(priorItem)) {
            super.onPriorRightMenuItemClicked(priorItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes through the base class forwarding first, then to the current fragment if
        // it is attached.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean containFragment() {
        return true;
    }
}
