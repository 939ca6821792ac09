/*
 * Rental-listing variant of the house edit form: it adds a pay-method row and a rent-type row and
 * takes the price as typed, with no scaling. A tap on either row opens a wheel menu, and the
 * picked index becomes a RentPayWay or RentWay value. That value is set on the shared house object
 * and its label shown at once through setRentPayWay or setRentWay. Loading and saving extend the
 * parent's setHouseInfoToView and saveViewInfoToHouse with the price and the two choices.
 * Validation first runs the parent's checks and then requires both choices.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.net.project.RentPayWay;
import com.norlavo.baixiniu.net.project.RentWay;
import com.norlavo.baixiniu.ui.widget.WheelMenuView;
import com.lanlevan.module.libs.StringUtil;

public class FragmentHouseEditTypeRent extends FragmentHouseEdit {

    private TextView textViewRentType, textViewPayMethod;

    /**
     * The two text views are bound before super.initViews() runs, so they are ready before the
     * parent's setup. If they are still null, setRentPayWay and setRentWay only update the house.
     */
    @Override public void initViews() {
        textViewRentType = findViewById(R.id.textViewRentType);
        textViewPayMethod = findViewById(R.id.textViewPayMethod);
        findViewById(R.id.layoutPayMethod).setOnClickListener(this);
        findViewById(R.id.layoutRentType).setOnClickListener(this);
        super.initViews();
    }

    @Override public void onClick(View v) {
        // The parent handles its own clicks first. This switch only adds the two menu rows, and
        // any other id falls through without an action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layoutPayMethod:
                showPayMethodPop();
                break;
            case R.id.layoutRentType:
                showRentMethodPop();
                break;
        }
    }

    /**
     * Only the first missing item raises a toast. The parent's checks go first, then the pay
     * method, then the rent type.
     */
    @Override public boolean checkHouseInfoPerfect() {
        if (super.checkHouseInfoPerfect()) {
            if (house.getRentPayWay() == null) {
                toast(R.string.house_info_edit_pay_method_hint);
                return false;
            } else if (house.getRentWay() == null) {
                toast(R.string.house_info_edit_rent_type_hint);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override protected void setHouseInfoToView() {
        super.setHouseInfoToView();
        ((EditText) findViewById(R.id.editTextPrice)).setText(house.getPrice(2, 1));
        // This writes the loaded values back into house unchanged, and its main effect is
        // refreshing the labels.
        setRentWay(house.getRentWay());
        setRentPayWay(house.getRentPayWay());
    }

    @Override protected void saveViewInfoToHouse() {
        super.saveViewInfoToHouse();
        String price = ((EditText) findViewById(R.id.editTextPrice)).getText().toString();
        // Input that is not a number, such as an empty field, stores an empty price rather than
        // keeping the old one.
        if (StringUtil.isDouble(price)) {
            house.setPrice(price);
        } else {
            house.setPrice("");
        }
    }

    /**
     * The house is updated before the null check, so the choice is kept even when the label view
     * is not bound. A null or unmatched way leaves the label text unchanged.
     */
    private void setRentPayWay(RentPayWay way) {
        house.setRentPayWay(way);
        if (textViewPayMethod != null) {
            if (RentPayWay.One_One == way) {
                textViewPayMethod.setText(R.string.house_info_edit_pay_method_one_one);
            } else if (RentPayWay.One_Three == way) {
                textViewPayMethod.setText(R.string.house_info_edit_pay_method_one_three);
            } else if (RentPayWay.Half_Year == way) {
                textViewPayMethod.setText(R.string.house_info_edit_pay_method_half_year);
            } else if (RentPayWay.One_Year == way) {
                textViewPayMethod.setText(R.string.house_info_edit_pay_method_one_year);
            }
        }
    }

    /**
     * This follows the same pattern as setRentPayWay: the house is always updated, and only All
     * and Share change the label.
     */
    private void setRentWay(RentWay way) {
        house.setRentWay(way);
        if (textViewRentType != null) {
            if (RentWay.All == way) {
                textViewRentType.setText(R.string.house_info_edit_rent_all);
            } else if (RentWay.Share == way) {
                textViewRentType.setText(R.string.house_info_edit_rent_share);
            }
        }
    }

    private void showPayMethodPop() {
        CityConfig config = new CityConfig.Builder()
                .title(getString(R.string.house_info_edit_pay_method_hint))
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.finish)).build();

        // The row order must match the index checks in the callback below. Picking the third row
        // gives index 2, which sets Half_Year.
        String[] strings = new String[]{
                getString(R.string.house_info_edit_pay_method_one_one),
                getString(R.string.house_info_edit_pay_method_one_three),
                getString(R.string.house_info_edit_pay_method_half_year),
                getString(R.string.house_info_edit_pay_method_one_year),
        };

        // Indices outside 0 to 3 are ignored, leaving the current choice in place.
        WheelMenuView menuView = new WheelMenuView(getContext(), config, strings, index -> {
            if (index == 0) {
                setRentPayWay(RentPayWay.One_One);
            } else if (index == 1) {
                setRentPayWay(RentPayWay.One_Three);
            } else if (index == 2) {
                setRentPayWay(RentPayWay.Half_Year);
            } else if (index == 3) {
                setRentPayWay(RentPayWay.One_Year);
            }
        });
        menuView.show();
    }

    private void showRentMethodPop() {
        CityConfig config = new CityConfig.Builder()
                .title(getString(R.string.house_info_edit_rent_type_hint))
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.finish)).build();

        // Index 0 maps to RentWay.All and index 1 to RentWay.Share, so this array order and the
        // callback must change together.
        String[] strings = new String[]{
                getString(R.string.house_info_edit_rent_all),
                getString(R.string.house_info_edit_rent_share)
        };
        WheelMenuView menuView = new WheelMenuView(getContext(), config, strings, index -> {
            if (index == 0) {
                setRentWay(RentWay.All);
            } else if (index == 1) {
                setRentWay(RentWay.Share);
            }
        });
        menuView.show();
    }

    @Override public int getContentViewLayoutId() {
        // This layout must contain every view id looked up in this class, or findViewById returns
        // null and the casts or listeners fail.
        return R.layout.fragment_room_edit_rent;
    }
}
