/*
 * Sale-listing variant of the house edit form: it adds a house-type row and handles the price in
 * units of ten thousand. Tapping the row opens the parent's room-type picker. Loading shows the
 * name of the second element that the house-type cache returns for the listing type id. Validation
 * adds a check that a listing type id is set.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.app.cache.HouseTypeCache;
import com.lanlevan.module.libs.StringUtil;

import java.math.BigDecimal;

public class FragmentHouseEditTypeSale extends FragmentHouseEdit implements View.OnClickListener {

    @Override public void initViews() {
        super.initViews();
        findViewById(R.id.houseTypeLayout).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        // The parent's onClick runs first, so only the house-type row is added here.
        if (v.getId() == R.id.houseTypeLayout) {
            showRoomTypeWell();
        }
    }

    @Override public boolean checkHouseInfoPerfect() {
        if (super.checkHouseInfoPerfect()) {
            // A listing type id of 0 counts as unset, so it is rejected with a toast.
            if (house.getListing_type_id() == 0) {
                toast(R.string.house_info_edit_error_type);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override protected void setHouseInfoToView() {
        super.setHouseInfoToView();
        TextView textView = findViewById(R.id.textView_type);
        HouseTypeCache.HouseType[] houseType =
                BxnDataCache.getInstance().getHouseTypeCache().getHouseTypeById(house.getListing_type_id());
        // The name comes from index 1, so it is only shown when the lookup returns at least two
        // elements. Otherwise the text view keeps its previous content.
        if (houseType != null && houseType.length > 1) {
            textView.setText(houseType[1].getName());
        }
        ((EditText) findViewById(R.id.editTextPrice)).setText(house.getPrice(2, 10000));
    }

    @Override protected void saveViewInfoToHouse() {
        super.saveViewInfoToHouse();
        String priceStr = ((EditText) findViewById(R.id.editTextPrice)).getText().toString();
        if (StringUtil.isDouble(priceStr)) {
            // the price is entered in units of ten thousand
            BigDecimal total = new BigDecimal(priceStr).multiply(new BigDecimal(10000));
            // For input "150" this stores "1500000", for "148.55" "1485500.00". Non-numeric input stores "".
            house.setPrice(total.toString());
        } else {
            house.setPrice("");
        }
    }

    @Override public int getContentViewLayoutId() {
        return R.layout.fragment_room_edit_sale;
    }
}
