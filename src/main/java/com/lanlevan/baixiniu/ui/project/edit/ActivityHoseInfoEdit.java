/*
 * Edits one House record on an Android screen. The House comes from the launching intent's
 * "extra_data" parcelable, or a new one is made, and its values fill the form. Region, decoration
 * grade and listing type are picked with wheel pickers, and a detailed location comes back from a
 * separate location screen. The picker callbacks and that screen's result write straight into the
 * shared `house` field. When the title bar's right item is tapped, the text fields are copied into
 * `house`, which is then validated, stored through HouseNativeManager and returned to the caller
 * under the same "extra_data" key.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.app.cache.BxnDataCache;
import com.lanlevan.baixiniu.app.cache.HouseTypeCache;
import com.lanlevan.baixiniu.net.location.Address;
import com.lanlevan.baixiniu.net.location.BxnLocationManager;
import com.lanlevan.baixiniu.net.location.CityBean;
import com.lanlevan.baixiniu.net.location.CityConfig;
import com.lanlevan.baixiniu.net.location.DistrictBean;
import com.lanlevan.baixiniu.net.location.ProvinceBean;
import com.lanlevan.baixiniu.ui.location.ActivityLocation;
import com.lanlevan.baixiniu.ui.location.wheel.CityPickerView;
import com.lanlevan.baixiniu.ui.location.wheel.OnCityItemClickListener;
import com.lanlevan.baixiniu.ui.project.house.Adornment;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.db.HouseNativeManager;
import com.lanlevan.baixiniu.ui.widget.WheelMenuView;
import com.lanlevan.baixiniu.ui.widget.autohint.SuffixEditText;
import com.lanlevan.baixiniu.ui.widget.wheel.OnWheelClickListener;
import com.lanlevan.baixiniu.ui.widget.wheel.WheelItem;
import com.lanlevan.baixiniu.ui.widget.wheel.WheelPickerThree;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.widget.DTMenuItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 项目编辑
 */
public class ActivityHoseInfoEdit extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Intent extra for the screen title; when it is absent or empty, initViews falls back to the
     * default "new" title string.
     */
    public static final String KEY_TITLE = "title";
    /**
     * Intent extra for the right menu item's label; when it is absent or empty,
     * configIsShowRightMemuItem uses the default "next" string.
     */
    public static final String KEY_ACTION = "action";
    /**
     * Request code for the location screen; onActivityResult only applies a result that carries
     * this code.
     */
    private static final int CODE_LOCATION = 100;

    /**
     * The record being edited. initViews assigns it before anything reads it and never leaves it
     * null, so the other methods dereference it without checks.
     */
    private House house;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_room_info, container, attachToRoot);
    }

    @Override
    public void initViews() {
        DTMenuItem item = getTitleMenuItem();
        TextView labelView = item.getLabelView();
        labelView.setTypeface(Typeface.DEFAULT_BOLD);

        // Title comes from KEY_TITLE; an empty string counts the same as a missing extra.
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.house_info_edit_new);
        } else {
            setTitle(title);
        }
        findViewById(R.id.viewLocation).setOnClickListener(this);
        TextView tvLocText = (TextView) findViewById(R.id.textViewLocation);
        tvLocText.setOnClickListener(this);
        // The detail field is handled as a plain TextView with a click handler. Tapping it opens
        // the location screen through onClick, the same as tapping viewLocation.
        TextView tvLocDetial = (TextView) findViewById(R.id.editTextLocationDetail);
        tvLocDetial.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the same "extra_data" key under which onRightMenuItemClicked returns the saved
            // house.
            house = intent.getParcelableExtra("extra_data");
        }
        // A caller that passes no house gets an empty one, so the screen then creates a new
        // record.
        if (house == null) {
            house = new House();
        }


        // Must run after `house` is assigned, because it reads every field from it.
        setHouseInfoToView();

        TextView adornmentText = (TextView) findViewById(R.id.textView_adornment);
        adornmentText.setOnClickListener(this);
        TextView houseTypeText = (TextView) findViewById(R.id.textView_type);
        houseTypeText.setOnClickListener(this);
    }

    /**
     * Always returns true, so the right item is always shown. Its text comes from KEY_ACTION,
     * styled with a fixed colour and 16sp.
     */
    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem item) {
        TextView labelView = item.getLabelView();
        Intent intent = getIntent();
        String action = intent.getStringExtra(KEY_ACTION);
        if (TextUtils.isEmpty(action)) {
            labelView.setText(R.string.house_info_edit_next);
        } else {
            labelView.setText(action);
        }
        labelView.setTextColor(Color.parseColor("#00E2C8"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return true;
    }

    /**
     * Order matters: the form is copied into `house` first, because checkHouseInfoPerfect reads
     * only `house`. Only a complete house is stored, returned with RESULT_OK and the screen
     * closed. Otherwise a toast is shown and the user stays, with the typed values already in
     * `house`.
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);
        saveViewInfoToHouse();
        if (checkHouseInfoPerfect()) {
            HouseNativeManager houseNativeManager = HouseNativeManager.getInstance();
            houseNativeManager.insertOrReplace(house);
            Intent intent = new Intent();
            intent.putExtra("extra_data", house);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Both the location row and the detail field open the map-based location screen. The region
     * text opens the province/city/district wheel instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewLocation:
            case R.id.editTextLocationDetail:
                startLocationMap();
                break;

            case R.id.textViewLocation:
                showLocationWellView();
                break;

            case R.id.textView_adornment:
                showAdornmentPop();
                break;

            case R.id.textView_type:
                showRoomTypeWell();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_LOCATION && resultCode == RESULT_OK) {
            Address address = data.getParcelableExtra("extra_data");
            setAddress(address);
        }
    }

    /**
     * 检查当前项目里信息是否完整
     *
     * @return true if it is.
     */
    private boolean checkHouseInfoPerfect() {
        // Checks fields in a fixed order and stops at the first gap, so only one error toast is
        // shown at a time. Listing type id 0 counts as unset. A price that was not numeric was
        // saved as "", so it fails here as well.
        if (TextUtils.isEmpty(house.getName())) {
            toast(R.string.house_info_edit_error_project_name);
            return false;
        } else {
            Address address = house.getAddress();
            if (address == null || address.getProvince() == null) {
                toast(R.string.house_info_edit_error_location);
                return false;
            } else if (TextUtils.isEmpty(address.getAddress())) {
                toast(R.string.house_info_edit_error_location_detail);
                return false;
            } else if (TextUtils.isEmpty(house.getComplex())) {
                toast(R.string.house_info_edit_error_community_name);
                return false;
            } else if (TextUtils.isEmpty(house.getUnitInfo())) {
                toast(R.string.house_info_edit_error_unit_info);
                return false;
            } else if (TextUtils.isEmpty(house.getFloor())) {
                toast(R.string.house_info_edit_error_floor_info);
                return false;
            } else if (TextUtils.isEmpty(house.getSizeInfo())) {
                toast(R.string.house_info_edit_error_size_info);
                return false;
            } else if (TextUtils.isEmpty(house.getPrice())) {
                toast(R.string.house_info_edit_error_price_sale);
                return false;
            } else if (house.getAdornment() == null) {
                toast(R.string.house_info_edit_error_decoration);
                return false;
            } else if (house.getListing_type_id() == 0) {
                toast(R.string.house_info_edit_error_type);
                return false;
            }
            return true;
        }
    }

    /**
     * 弹出地区选择菜单
     */
    private void showLocationWellView() {
        // The progress indicator stays up until BxnLocationManager calls onPrepared. The picker is
        // only initialised and shown once a non-null province list arrives; a null list gives a
        // failure toast.
        showProgress("");
        final CityConfig config = new CityConfig.Builder()
                .title(getString(R.string.location_choose))
                .cancelText(getString(R.string.location_cancel))
                .confirmText(getString(R.string.finish))
                .cityCyclic(false)
                .provinceCyclic(false)
                .districtCyclic(false)
                .setShowGAT(true)
                .build();

        final CityPickerView mCityPickerView = new CityPickerView(this, config);

        BxnLocationManager.getInstance().setOnPrepareCallback(new BxnLocationManager.OnPrepareCallback() {
            @Override
            public void onPrepared(List<ProvinceBean> provinceBeen) {
                hideProgress();
                if (provinceBeen != null) {
                    mCityPickerView.init(provinceBeen);
                    mCityPickerView.show();
                } else {
                    toast("数据加载失败");
                }
            }
        });

        // Writes the region label as name plus suffix for each non-null level. It then replaces
        // the house's Address with a new one holding only province, city and district. The detail
        // text is written back into it from the detail field by saveViewInfoToHouse.
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                StringBuilder sb = new StringBuilder();
                if (province != null) {
                    sb.append(province.getName());
                    sb.append(province.getSuffix());
                }
                if (city != null) {
                    sb.append(city.getName());
                    sb.append(city.getSuffix());
                }
                if (district != null) {
                    sb.append(district.getName());
                    sb.append(district.getSuffix());
                }
                TextView tvLoc = (TextView) findViewById(R.id.textViewLocation);
                tvLoc.setText(sb);
                tvLoc.setTextColor(Color.parseColor("#333333"));
                Address address = new Address();
                address.setProvince(province);
                address.setCity(city);
                address.setDistrict(district);
                house.setAddress(address);
            }
        });
    }

    /**
     * Shows cached house types on two wheels, with the third hidden. The label joins both
     * selections with "-" through their toString. Only the second selection's id is stored as the
     * listing type.
     */
    private void showRoomTypeWell() {
        HouseTypeCache houseTypeCache = BxnDataCache.getInstance().getHouseTypeCache();
        ArrayList<HouseTypeCache.HouseType> houseTypes = houseTypeCache.getHouseTypes();
        WheelItem<HouseTypeCache.HouseType> wheelItem = new WheelItem<>();
        ArrayList wheelItemArrayList = wheelItem.getWheelItemArrayList(houseTypes);
        WheelPickerThree<HouseTypeCache.HouseType> wheelPicker = new WheelPickerThree<>(this);
        wheelPicker.setData(wheelItemArrayList).setShowThirdWheel(false).setOnWheelClickListener(new OnWheelClickListener<HouseTypeCache.HouseType>() {
            @Override
            public void onSelected(HouseTypeCache.HouseType one, HouseTypeCache.HouseType second, HouseTypeCache.HouseType third) {
                TextView textView = (TextView) findViewById(R.id.textView_type);
                textView.setText(String.format(Locale.CHINESE, "%s-%s", one, second));
                house.setListing_type_id(second.getId());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * 弹出装修档次选择列表
     */
    private void showAdornmentPop() {
        // CityConfig is used here only for the dialog title and button texts.
        CityConfig config = new CityConfig.Builder()
                .title(getString(R.string.adornment_choose))
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.finish))
                .build();

        WheelMenuView menuView = new WheelMenuView(this, config, getResources().getStringArray(R.array.adornment), new WheelMenuView.OnWheelDataConfirm() {
            @Override
            public void onWheelDataConfirm(int index) {
                // The chosen index is used directly as an Adornment ordinal. The R.array.adornment
                // entries must therefore match the enum constants in order and must not outnumber
                // them.
                house.setAdornment(Adornment.values()[index]);
                TextView tvAdornment = (TextView) findViewById(R.id.textView_adornment);
                Adornment adornment = house.getAdornment();
                if (adornment != null) {
                    tvAdornment.setText(Adornment.getStr(adornment));
                    tvAdornment.setTextColor(Color.parseColor("#333333"));
                }
            }
        });

        menuView.show();
    }

    /**
     * 启动地址选择界面
     */
    private void startLocationMap() {
        // When BxnConst.shouldInterruptNet(false) returns true, the location screen is not
        // started.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        Intent intent = new Intent(this, ActivityLocation.class);
        startActivityForResult(intent, CODE_LOCATION);
    }


    /**
     * 将之前的信息设置到页面
     */
    private void setHouseInfoToView() {

        // A null address makes setAddress show the hint texts instead.
        Address address = house.getAddress();
        setAddress(address);

        ((EditText) findViewById(R.id.editTextProjectName)).setText(house.getName());
        ((EditText) findViewById(R.id.editTextCommunityName)).setText(house.getComplex());
        ((EditText) findViewById(R.id.editTextUnitInfo)).setText(house.getUnitInfo());
        // The suffix is set before the text on each SuffixEditText field.
        SuffixEditText editTextFloor = (SuffixEditText) findViewById(R.id.editTextFloor);
        editTextFloor.setSuffix(house.getFloorSuffix());
        editTextFloor.setText(house.getFloor());
        SuffixEditText editTextSize = (SuffixEditText) findViewById(R.id.editTextSize);
        editTextSize.setSuffix(house.getSizeInfoSuffix());
        editTextSize.setText(house.getSizeInfo());
        SuffixEditText editTextPrice = (SuffixEditText) findViewById(R.id.editTextPrice);
        editTextPrice.setSuffix(house.getPriceSuffix());
        // Shown through house.getPrice(4, 10000). On save the typed value is multiplied by 10000
        // (see saveViewInfoToHouse), so this field and the stored price use different units.
        editTextPrice.setText(house.getPrice(4, 10000));
        ((TextView) findViewById(R.id.textView_adornment)).setText(house.getFormatAdornment());
        ((TextView) findViewById(R.id.editTextId)).setText(house.getSelfHouseId());

        TextView textView_type = (TextView) findViewById(R.id.textView_type);
        // The lookup returns an array of types whose names are joined with "-". For example, names
        // A and B build "A-B-", and the last "-" is then removed to give "A-B". If the lookup
        // returns null or an empty array, the label is left as the layout has it.
        HouseTypeCache houseTypeCache = BxnDataCache.getInstance().getHouseTypeCache();
        HouseTypeCache.HouseType[] houseTypeById = houseTypeCache.getHouseTypeById(house.getListing_type_id());
        if (houseTypeById != null && houseTypeById.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (HouseTypeCache.HouseType houseType : houseTypeById) {
                builder.append(houseType.getName());
                builder.append("-");
            }
            if (builder.lastIndexOf("-") != -1) {
                builder.deleteCharAt(builder.lastIndexOf("-"));
            }

            textView_type.setText(builder.toString());
        }
    }

    /**
     * 保存当前房屋信息
     */
    private void saveViewInfoToHouse() {
        // Copies each field as typed, with no trimming; only the self house id is trimmed. Empty
        // strings are caught later by checkHouseInfoPerfect.
        String projectName = ((EditText) findViewById(R.id.editTextProjectName)).getText().toString();
        house.setName(projectName);

        // The detail text becomes the Address's address string. An Address is created if none
        // exists, so the validation then fails on the missing province instead of the null
        // address.
        String aoiName = ((TextView) findViewById(R.id.editTextLocationDetail)).getText().toString();
        Address address = house.getAddress();
        if (address == null) {
            address = new Address();
        }
        address.setAddress(aoiName);
        house.setAddress(address);

        String complex = ((EditText) findViewById(R.id.editTextCommunityName)).getText().toString();
        house.setComplex(complex);

        EditText viewById = (EditText) findViewById(R.id.editTextUnitInfo);
        house.setUnitInfo(viewById.getText().toString());
        EditText viewById1 = (EditText) findViewById(R.id.editTextFloor);
        house.setFloor(viewById1.getText().toString());
        EditText viewById2 = (EditText) findViewById(R.id.editTextSize);
        house.setSizeInfo(viewById2.getText().toString());
        String priceStr = ((EditText) findViewById(R.id.editTextPrice)).getText().toString();
        // Non-numeric input is stored as "", which fails price validation. Numeric input is scaled
        // by 10000 with BigDecimal to avoid binary rounding: "150" becomes "1500000" and "1.5"
        // becomes "15000.0".
        if (StringUtil.isDouble(priceStr)) {
            BigDecimal bigPrice = new BigDecimal(priceStr).multiply(new BigDecimal(10000));
            house.setPrice(bigPrice.toString());
        } else {
            house.setPrice("");
        }

        TextView textViewId = (TextView) findViewById(R.id.editTextId);
        house.setSelfHouseId(textViewId.getText().toString().trim());
    }

    /**
     * 根据地址设置，地址选择栏的显示
     *
     * @param address 地址
     */
    private void setAddress(Address address) {
        // For a non-null address, the address is stored on the house and shown as region text
        // (name plus suffix per non-null level). Aoi name, street name and street number are
        // joined into the detail field, with null or empty parts skipped: aoi "X", street "Y" and
        // no number give "XY". For null, only the hints and grey colour are set, and neither the
        // house nor the detail text is changed.
        TextView textViewLocation = (TextView) findViewById(R.id.textViewLocation);
        TextView textViewLocDetail = (TextView) findViewById(R.id.editTextLocationDetail);

        if (address != null) {
            house.setAddress(address);
            StringBuilder builder = new StringBuilder();
            ProvinceBean province = address.getProvince();
            if (province != null) {
                builder.append(province.getName());
                builder.append(province.getSuffix());
            }
            CityBean city = address.getCity();
            if (city != null) {
                builder.append(city.getName());
                builder.append(city.getSuffix());
            }
            DistrictBean district = address.getDistrict();
            if (district != null) {
                builder.append(district.getName());
                builder.append(district.getSuffix());
            }
            textViewLocation.setText(builder.toString());
            textViewLocation.setTextColor(Color.parseColor("#333333"));
            String aoiName = address.getAoiName();
            String streetNumber = address.getStreetNumber();
            String streetName = address.getStreetName();
            textViewLocDetail.setText(String.format("%s%s%s", TextUtils.isEmpty(aoiName) ? "" : aoiName, TextUtils.isEmpty(streetName) ? "" : streetName, TextUtils.isEmpty(streetNumber) ? "" : streetNumber));
        } else {
            textViewLocation.setText(R.string.house_info_edit_location_hint);
            textViewLocation.setTextColor(Color.parseColor("#D1D1D1"));
            textViewLocDetail.setHint(R.string.house_info_edit_location_detail_hint);
        }
    }


}
