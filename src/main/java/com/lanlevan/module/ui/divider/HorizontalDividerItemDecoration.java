/*
 * Draws a horizontal line under every item of a vertical RecyclerView except the last.
 * getItemOffsets reserves the line's height below each such item and onDraw paints the line in
 * that gap; both use hasDivider, so spacing and drawing agree. The Builder picks a Drawable or a
 * solid color, and the Drawable wins when both are set.
 */
package com.lanlevan.module.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线: 画在每一项的下方(最后一项除外), 使用颜色或 Drawable
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final Drawable drawable;
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        this.drawable = builder.drawable;
        if (drawable != null) {
            // An unset size (-1) takes the drawable's intrinsic height; a drawable without one
            // reports -1, so Math.max keeps the line at least 1 px high.
            this.size = builder.size >= 0 ? builder.size : Math.max(drawable.getIntrinsicHeight(), 1);
            this.paint = null;
        } else {
            // Color mode defaults to 1 px; an unset color is 0, which as ARGB is fully
            // transparent.
            this.size = builder.size >= 0 ? builder.size : 1;
            this.paint = new Paint();
            this.paint.setColor(builder.color);
        }
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // NO_POSITION covers views whose adapter position is unknown, such as ones being removed.
        // With 5 items, positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and adds translationY, so the line follows
            // items while they animate.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + size;
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            } else {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size = -1;
        private Drawable drawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * 分割线高度, 像素
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder drawable(@DrawableRes int drawableRes) {
            this.drawable = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
