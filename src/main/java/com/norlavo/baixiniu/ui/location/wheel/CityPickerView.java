/*
 * Bottom sheet dialog with three cascading wheels for province, city and district. init filters
 * the provinces and fills the first wheel. updateCities and updateDistricts then refill each lower
 * wheel from the current selection above it, and onChanged re-runs that cascade whenever the
 * province or city wheel moves. The three lists hold exactly what each wheel shows, and selected()
 * reads them by wheel index. On confirm, onClick reports the current selection of each wheel.
 */
package com.norlavo.baixiniu.ui.location.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.ui.widget.wheel.OnWheelChangedListener;
import com.norlavo.baixiniu.ui.widget.wheel.WheelView;
import com.norlavo.baixiniu.ui.widget.wheel.adapters.ArrayWheelAdapter;
import com.lanlevan.module.dialog.DTDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级滚轮选择框(底部弹出), 确认时把选中的省, 市, 区交给 {@link OnCityItemClickListener}
 */
public class CityPickerView extends DTDialog implements OnWheelChangedListener, View.OnClickListener {

    /**
     * Supplies the texts, wheel styling, cyclic flags and the Hong Kong/Macau/Taiwan filter.
     */
    private final CityConfig config;
    private final WheelView wheelProvince;
    private final WheelView wheelCity;
    private final WheelView wheelDistrict;

    /**
     * These lists must be replaced together with their wheel's data, since selected() indexes them
     * by the wheel's current item. They start empty, so a confirm before init reports three nulls.
     */
    private List<ProvinceBean> provinceList = new ArrayList<>();
    private List<CityBean> cityList = new ArrayList<>();
    private List<DistrictBean> districtList = new ArrayList<>();

    private OnCityItemClickListener onCityItemClickListener;

    public CityPickerView(Context context, CityConfig config) {
        super(context);
        this.config = config;
        setWidthPercentage(1f);
        setGravity(Gravity.BOTTOM);
        // The layout must be set before the findViewById calls below.
        setView(View.inflate(context, R.layout.pop_citypicker, null));

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // An empty config text keeps the layout's default label.
        if (!TextUtils.isEmpty(config.getTitle())) {
            tvTitle.setText(config.getTitle());
        }
        if (!TextUtils.isEmpty(config.getCancelText())) {
            tvCancel.setText(config.getCancelText());
        }
        if (!TextUtils.isEmpty(config.getConfirmText())) {
            tvConfirm.setText(config.getConfirmText());
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        wheelProvince = (WheelView) findViewById(R.id.id_province);
        wheelCity = (WheelView) findViewById(R.id.id_city);
        wheelDistrict = (WheelView) findViewById(R.id.id_district);
        setUpWheel(wheelProvince, config.isProvinceCyclic());
        setUpWheel(wheelCity, config.isCityCyclic());
        setUpWheel(wheelDistrict, config.isDistrictCyclic());
    }

    private void setUpWheel(WheelView wheelView, boolean cyclic) {
        wheelView.setVisibleItems(config.getVisibleItems());
        wheelView.setCyclic(cyclic);
        wheelView.setDrawShadows(config.isDrawShadows());
        wheelView.setLineColorStr(config.getLineColor());
        wheelView.setLineWidth(config.getLineHeigh());
        // Every wheel reports to onChanged, which tells the wheels apart by identity.
        wheelView.addChangingListener(this);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.onCityItemClickListener = listener;
    }

    /**
     * 设置省份数据(港澳台按设置过滤), 并显示第一个省的市和区
     */
    public void init(List<ProvinceBean> provinceBeanList) {
        // A fresh list is built, so the caller's list is never modified by the filter.
        provinceList = new ArrayList<>();
        for (ProvinceBean province : provinceBeanList) {
            if (config.isShowGAT() || !isGAT(province)) {
                provinceList.add(province);
            }
        }
        setWheelData(wheelProvince, provinceList);
        updateCities();
    }

    /** 港澳台: 行政区划代码 71(台湾), 81(香港), 82(澳门) 开头 */
    private static boolean isGAT(ProvinceBean province) {
        // Ids 71xxxx, 81xxxx and 82xxxx are all >= 710000. For example, 110000 is kept and 810000
        // is dropped unless isShowGAT is set.
        return province.getId() >= 710000;
    }

    private void setWheelData(WheelView wheelView, List<?> data) {
        // An empty level clears its wheel instead of installing an empty adapter.
        if (data.isEmpty()) {
            wheelView.clear();
            return;
        }
        ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<>(getContext(), data.toArray());
        adapter.setItemResource(R.layout.default_item_city);
        adapter.setItemTextResource(R.id.default_item_city_name_tv);
        wheelView.setViewAdapter(adapter);
        // Each refill resets the wheel to its first item.
        wheelView.setCurrentItem(0);
    }

    private void updateCities() {
        ProvinceBean province = selected(provinceList, wheelProvince);
        // A missing province or a null city list becomes an empty list, so the city wheel clears
        // and updateDistricts then clears the districts too.
        cityList = province == null || province.getCityList() == null ? new ArrayList<CityBean>() : province.getCityList();
        setWheelData(wheelCity, cityList);
        // Must run after the city wheel has its new data and index, because updateDistricts reads
        // that selection.
        updateDistricts();
    }

    private void updateDistricts() {
        CityBean city = selected(cityList, wheelCity);
        districtList = city == null || city.getDistrictList() == null ? new ArrayList<DistrictBean>() : city.getDistrictList();
        setWheelData(wheelDistrict, districtList);
    }

    private static <T> T selected(List<T> list, WheelView wheelView) {
        int index = wheelView.getCurrentItem();
        // Returns null for a negative or out-of-range index. For example, any index into an empty
        // list gives null.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelProvince) {
            updateCities();
        } else if (wheel == wheelCity) {
            // Moving the district wheel needs no refresh, since its value is only read on confirm.
            updateDistricts();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog, but only confirm reports a result. The wheels keep their
        // indexes after dismiss, so the selections read afterwards are still valid.
        dismiss();
        if (v.getId() == R.id.tv_confirm && onCityItemClickListener != null) {
            onCityItemClickListener.onSelected(selected(provinceList, wheelProvince),
                    selected(cityList, wheelCity), selected(districtList, wheelDistrict));
        }
    }
}
