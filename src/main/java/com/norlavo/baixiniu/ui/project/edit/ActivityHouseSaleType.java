/*
 * Lets the user choose rent or sale before editing a house. Each image button writes the chosen
 * type into the House taken from the intent, then forwards that same intent, now aimed at
 * ActivityHoseInfoEdit, for a result. The result that comes back is passed on unchanged to this
 * screen's caller, and this screen finishes.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.house.House;
import com.lanlevan.module.app.ActivityWithTitleBar;

public class ActivityHouseSaleType extends ActivityWithTitleBar implements View.OnClickListener {
    private House house;
    private static final int CODE_REQUEST_EDIT = 100;

    @Override
    public void initViews() {
        setTitle(R.string.house_info_edit_sale_type_title);
        house = getIntent().getParcelableExtra("extra_data");
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        findViewById(R.id.imageViewRent).setOnClickListener(this);
        findViewById(R.id.imageViewSale).setOnClickListener(this);
    }

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_house_edit_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewRent:
                toEdit(SaleType.SALE_RENT);
                break;
            case R.id.imageViewSale:
                toEdit(SaleType.SALE_SALE);
                break;
        }
    }

    private void toEdit(SaleType saleType) {
        // The incoming intent is reused so its other extras, such as the title and action, reach
        // the editor as well.
        Intent intent = getIntent();
        // A null house is forwarded as null, and the editor then creates an empty House of its
        // own.
        if (house != null) {
            house.setSaleType(saleType);
        }
        intent.putExtra("extra_data", house);
        intent.setClass(this, ActivityHoseInfoEdit.class);
        // The literal 100 equals CODE_REQUEST_EDIT, which onActivityResult matches.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_REQUEST_EDIT:
                // The editor's result code and data, cancellation included, go straight back to
                // the caller.
                setResult(resultCode, data);
                finish();
                break;
        }
    }
}
