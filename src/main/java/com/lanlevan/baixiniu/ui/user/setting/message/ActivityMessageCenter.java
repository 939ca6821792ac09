/*
 * Hosts one fragment slot (R.id.fragment) for the message center. initViews sets a bold title and
 * loads a FragmentMessageCenter that reports back through this activity's EmptyCallback. When
 * onPageEmpty fires, the slot is replaced by a FragmentEmpty showing the message-empty text and
 * image. No action button or action callback is set on it.
 */
package com.lanlevan.baixiniu.ui.user.setting.message;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.FragmentEmpty;
import com.lanlevan.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;

public class ActivityMessageCenter extends ActivityWithOneActiveFragment implements EmptyCallback {
    private FragmentEmpty fragmentEmpty;
    private FragmentMessageCenter fragmentMessageCenter;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean b) {
        return inflater.inflate(R.layout.activity_message_center, viewGroup, b);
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
        // Fragments are built once and reused. replaceFragment runs only when the fragment is not
        // already added, so repeated calls do not stack or reload it.
        if (fragmentMessageCenter == null) {
            fragmentMessageCenter = new FragmentMessageCenter();
            fragmentMessageCenter.setEmptyCallback(this);
        }
        if (!fragmentMessageCenter.isAdded()) {
            replaceFragment(fragmentMessageCenter, R.id.fragment);
        }
    }

    private void loadFragmentEmpty() {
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
