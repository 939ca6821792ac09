/*
 * Hosts one fragment slot (R.id.fragment) for the group-creation screen. initViews sets a bold
 * title and loads a FragmentGroupManager. When that fragment calls back through onPageEmpty, the
 * slot is replaced by a FragmentEmpty with the group-empty text, image and create button. The
 * activity is the callback of both fragments, so the empty page's action button also lands here,
 * where it only shows a toast.
 */
package com.lanlevan.baixiniu.ui.user.setting.group;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.FragmentEmpty;
import com.lanlevan.baixiniu.ui.project.data.EmptyActionCallback;
import com.lanlevan.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

public class ActivityCreateGroup extends ActivityWithOneActiveFragment implements EmptyActionCallback, EmptyCallback {
    private FragmentEmpty fragmentEmpty;
    private FragmentGroupManager fragmentGroupManager;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean b) {
        return inflater.inflate(R.layout.activity_setting_group_create, viewGroup, b);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_group_create_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        loadGroupManagerFragment();
    }

    @Override
    public boolean containFragment() {
        return true;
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
        // Each fragment is created and wired to this activity once, then reused. The isAdded check
        // stops a second replace of a fragment already in the slot.
        if (fragmentGroupManager == null) {
            fragmentGroupManager = new FragmentGroupManager();
            fragmentGroupManager.setEmptyCallback(this);
        }
        if (!fragmentGroupManager.isAdded()) {
            replaceFragment(fragmentGroupManager, R.id.fragment);
        }
    }

    private void loadFragmentEmpty() {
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
