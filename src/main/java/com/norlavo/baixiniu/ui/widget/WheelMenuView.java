/*
 * A bottom-aligned dialog with a single non-cyclic WheelView over a string array, styled from a
 * CityConfig. The constructor builds the adapter before inflating, because initContentView ends
 * with setUpData, which binds it to the wheel. Both scroll-change and tap callbacks record the
 * latest index in newPosition. The confirm button passes that index to OnWheelDataConfirm and
 * dismisses, while cancel only dismisses. Title, confirm and cancel texts, colors and sizes from
 * the config replace the layout's values only when they are set.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.ui.widget.wheel.OnWheelChangedListener;
import com.norlavo.baixiniu.ui.widget.wheel.OnWheelClickedListener;
import com.norlavo.baixiniu.ui.widget.wheel.WheelView;
import com.norlavo.baixiniu.ui.widget.wheel.adapters.ArrayWheelAdapter;
import com.lanlevan.module.dialog.DTDialog;

public class WheelMenuView extends DTDialog implements OnWheelChangedListener,OnWheelClickedListener {

    private WheelView mViewMenu;
    private Context context;
    private CityConfig config;

    private ArrayWheelAdapter<String> arrayWheelAdapter;

    /**
     * Stays 0 until a wheel callback fires, so confirming without touching the wheel reports
     * position 0.
     */
    private int newPosition;

    private OnWheelDataConfirm onWheelDataConfirm;

    public interface OnWheelDataConfirm {
        /**
         * 当滚轮数据确定时触发此回调函数
         *
         * @param position menu item position
         */
        void onWheelDataConfirm(int position);
    }

    public WheelMenuView(Context context, CityConfig config, String[] menuDatas,OnWheelDataConfirm onWheelDataConfirm) {
        super(context);
        this.context = context;
        this.config = config;
        this.onWheelDataConfirm = onWheelDataConfirm;
        // Must exist before initContentView runs, since setUpData attaches it to the wheel.
        arrayWheelAdapter = new ArrayWheelAdapter<>(context, menuDatas);
        initContentView();
        setWidthPercentage(1);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * 实例化选择控件
     *
     */
    private void initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wheel_menu,null);
        setView(contentView);

        mViewMenu = (WheelView) contentView.findViewById(R.id.id_menu);
        // Registered for both changes and clicks, so either scrolling or tapping updates
        // newPosition.
        mViewMenu.addChangingListener(this);
        mViewMenu.addClickingListener(this);

        RelativeLayout titleRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        // Colors may be given with or without a leading '#': "FF0000" becomes "#FF0000" before
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(config.getTitleBackgroundColorStr())) {
            if (config.getTitleBackgroundColorStr().startsWith("#")) {
                titleRelativeLayout.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColorStr()));
            }
            else {
                titleRelativeLayout.setBackgroundColor(Color.parseColor("#" + config.getTitleBackgroundColorStr()));
            }
        }
        if(!TextUtils.isEmpty(config.getTitle())) {
            tvTitle.setText(config.getTitle());
        }
        // A size of 0 or less keeps the layout's size; the one-argument setTextSize treats the
        // value as scaled sp.
        if (config.getTitleTextSize() > 0) {
            tvTitle.setTextSize(config.getTitleTextSize());
        }
        if (!TextUtils.isEmpty(config.getTitleTextColorStr())) {
            if (config.getTitleTextColorStr().startsWith("#")) {
                tvTitle.setTextColor(Color.parseColor(config.getTitleTextColorStr()));
            }
            else {
                tvTitle.setTextColor(Color.parseColor("#" + config.getTitleTextColorStr()));
            }
        }

        // Same '#' handling as the title colors.
        if (!TextUtils.isEmpty(config.getConfirmTextColorStr())) {
            if (config.getConfirmTextColorStr().startsWith("#")) {
                tvConfirm.setTextColor(Color.parseColor(config.getConfirmTextColorStr()));
            }
            else {
                tvConfirm.setTextColor(Color.parseColor("#" + config.getConfirmTextColorStr()));
            }
        }
        if(!TextUtils.isEmpty(config.getConfirmText())) {
            tvConfirm.setText(config.getConfirmText());
        }
        if (config.getConfirmTextSize() > 0) {
            tvConfirm.setTextSize(config.getConfirmTextSize());
        }

        // Same '#' handling as the title colors.
        if (!TextUtils.isEmpty(config.getCancelTextColorStr())) {
            if (config.getCancelTextColorStr().startsWith("#")) {
                tvCancel.setTextColor(Color.parseColor(config.getCancelTextColorStr()));
            }
            else {
                tvCancel.setTextColor(Color.parseColor("#" + config.getCancelTextColorStr()));
            }
        }
        if(!TextUtils.isEmpty(config.getCancelText())) {
            tvCancel.setText(config.getCancelText());
        }
        if (config.getCancelTextSize() > 0) {
            tvCancel.setTextSize(config.getCancelTextSize());
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last index recorded by the wheel callbacks, not one read from the
                // wheel at click time.
                if(null != onWheelDataConfirm){
                    onWheelDataConfirm.onWheelDataConfirm(newPosition);
                }
                dismiss();
            }
        });

        setUpData();

    }

    /**
     * 设置并显示数据
     */
    private void setUpData() {
        mViewMenu.setViewAdapter(arrayWheelAdapter);

        // The custom item layout is used only when both the layout and the text view id differ
        // from CityConfig.NONE; if either is missing, both defaults are used.
        if (config.getCustomItemLayout() != CityConfig.NONE && config.getCustomItemTextViewId() != CityConfig.NONE){
            arrayWheelAdapter.setItemResource(config.getCustomItemLayout());
            arrayWheelAdapter.setItemTextResource(config.getCustomItemTextViewId());

        }else {
            arrayWheelAdapter.setItemResource(R.layout.default_item_city);
            arrayWheelAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        }

        mViewMenu.setVisibleItems(config.getVisibleItems());
        // Not cyclic, so scrolling stops at the first and last entries instead of wrapping around.
        mViewMenu.setCyclic(false);
        mViewMenu.setDrawShadows(config.isDrawShadows());
        mViewMenu.setLineColorStr(config.getLineColor());
        mViewMenu.setLineWidth(config.getLineHeigh());

    }

    @Override
    public void onItemClicked(WheelView wheel, int newValue) {
        // A tap records its index the same way a scroll change does.
        newPosition = newValue;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        newPosition = newValue;
    }
}
