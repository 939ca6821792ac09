/*
 * Shows a dialog at the bottom of the screen with three linked wheels over a WheelItem tree and
 * reports the selected value of each level. setData loads the top level. A change on any wheel
 * rebuilds that wheel's list. initFirstWheelData calls initSecondWheelData, which calls
 * initThirdWheelData, so every level below the changed one restarts at its first entry. The
 * selected and wheelChecked list fields are the state these methods keep in step, and both buttons
 * dismiss the dialog before notifying the OnWheelClickListener.
 */
package com.lanlevan.baixiniu.ui.widget.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.cache.WheelData;
import com.lanlevan.baixiniu.ui.widget.wheel.adapters.ArrayWheelAdapter;
import com.lanlevan.module.dialog.DTDialog;

import java.util.ArrayList;

/**
 * wheel轮子控制器
 */

public class WheelPickerThree<T extends WheelData<T>> extends DTDialog implements OnWheelChangedListener, View.OnClickListener {

    //轮子view
    private WheelView wheelViewFirst, wheelViewSecond, wheelViewThird;

    //wheel回调
    private OnWheelClickListener<T> onWheelClickListener;

    /**
     * Values reported on confirm; a level with no data is null.
     */
    private T selectedFirst, selectedSecond, selectedThird;

    public WheelPickerThree(Context context) {
        super(context);

        setWidthPercentage(1f);
        setGravity(Gravity.BOTTOM);

        // The layout must be set before the lookups below, which search it.
        setView(View.inflate(context, R.layout.pop_citypicker, null));

        wheelViewFirst = (WheelView) findViewById(R.id.id_province);
        wheelViewSecond = (WheelView) findViewById(R.id.id_city);
        wheelViewThird = (WheelView) findViewById(R.id.id_district);

        wheelViewFirst.addChangingListener(this);
        wheelViewSecond.addChangingListener(this);
        wheelViewThird.addChangingListener(this);

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * 设置WheelView的数量
     *
     * @param wheelCount
     * @return
     */
    public WheelPickerThree<T> setWheelCount(int wheelCount) {
        // Cases fall through on purpose: 1 hides the second and third wheels, 2 hides only the
        // third, and 3 or any other value hides nothing. Hidden wheels still get data, and their
        // selections are still reported.
        switch (wheelCount) {
            case 1:
                wheelViewSecond.setVisibility(View.GONE);
            case 2:
                wheelViewThird.setVisibility(View.GONE);
            case 3:
            default:
                break;
        }
        return this;
    }

    /**
     * 设置是否显示第三个Wheel
     *
     * @param isShow
     * @return
     */
    public WheelPickerThree<T> setShowThirdWheel(boolean isShow) {
        // Only visibility changes; selectedThird is still computed and passed on confirm.
        wheelViewThird.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置wheel监听
     *
     * @param wheelClickListener
     * @return
     */
    public WheelPickerThree<T> setOnWheelClickListener(OnWheelClickListener<T> wheelClickListener) {
        onWheelClickListener = wheelClickListener;
        return this;
    }

    /**
     * 设置wheel列表数据
     *
     * @param wheelListData
     * @return
     */
    public WheelPickerThree<T> setData(ArrayList<WheelItem<T>> wheelListData) {
        // A null list is ignored and keeps earlier data; otherwise every level starts from its
        // first entry.
        if (wheelListData != null) {
            this.wheelListData = wheelListData;
            initFirstWheelData(0);
        }

        return this;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A change on the first or second wheel rebuilds the wheels beneath it; a change on the
        // third only updates selectedThird and reloads its own list.
        if (wheel == wheelViewFirst) {
            initFirstWheelData(wheel.getCurrentItem());
        } else if (wheel == wheelViewSecond) {
            initSecondWheelData(wheel.getCurrentItem());
        } else if (wheel == wheelViewThird) {
            initThirdWheelData(wheel.getCurrentItem());
        }
    }

    /**
     * //当第一个 wheelview 变化时
     *
     * @param index
     */
    private void initFirstWheelData(int index) {
        // Records the top-level value at index and reloads the first wheel. That node's children
        // then become the second level, which starts at 0. A null or empty tree leaves everything
        // unchanged.
        if (wheelListData != null && !wheelListData.isEmpty()) {
            ArrayList<T> provinceList = new ArrayList<>();
            for (int i = 0, size = wheelListData.size(); i < size; i++) {
                provinceList.add(wheelListData.get(i).getData());
            }
            if (index > provinceList.size()) {
                index = provinceList.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            selectedFirst = provinceList.get(index);
            initWheelData(wheelViewFirst, provinceList);
            //获取第二选中的列表
            wheelCheckedSecondList = wheelListData.get(index).getWheelChildren();
            //初始化第二个列表
            initSecondWheelData(0);
        }

    }

    /**
     * //当第二个 wheelview 变化时
     *
     * @param index
     */
    private ArrayList<WheelItem<T>> wheelCheckedSecondList;

    /**
     * Fills the second wheel from wheelCheckedSecondList and picks its entry at index; the chosen
     * node's children become wheelCheckedThirdList, and the third wheel restarts at 0.
     */
    private void initSecondWheelData(int index) {
        //判断是否需要清空第二个、第三个列表
        if (wheelCheckedSecondList == null || wheelCheckedSecondList.isEmpty()) {
            // No second level: both lower wheels are emptied and their selections set to null.
            initWheelData(wheelViewSecond, null);
            initWheelData(wheelViewThird, null);
            selectedSecond = null;
            selectedThird = null;
            return;
        }
        ArrayList<T> cityList = new ArrayList<>();
        for (int i = 0, size = wheelCheckedSecondList.size(); i < size; i++) {
            cityList.add(wheelCheckedSecondList.get(i).getData());
        }
        if (cityList.size() > 0) {
            initWheelData(wheelViewSecond, cityList);

            if (index > cityList.size()) {
                index = cityList.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            if (index < cityList.size()) {
                selectedSecond = cityList.get(index);
            }

            //获取第三级地点列表
            ArrayList<WheelItem<T>> listCounty = wheelCheckedSecondList.get(index).getWheelChildren();
            if (listCounty != null && listCounty.size() > 0) {
                if (index > listCounty.size()) {
                    index = listCounty.size() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                if (index < listCounty.size()) {
                    wheelCheckedThirdList = listCounty;
                    //初始化第三个wheelview的列表
                    initThirdWheelData(0);
                }
            } else {
                // The chosen second-level node has no children, so the third wheel is emptied and
                // selectedThird is set to null.
                wheelCheckedThirdList = null;
                initThirdWheelData(0);
            }
        }
    }

    /**
     * //当第三个 wheelview 变化时
     *
     * @param index
     */
    private ArrayList<WheelItem<T>> wheelCheckedThirdList;

    /**
     * Loads the third level and records its entry at index; with no third-level list the wheel is
     * emptied and selectedThird is null.
     */
    private void initThirdWheelData(int index) {
        //判断是否需要清空三级列表
        if (wheelCheckedThirdList == null || wheelCheckedThirdList.isEmpty()) {
            initWheelData(wheelViewThird, null);
            selectedThird = null;
            return;
        }

        ArrayList<T> district_list = new ArrayList<>();
        for (int i = 0, size = wheelCheckedThirdList.size(); i < size; i++) {
            district_list.add(wheelCheckedThirdList.get(i).getData());
        }

        if (index > district_list.size()) {
            index = district_list.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }

        if (index < district_list.size()) {
            selectedThird = district_list.get(index);
        }

        initWheelData(wheelViewThird, district_list);
    }

    /**
     * 改变某个wheelView的数据列表
     *
     * @param wheelView
     * @param list
     */
    private void initWheelData(WheelView wheelView, ArrayList<T> list) {
        // Each call builds a new ArrayWheelAdapter over the values with the default city item
        // layout; a null or empty list calls clear instead. A null wheel is skipped.
        if (wheelView != null) {
            if (list != null && !list.isEmpty()) {
                ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<>(getContext(), list.toArray());
                adapter.setItemResource(R.layout.default_item_city);
                adapter.setItemTextResource(R.id.default_item_city_name_tv);
                wheelView.setViewAdapter(adapter);
            } else {
                wheelView.clear();
            }
        }
    }

    /**
     * Top level of the tree passed to setData; until then it is null, and initFirstWheelData does
     * nothing.
     */
    private ArrayList<WheelItem<T>> wheelListData;

    @Override
    public void onClick(View v) {
        // The dialog closes before either callback runs; confirm passes the current three
        // selections, any of which may be null.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (onWheelClickListener != null) {
                    onWheelClickListener.onCancel();
                }
                break;
            case R.id.tv_confirm:
                if (onWheelClickListener != null) {
                    onWheelClickListener.onSelected(selectedFirst, selectedSecond, selectedThird);
                }
                break;
        }
    }
}
