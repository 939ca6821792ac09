/*
 * Hosts one of two house-editing fragments, one for renting and one for selling, under a title bar
 * whose right menu label comes from the launching intent. initViews reads the title, the
 * checkPerfect flag and the House parcel from the extras, creating an empty House when none is
 * passed, and hands the same extras bundle to both fragments. It then shows the fragment that
 * matches the house's sale type. Tapping the sale-type row opens a wheel picker, and confirming a
 * choice calls replaceSaleFragment, which writes the type back into the house, updates the label
 * and swaps the fragment.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.widget.WheelMenuView;
import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.widget.DTMenuItem;

public class ActivityHoseInfoEdit extends ActivityWithOneActiveFragment implements View.OnClickListener {
    private static final int CODE_LOCATION = 100;

    /**
     * Intent extra keys: KEY_ACTION sets the right menu label, KEY_TITLE sets the screen title,
     * and KEY_CHECK_PERFECT is a boolean read into checkPerfect.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CHECK_PERFECT = "checkPerfect";
    private FragmentHouseEdit fragmentHouseEditTypeSale;
    private FragmentHouseEdit fragmentHouseEditTypeRent;
    /**
     * The house being edited. replaceSaleFragment keeps its sale type in step with curFragment.
     */
    private House house;
    /**
     * The fragment now on screen, which is always one of the two fields above once initViews has
     * run.
     */
    private FragmentHouseEdit curFragment;

    private TextView textViewSaleType;
    /**
     * Stays false unless the intent sets KEY_CHECK_PERFECT.
     */
    private boolean checkPerfect = false;

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean b) {
        return layoutInflater.inflate(R.layout.activity_room_info, viewGroup, b);
    }

    @Override
    public void initViews() {
        findViewById(R.id.layoutHouseSaleType).setOnClickListener(this);
        textViewSaleType = (TextView) findViewById(R.id.textViewSaleType);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString(KEY_TITLE);
            // A missing or empty title falls back to the new-house title string.
            if (TextUtils.isEmpty(title)) {
                setTitle(R.string.house_info_edit_new);
            } else {
                setTitle(title);
            }

            checkPerfect = extras.getBoolean(KEY_CHECK_PERFECT, checkPerfect);
            // This can still be null when the intent carries no "extra_data" parcel.
            house = extras.getParcelable("extra_data");
        } else {
            // A fresh bundle is made so both fragments still get arguments holding the house.
            extras = new Bundle();
        }

        // Any house that is null here is replaced by an empty House and put under "extra_data", so
        // the fragments and the rest of this class never see a null house.
        if (house == null) {
            house = new House();
            extras.putParcelable("extra_data", house);
        }

        // Both fragments are built up front on the same bundle, so switching the sale type back
        // and forth reuses these two instances.
        fragmentHouseEditTypeSale = new FragmentHouseEditTypeSale();
        fragmentHouseEditTypeSale.setArguments(extras);
        fragmentHouseEditTypeRent = new FragmentHouseEditTypeRent();
        fragmentHouseEditTypeRent.setArguments(extras);

        replaceSaleFragment(house.getSaleType());
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        TextView menuTextView = menuItem.getLabelView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A non-empty action extra replaces the default "next" label. With no extras at all,
            // the label text is left untouched.
            String action = bundle.getString(KEY_ACTION);
            if (TextUtils.isEmpty(action)) {
                menuTextView.setText(R.string.house_info_edit_next);
            } else {
                menuTextView.setText(action);
            }
        }
        menuTextView.setTextColor(Color.parseColor("#00E2C8"));//设置右侧文字颜色
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//设置右侧字号大小
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutHouseSaleType:
                showHouseSaleTypePop();
                break;
        }
    }

    private void replaceSaleFragment(SaleType saleType) {
        // Any value other than SALE_RENT, including null from a new House, selects the sale
        // fragment and stores SALE_SALE.
        if (SaleType.SALE_RENT == saleType) {
            house.setSaleType(SaleType.SALE_RENT);
            textViewSaleType.setText(R.string.house_info_edit_sale_type_rent);
            curFragment = fragmentHouseEditTypeRent;
        } else {
            house.setSaleType(SaleType.SALE_SALE);
            textViewSaleType.setText(R.string.house_info_edit_sale_type_sale);
            curFragment = fragmentHouseEditTypeSale;
        }

        replaceFragment(curFragment, R.id.fragment);
    }

    private void showHouseSaleTypePop() {
        CityConfig cityConfig = new CityConfig.Builder().title(getString(R.string.house_info_edit_sale_type_desc))
                .cancelText(getString(R.string.cancel)).confirmText(getString(R.string.finish)).build();

        // The option order matters: index 0 is rent and every other index is sale, so reordering
        // this array needs the same change in the index check below.
        WheelMenuView wheelcity = new WheelMenuView(getContext(), cityConfig, new String[]{getString(R.string.house_info_edit_sale_type_rent), getString(R.string.house_info_edit_sale_type_sale)},
                new WheelMenuView.OnWheelDataConfirm() {
                    @Override
                    public void onWheelDataConfirm(int index) {
                        if (index == 0) {
                            replaceSaleFragment(SaleType.SALE_RENT);
                        } else {
                            replaceSaleFragment(SaleType.SALE_SALE);
                        }
                    }
                });
        wheelcity.show();
    }
}
