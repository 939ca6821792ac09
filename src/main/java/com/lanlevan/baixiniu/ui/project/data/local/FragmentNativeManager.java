/*
 * Holds either the local project list or an empty page and switches between them with
 * replaceFragment. The list fragment reports emptiness through EmptyCallback, which swaps in the
 * empty page. A house added in HouseNativeManager swaps the list back in.
 */
package com.lanlevan.baixiniu.ui.project.data.local;

import android.graphics.Color;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.FragmentEmpty;
import com.lanlevan.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.db.HouseDataListChangeCallback;
import com.lanlevan.baixiniu.ui.project.house.db.HouseNativeManager;
import com.lanlevan.module.app.FragmentManagerFragment;

public class FragmentNativeManager extends FragmentManagerFragment implements
        HouseDataListChangeCallback,EmptyCallback{
    FragmentNativeList fragmentNativeList;
    FragmentEmpty fragmentEmpty;
    @Override
    public void initViews() {
        super.initViews();
        HouseNativeManager.getInstance().addListChangeCallback(this);
        loadFragmentNativeList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseNativeManager.getInstance().removeListChangeCallback(this);
    }


    private void loadFragmentEmpty() {
        // The empty page is built once and reused. replaceFragment runs only when the page is not
        // already added, so repeated empty reports change nothing.
        if (fragmentEmpty == null) {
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
     * With update true, a list that is already added reloads from the store. A list that is not
     * added is put back with replaceFragment instead.
     */
    private void loadFragmentNativeList(boolean update) {
        if (fragmentNativeList == null) {
            fragmentNativeList = new FragmentNativeList();
            fragmentNativeList.setEmptyCallback(this);
        }

        if (!fragmentNativeList.isAdded()) {
            replaceFragment(fragmentNativeList);
        }else {
            if (update) {
                fragmentNativeList.loadNativeDataList();
            }
        }
    }

    @Override
    public void onPageEmpty() {
        loadFragmentEmpty();
    }

    //FragmentNativeList 更新消息处理：若有数据则显示列表，否则为空列表
    @Override
    public void onHouseAdded(House item) {
        // This passes false because, when the list is already showing, its own onHouseAdded
        // inserts the row, so no reload is needed.
        loadFragmentNativeList(false);
    }
    @Override
    public void onHouseUpdate(House item) {}
    @Override
    public void onHouseDel(House item) {}
}
