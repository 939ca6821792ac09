/*
 * Sets up the inherited recycler list, then at once reports the list as empty.
 */
package com.lanlevan.baixiniu.ui.user.setting.group;

import com.lanlevan.baixiniu.ui.project.data.FragmentWithRecycleView;

public class FragmentGroupManager extends FragmentWithRecycleView {



    @Override
    public void initViews() {
        super.initViews();

        notifyListEmpty();
    }

}
