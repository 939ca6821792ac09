/*
 * Hosts the message center in the R.id.fragment container, starting with FragmentMessageCenter and
 * handing itself over as its empty callback. When onPageEmpty fires, it swaps in a FragmentEmpty
 * showing the message-center empty text and image, with no action button or action callback. Both
 * fragments are created on first need and reused afterwards. replaceFragment runs only when the
 * target fragment is not already added.
 */
package com.norlavo.baixiniu.ui.user.setting.message;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

public class ActivityMessageCenter extends ActivityWithOneActiveFragment implements EmptyCallback {
    private FragmentEmpty fragmentEmpty;
    private FragmentMessageCenter fragmentMessageCenter;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_message_center, parent, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_message_list_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);


        loadFragmentMessageCenter();
    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    private void loadFragmentMessageCenter() {
        // The callback is set only at creation, so the reused fragment keeps reporting to this
        // activity.
        if (fragmentMessageCenter == null) {
            fragmentMessageCenter = new FragmentMessageCenter();
            fragmentMessageCenter.setEmptyCallback(this);
        }
        if (!fragmentMessageCenter.isAdded()) {
            replaceFragment(fragmentMessageCenter, R.id.fragment);
        }
    }
    private void loadFragmentEmpty() {
        // Only text and image are set, so this empty page has no action button wiring.
        if (fragmentEmpty == null) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setEmptyText(R.string.message_center_empty);
            fragmentEmpty.setEmptyImageResId(R.mipmap.message_center_empty);
        }
        if (!fragmentEmpty.isAdded()) {
            replaceFragment(fragmentEmpty, R.id.fragment);
        }
    }
}
