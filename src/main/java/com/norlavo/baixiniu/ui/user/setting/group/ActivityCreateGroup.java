/*
 * Hosts a group screen that shows one fragment at a time in the R.id.fragment container, starting
 * with FragmentGroupManager. When that fragment calls onPageEmpty, the activity swaps in a
 * FragmentEmpty set up with the group-empty text, image and a create button. Pressing that button
 * only shows a "not yet open" toast. Each fragment is built once on first need and then reused,
 * and replaceFragment is skipped while that fragment is already added.
 */
package com.norlavo.baixiniu.ui.user.setting.group;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyActionCallback;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

public class ActivityCreateGroup extends ActivityWithOneActiveFragment implements EmptyActionCallback, EmptyCallback {

    private FragmentGroupManager fragmentGroupManager;
    private FragmentEmpty fragmentEmpty;

    @Override
    public boolean containFragment() {
        return true;
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_setting_group_create, parent, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_group_create_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);


        loadGroupManagerFragment();
    }

    @Override
    public void onActionButtonClicked() {
        toast("暂未开放,敬请期待");
    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    private void loadGroupManagerFragment() {
        // Created only once, so repeated loads reuse the same instance and its empty-callback
        // wiring.
        if (fragmentGroupManager == null) {
            fragmentGroupManager = new FragmentGroupManager();
            fragmentGroupManager.setEmptyCallback(this);
        }
        // Skipping when already added avoids replacing the container with the fragment it already
        // holds.
        if (!fragmentGroupManager.isAdded()) {
            replaceFragment(fragmentGroupManager, R.id.fragment);
        }
    }

    private void loadFragmentEmpty() {
        // The empty page is set up on first use only; later onPageEmpty calls reuse it.
        if (fragmentEmpty == null) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setEmptyText(R.string.group_empty);
            fragmentEmpty.setEmptyImageResId(R.mipmap.grop_empty);
            fragmentEmpty.setActionButtonText(R.string.group_create);
            fragmentEmpty.setEmptyActionCallback(this);
        }
        if (!fragmentEmpty.isAdded()) {
            replaceFragment(fragmentEmpty, R.id.fragment);
        }
    }
}
