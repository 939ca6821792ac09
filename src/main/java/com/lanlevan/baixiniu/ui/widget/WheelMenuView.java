/*
 * Shows a full-width dialog at the bottom of the screen with one wheel of strings, styled from a
 * CityConfig, and reports the chosen index through OnWheelDataConfirm. The constructor stores its
 * inputs and builds the adapter, then inflates and styles the layout. setUpData attaches the
 * adapter and applies the wheel settings. Wheel scroll and click events both write the shared
 * newPosition field, which the confirm button hands to the callback before dismissing; cancel only
 * dismisses.
 */
package com.lanlevan.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.location.CityConfig;
import com.lanlevan.baixiniu.ui.widget.wheel.OnWheelChangedListener;
import com.lanlevan.baixiniu.ui.widget.wheel.OnWheelClickedListener;
import com.lanlevan.baixiniu.ui.widget.wheel.WheelView;
import com.lanlevan.baixiniu.ui.widget.wheel.adapters.ArrayWheelAdapter;
import com.lanlevan.module.dialog.DTDialog;

/**
 * 抽象的轮子
 */

public class WheelMenuView extends DTDialog implements OnWheelChangedListener, OnWheelClickedListener {

    private Context context;

    private CityConfig config;

    private ArrayWheelAdapter<String> arrayWheelAdapter;

    //选择回调
    public interface OnWheelDataConfirm {
        void onWheelDataConfirm(int position);
    }

    private OnWheelDataConfirm onWheelDataConfirm;

    private WheelView mViewMenu;

    /**
     * Fields and the adapter must be assigned before initContentView, which reads config and
     * attaches arrayWheelAdapter through setUpData.
     */
    public WheelMenuView(Context context, CityConfig config, String[] strings, OnWheelDataConfirm onWheelDataConfirm) {
        super(context);
        this.context = context;
        this.config = config;
        this.onWheelDataConfirm = onWheelDataConfirm;
        arrayWheelAdapter = new ArrayWheelAdapter<>(context, strings);
        initContentView();
        setWidthPercentage(1f);
        setGravity(Gravity.BOTTOM);
    }


    private void initContentView() {
        // Inflated with no parent, then handed to the dialog as its whole content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wheel_menu, null);
        setView(contentView);

        mViewMenu = (WheelView) contentView.findViewById(R.id.id_menu);
        // Both listeners feed newPosition: scrolling through onChanged, tapping an item through
        // onItemClicked.
        mViewMenu.addChangingListener(this);
        mViewMenu.addClickingListener(this);


        RelativeLayout title = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Colour strings may omit the leading '#', so "FF3300" is parsed as "#FF3300".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a bad
        // config value fails here. The same rule applies to every colour below.
        if (!TextUtils.isEmpty(config.getTitleBackgroundColorStr())) {
            if (config.getTitleBackgroundColorStr().startsWith("#")) {
                title.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColorStr()));
            } else {
                title.setBackgroundColor(Color.parseColor("#" + config.getTitleBackgroundColorStr()));
            }
        }
        if (!TextUtils.isEmpty(config.getTitle())) {
            tvTitle.setText(config.getTitle());
        }
        // Only positive sizes are applied; zero or a negative value keeps the layout's own size.
        if (config.getTitleTextSize() > 0) {
            tvTitle.setTextSize(config.getTitleTextSize());
        }
        if (!TextUtils.isEmpty(config.getTitleTextColorStr())) {
            if (config.getTitleTextColorStr().startsWith("#")) {
                tvTitle.setTextColor(Color.parseColor(config.getTitleTextColorStr()));
            } else {
                tvTitle.setTextColor(Color.parseColor("#" + config.getTitleTextColorStr()));
            }
        }

        if (!TextUtils.isEmpty(config.getConfirmTextColorStr())) {
            if (config.getConfirmTextColorStr().startsWith("#")) {
                tvConfirm.setTextColor(Color.parseColor(config.getConfirmTextColorStr()));
            } else {
                tvConfirm.setTextColor(Color.parseColor("#" + config.getConfirmTextColorStr()));
            }
        }
        if (!TextUtils.isEmpty(config.getConfirmText())) {
            tvConfirm.setText(config.getConfirmText());
        }
        if (config.getConfirmTextSize() > 0) {
            tvConfirm.setTextSize(config.getConfirmTextSize());
        }
        if (!TextUtils.isEmpty(config.getCancelTextColorStr())) {
            if (config.getCancelTextColorStr().startsWith("#")) {
                tvCancel.setTextColor(Color.parseColor(config.getCancelTextColorStr()));
            } else {
                tvCancel.setTextColor(Color.parseColor("#" + config.getCancelTextColorStr()));
            }
        }
        if (!TextUtils.isEmpty(config.getCancelText())) {
            tvCancel.setText(config.getCancelText());
        }
        if (config.getCancelTextSize() > 0) {
            tvCancel.setTextSize(config.getCancelTextSize());
        }
        // Cancel closes the dialog without calling the callback.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last index seen from scrolling or tapping; if neither event has
                // fired, newPosition is still 0.
                if (onWheelDataConfirm != null) {
                    onWheelDataConfirm.onWheelDataConfirm(newPosition);
                }
                dismiss();
            }
        });

        setUpData();
    }


    private void setUpData() {
        mViewMenu.setViewAdapter(arrayWheelAdapter);

        // The default item layout is used unless both the custom layout and its text view id
        // differ from CityConfig.NONE.
        if (config.getCustomItemLayout() == CityConfig.NONE || config.getCustomItemTextViewId() == CityConfig.NONE) {
            arrayWheelAdapter.setItemResource(R.layout.default_item_city);
            arrayWheelAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        } else {
            arrayWheelAdapter.setItemResource(config.getCustomItemLayout());
            arrayWheelAdapter.setItemTextResource(config.getCustomItemTextViewId());
        }

        mViewMenu.setVisibleItems(config.getVisibleItems());
        // Wrapping is turned off; shadows, line colour and line width come straight from config.
        mViewMenu.setCyclic(false);
        mViewMenu.setDrawShadows(config.isDrawShadows());
        mViewMenu.setLineColorStr(config.getLineColor());
        mViewMenu.setLineWidth(config.getLineHeigh());
    }


    /**
     * Shared by the two listener methods and the confirm handler; it starts at 0.
     */
    private int newPosition;

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // A tapped item's index replaces whatever scrolling set last.
        newPosition = itemIndex;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // oldValue is ignored; only the new current index matters.
        newPosition = newValue;
    }
}
