/*
 * Immutable picker options made by Builder. The constructor copies the title, button texts,
 * per-column cyclic flags and showGAT from the builder once, so later builder changes do not reach
 * a built config. All other appearance getters return fixed values, and null, 0 or NONE there
 * means the layout's own style is used.
 */
package com.norlavo.baixiniu.net.location;

/**
 * 滚轮选择框(地区选择, 单列菜单)的外观设置, 由 {@link Builder} 创建
 */
public class CityConfig {

    /** 未设置 */
    public static final int NONE = -1111;

    /**
     * These hold whatever the builder was given, including null when a text was never set.
     */
    private String title;
    private String cancelText;
    private String confirmText;
    /**
     * These initial values are always overwritten by the constructor; the defaults that take
     * effect are the Builder's.
     */
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean districtCyclic = true;
    /** 是否显示港澳台 */
    private boolean showGAT = false;

    private CityConfig(Builder builder) {
        this.title = builder.title;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.provinceCyclic = builder.provinceCyclic;
        this.cityCyclic = builder.cityCyclic;
        this.districtCyclic = builder.districtCyclic;
        this.showGAT = builder.showGAT;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    // 以下外观项没有调用方设置, 取布局中的样式

    /** 标题栏背景色, 空为布局中的颜色 */
    public String getTitleBackgroundColorStr() {
        return null;
    }

    /** 标题字号(sp), 0 为布局中的字号 */
    public int getTitleTextSize() {
        return 0;
    }

    public String getTitleTextColorStr() {
        return null;
    }

    public String getConfirmTextColorStr() {
        return null;
    }

    public int getConfirmTextSize() {
        return 0;
    }

    public String getCancelTextColorStr() {
        return null;
    }

    public int getCancelTextSize() {
        return 0;
    }

    /** 自定义的滚轮项布局, NONE 为默认布局 */
    public int getCustomItemLayout() {
        return NONE;
    }

    public int getCustomItemTextViewId() {
        return NONE;
    }

    /** 滚轮可见的项数 */
    public int getVisibleItems() {
        // Fixed at five rows for every picker.
        return 5;
    }

    public boolean isDrawShadows() {
        return true;
    }

    /** 选中项分隔线颜色 */
    public String getLineColor() {
        // Fixed color string; no builder option changes it.
        return "#C7C7C7";
    }

    /** 选中项分隔线粗细(dp) */
    public int getLineHeigh() {
        return 1;
    }

    public static class Builder {
        private String title;
        private String cancelText;
        private String confirmText;
        /**
         * Builder defaults: every column cyclic and showGAT false until setShowGAT(true).
         */
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private boolean showGAT = false;

        /**
         * Each setter stores its value and returns this, so calls can be chained and ended with
         * build().
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            // Each call makes a new config from the builder's current values, so one builder can
            // produce several configs.
            return new CityConfig(this);
        }
    }
}
