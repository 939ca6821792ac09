/*
 * Tree node that pairs a WheelData value with its child nodes; getWheelItemArrayList builds such a
 * tree from nested data lists.
 */
package com.lanlevan.baixiniu.ui.widget.wheel;

import com.lanlevan.baixiniu.app.cache.WheelData;

import java.util.ArrayList;

public class WheelItem<T extends WheelData<T>> {

    //孩子节点
    private ArrayList<WheelItem<T>> wheelChildren;

    private T data;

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
     * Recursively wraps each element together with its getChild() list, reading no state of this
     * node. Null or empty input yields an empty list, and leaves keep null children rather than an
     * empty list.
     */
    public ArrayList<WheelItem<T>> getWheelItemArrayList(ArrayList<T> list) {
        ArrayList<WheelItem<T>> localWheelChildren = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (T data : list) {
                WheelItem<T> wheelItem = new WheelItem<T>();
                ArrayList<T> localChild = data.getChild();
                if (null != localChild && !localChild.isEmpty()) {
                    wheelItem.setWheelChildren(getWheelItemArrayList(localChild));
                }
                wheelItem.setData(data);
                localWheelChildren.add(wheelItem);
            }
        }
        return localWheelChildren;
    }
}
