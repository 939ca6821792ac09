/*
 * Hosts either the local house list or an empty page and swaps between them. The list reports an
 * empty page through EmptyCallback, and this fragment then replaces it with FragmentEmpty; a newly
 * added House brings the list back. Both child fragments are created once and reused, and the
 * change callback is registered in initViews and removed in onDestroy.
 */
package com.norlavo.baixiniu.ui.project.data.local;

import android.graphics.Color;
import android.view.MotionEvent;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.db.HouseDataListChangeCallback;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.lanlevan.module.app.FragmentManagerFragment;

public class FragmentNativeManager extends FragmentManagerFragment
        implements
        HouseDataListChangeCallback, EmptyCallback {

    FragmentNativeList fragmentNativeList;
    FragmentEmpty fragmentEmpty;

    @Override
    public void initViews() {
        super.initViews();

        HouseNativeManager.getInstance().addListChangeCallback(this);

        // With refresh true, a list that is already shown has its data reloaded.
        loadFragmentNativeList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseNativeManager.getInstance().removeListChangeCallback(this);
    }

    @Override
    public void onHouseAdded(House dataInfo) {
        loadFragmentNativeList(false);
    }

    @Override
    public void onHouseUpdate(House dataInfo) {

    }

    @Override
    public void onHouseDel(House del) {

    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    /**
     * Built once with the grey background, image and text for the empty local list, and swapped in
     * only when it is not already added.
     */
    private void loadFragmentEmpty() {
        if (null == fragmentEmpty) {
            fragmentEmpty = new FragmentEmpty();
            fragmentEmpty.setBackgroundColor(Color.parseColor("#EEEEEE"));
            fragmentEmpty.setEmptyImageResId(R.mipmap.project_upload_empty);
            fragmentEmpty.setEmptyText(R.string.project_empty_local);
        }
        if (!fragmentEmpty.isAdded()) {
            replaceFragment(fragmentEmpty);
        }
    }

    /**
     * Creates the list once and makes this fragment its empty callback. If the list is not added
     * it replaces the current child; otherwise it reloads only when refresh is true.
     */
    private void loadFragmentNativeList(boolean refresh) {
        if (null == fragmentNativeList) {
            fragmentNativeList = new FragmentNativeList();
            fragmentNativeList.setEmptyCallback(this);
        }
        if (!fragmentNativeList.isAdded()) {
            replaceFragment(fragmentNativeList);
        } else if (refresh) {
            fragmentNativeList.loadNativeDataList();
        }
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        if (null != fragmentNativeList) {
            fragmentNativeList.dispatchTouchEvent(ev);
        }
    }
}
