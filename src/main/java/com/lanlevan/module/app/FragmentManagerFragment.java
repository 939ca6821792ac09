/*
 * Hosts one child fragment at a time in its public_fragment_manager layout, swaps it through
 * replaceFragment, and forwards activity results to the child it installed last.
 */
package com.lanlevan.module.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.R;

public class FragmentManagerFragment extends FragmentBase {

    Fragment fragmentCur;

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_fragment_manager, null);
    }

    @Override
    public void initViews() {

    }


    public void replaceFragment(FragmentBase fragment) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Remembered so that onActivityResult can reach the current child.
        fragmentCur = fragment;
        // commitAllowingStateLoss lets the swap run even after state is saved, though the change
        // is lost if that saved state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child that is currently added receives the result.
        if(fragmentCur != null && fragmentCur.isAdded()) {
            fragmentCur.onActivityResult(requestCode, resultCode, data);
        }
    }
}
