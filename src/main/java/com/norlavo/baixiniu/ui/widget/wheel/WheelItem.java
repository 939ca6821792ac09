/*
 * Tree node that holds one WheelData value and the child nodes built from its getChild() list,
 * used as the source for cascading wheels.
 */
package com.norlavo.baixiniu.ui.widget.wheel;

import com.norlavo.baixiniu.app.cache.WheelData;

import java.util.ArrayList;

public class WheelItem<T extends WheelData<T>> {

    private T data;

    private ArrayList<WheelItem<T>> wheelChildren;

    public ArrayList<WheelItem<T>> getWheelChildren() {
        return wheelChildren;
    }

    public void setWheelChildren(ArrayList<WheelItem<T>> wheelChildren) {
        this.wheelChildren = wheelChildren;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Builds one node per element and recurses into each element's children. A node's children
     * stay null when getChild() is null or empty, and a null or empty input yields an empty list.
     * The method uses no instance state.
     */
    public ArrayList<WheelItem<T>> getWheelItemArrayList(ArrayList<T> tArrayList){

        ArrayList<WheelItem<T>> wheelItems = new ArrayList<WheelItem<T>>();

        if (tArrayList == null || tArrayList.isEmpty()) return wheelItems;

        WheelItem<T> item;

        for (T t:tArrayList) {

            item = new WheelItem<T>();

            // The getChild() result is cast to ArrayList, so it must be an ArrayList or null.
            ArrayList<T> subTArrayList = (ArrayList<T>) t.getChild();
            if (subTArrayList != null && !subTArrayList.isEmpty()){
                item.setWheelChildren(getWheelItemArrayList(subTArrayList));
            }

            item.setData(t);

            wheelItems.add(item);
        }

        return wheelItems;
    }

}
