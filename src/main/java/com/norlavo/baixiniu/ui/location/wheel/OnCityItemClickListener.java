/*
 * Callback that CityPickerView invokes with the selections when the user confirms.
 */
package com.norlavo.baixiniu.ui.location.wheel;

import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;

/**
 * 地区选择的确认回调; 没有下一级数据时对应参数为 null
 */
public interface OnCityItemClickListener {

    /**
     * Any argument can be null when that level's list was empty or had no item at the wheel's
     * index.
     */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);
}
