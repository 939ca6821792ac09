/*
 * Full-width, bottom-anchored dialog with three cascading wheels fed from a WheelItem tree.
 * setData fills the first wheel. A change on any wheel rebuilds that wheel and the wheels below it
 * through initFirstWheelData, initSecondWheelData and initThirdWheelData, and the lower wheels are
 * reset to index 0. Each rebuild stores the value under the wheel's current index in
 * selectedFirst, selectedSecond or selectedThird, which the confirm button hands to the listener.
 * Both buttons dismiss the dialog before calling back.
 */
package com.norlavo.baixiniu.ui.widget.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.cache.WheelData;
import com.norlavo.baixiniu.ui.widget.wheel.adapters.ArrayWheelAdapter;
import com.lanlevan.module.dialog.DTDialog;

import java.util.ArrayList;

/**
 * 滚轮选择器
 *
 * T extends WheelData
 */
public class WheelPickerThree<T extends WheelData<T>> extends DTDialog implements  OnWheelChangedListener, View.OnClickListener{

    private WheelView wheelViewFirst;

    private WheelView wheelViewSecond;

    private WheelView wheelViewThird;

    /**
     * Root nodes; the first wheel shows their data.
     */
    private ArrayList<WheelItem<T>> wheelListData;

    /**
     * Children of the node chosen on the first wheel, which feed the second wheel; null when that
     * node has none.
     */
    private ArrayList<WheelItem<T>> wheelCheckedSecondList;

    /**
     * Children of the node chosen on the second wheel, which feed the third wheel, or null.
     */
    private ArrayList<WheelItem<T>> wheelCheckedThirdList;

    /**
     * Values under each wheel's current index, reported on confirm; the second and third become
     * null when their level has no data.
     */
    private T selectedFirst;

    private T selectedSecond;

    private T selectedThird;

    private OnWheelClickListener<T> onWheelClickListener;

    public WheelPickerThree(Context context) {
        super(context);

        setWidthPercentage(1f);
        setGravity(Gravity.BOTTOM);

        View contentView = View.inflate(context, R.layout.pop_citypicker, null);
        setView(contentView);

        wheelViewFirst = (WheelView) findViewById(R.id.id_province);

        wheelViewSecond = (WheelView) findViewById(R.id.id_city);

        wheelViewThird = (WheelView) findViewById(R.id.id_district);

        // All three wheels report to onChanged, which picks the rebuild by comparing the wheel's
        // identity.
        wheelViewFirst.addChangingListener(this);
        wheelViewSecond.addChangingListener(this);
        wheelViewThird.addChangingListener(this);

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    public WheelPickerThree<T> setWheelCount(int count) {
        // Case 1 falls through into case 2, so count 1 hides the second and third wheels and count
        // 2 hides only the third; other counts change nothing. Hidden wheels are still filled and
        // still set their selections.
        switch (count) {
            case 1:
                wheelViewSecond.setVisibility(View.GONE);
            case 2:
                wheelViewThird.setVisibility(View.GONE);
                break;
        }
        return this;
    }

    public WheelPickerThree<T> setShowThirdWheel(boolean show) {
        wheelViewThird.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

   public WheelPickerThree<T> setOnWheelClickListener(OnWheelClickListener<T> onWheelClickListener){
       this.onWheelClickListener = onWheelClickListener;
       return this;
   }

    public WheelPickerThree<T> setData(ArrayList<WheelItem<T>> wheelItemArrayList){

        // A null list is ignored and the earlier data is kept; otherwise all wheels are rebuilt at
        // once.
        if (wheelItemArrayList != null){
            this.wheelListData = wheelItemArrayList;
            initFirstWheelData();
        }
        return this;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        if (wheel == wheelViewFirst) {
            initFirstWheelData();
        } else if (wheel == wheelViewSecond) {
            initSecondWheelData();
        } else if (wheel == wheelViewThird) {
            initThirdWheelData();
        }
    }

    private void initFirstWheelData() {

        int currentItem = wheelViewFirst.getCurrentItem();

        if (wheelListData == null || wheelListData.isEmpty()) return;

        ArrayList<T> arrayListFirst = new ArrayList<T>();

        for (WheelItem<T> wheelItem:wheelListData) {
            arrayListFirst.add(wheelItem.getData());
        }

        // The index is clamped into the root list: with 3 roots, index 5 becomes 2 and -1 becomes
        // 0.
        if (currentItem >= arrayListFirst.size()) currentItem = arrayListFirst.size() - 1;

        if (currentItem < 0) currentItem = 0;

        selectedFirst = arrayListFirst.get(currentItem);

        initWheelData(wheelViewFirst, arrayListFirst);

        wheelCheckedSecondList = wheelListData.get(currentItem).getWheelChildren();

        // The lower wheels go back to their first item because their lists are replaced by the new
        // branch.
        wheelViewSecond.setCurrentItem(0);
        wheelViewThird.setCurrentItem(0);

        initSecondWheelData();

    }

    private void initSecondWheelData() {

        // An empty branch clears both lower wheels and nulls their selections, so confirm reports
        // null for those levels.
        if (wheelCheckedSecondList == null || wheelCheckedSecondList.isEmpty()){
            initWheelData(wheelViewSecond, null);
            initWheelData(wheelViewThird, null);
            selectedSecond = null;
            selectedThird = null;
            return;
        }

        int currentItem = wheelViewSecond.getCurrentItem();

        ArrayList<T> arrayListSecond = new ArrayList<T>();

        for (WheelItem<T> wheelItem:wheelCheckedSecondList) {
            arrayListSecond.add(wheelItem.getData());
        }

        if (arrayListSecond.size() <= 0) return;

        initWheelData(wheelViewSecond, arrayListSecond);

        // These checks clamp the index into the list: with 4 items, index 4 becomes 3 and -1
        // becomes 0.
        if (currentItem > arrayListSecond.size()) currentItem = arrayListSecond.size() - 1;

        if (currentItem >= wheelCheckedSecondList.size()) currentItem = wheelCheckedSecondList.size() - 1;

        if (currentItem < 0) currentItem = 0;

        if (currentItem< arrayListSecond.size()) {
            selectedSecond = arrayListSecond.get(currentItem);
        }

        // The children of the chosen second-level node become the third wheel's source.
        ArrayList<WheelItem<T>> wheelSecondItemArrayList = wheelCheckedSecondList.get(currentItem).getWheelChildren();

        // No deeper level: the third wheel is cleared.
        if (wheelSecondItemArrayList == null || wheelSecondItemArrayList.size() <= 0) {
            wheelCheckedThirdList = null;
            selectedThird = null;
            initWheelData(wheelViewThird, null);
            return;
        }

        if (currentItem >= wheelSecondItemArrayList.size()) currentItem = wheelSecondItemArrayList.size() - 1;

        if (currentItem < 0) currentItem = 0;

        if (currentItem < wheelSecondItemArrayList.size()) {
            // The new branch is stored and the third wheel is reset to index 0 before it is
            // rebuilt.
            wheelCheckedThirdList = wheelSecondItemArrayList;
            wheelViewThird.setCurrentItem(0);
            initThirdWheelData();
        }

    }

    private void initThirdWheelData() {

        int currentItem = wheelViewThird.getCurrentItem();

        // With no third level the wheel is only cleared, and selectedThird is not changed here.
        if (wheelCheckedThirdList == null || wheelCheckedThirdList.isEmpty()) {
            initWheelData(wheelViewThird, null);
            return;
        }

        ArrayList<T> arrayListThird = new ArrayList<T>();

        for (WheelItem<T> wheelItem:wheelCheckedThirdList) {
            arrayListThird.add(wheelItem.getData());
        }

        if (currentItem > arrayListThird.size()) currentItem = arrayListThird.size() - 1;

        if (currentItem<0) currentItem = 0;

        if (currentItem < arrayListThird.size()){
            selectedThird = arrayListThird.get(currentItem);
        }

        // The adapter is rebuilt from the collected values on every call.
        initWheelData(wheelViewThird, arrayListThird);
    }

    /**
     * Shows the values through an ArrayWheelAdapter using the city item layout. A null or empty
     * list clears the wheel, and a null wheel is ignored.
     */
    private void initWheelData(WheelView wheelView, ArrayList<T> data) {
        if (wheelView == null) return;
        ArrayWheelAdapter<Object> wheelAdapter;
        if (data != null && !data.isEmpty()) {
            wheelAdapter = new ArrayWheelAdapter<Object>(getContext(), data.toArray());
            wheelAdapter.setItemResource(R.layout.default_item_city);
            wheelAdapter.setItemTextResource(R.id.default_item_city_name_tv);
            wheelView.setViewAdapter(wheelAdapter);
        } else {
            wheelView.clear();
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed for any clicked view before the listener is called.
        dismiss();

        switch (v.getId()) {
            case R.id.tv_confirm: {
                if (onWheelClickListener != null) {
                    // Entries are null for levels without data, and all three are null if setData
                    // was never given a list.
                    onWheelClickListener.onSelected(selectedFirst, selectedSecond, selectedThird);
                }
            }
                break;
            case R.id.tv_cancel: {
                if (onWheelClickListener != null) {
                    onWheelClickListener.onCancel();
                }
            }
                break;
        }
    }

}
