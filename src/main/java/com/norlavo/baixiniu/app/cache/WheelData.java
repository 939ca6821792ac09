package com.norlavo.baixiniu.app.cache;

import java.util.List;

/**
 * 滚轮选择器的一项: 显示内容为 toString(), 下一级为 getChild()
 */
public interface WheelData<T> {

	/** 下一级数据, 没有时为 null */
	List<T> getChild();

	/** 选中后交给回调的数据 */
	T getData();
}
