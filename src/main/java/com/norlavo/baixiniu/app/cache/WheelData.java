package com.norlavo.baixiniu.app.cache;

import java.util.List;

/**
 * 滚轮选择器的数据: toString() 是滚轮上显示的文字, getChild() 是下一级滚轮的数据
 */
public interface WheelData<T> {

    /**
     * 下一级数据, 没有时返回 null
     */
    List<T> getChild();

    /**
     * 选中后交给回调的数据
     */
    T getData();
}
