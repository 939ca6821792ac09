/*
 * A list fragment with no data source that reports its list empty once base view setup finishes.
 */
package com.norlavo.baixiniu.ui.user.setting.group;

import com.norlavo.baixiniu.ui.widget.FragmentWithRecycleView;

public class FragmentGroupManager extends FragmentWithRecycleView {
    @Override
    public void initViews() {
        super.initViews();
        notifyListEmpty();
    }
}
