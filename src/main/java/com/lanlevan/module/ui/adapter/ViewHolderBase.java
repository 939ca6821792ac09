/*
 * Wraps one inflated RecyclerView row and finds its child views by id, caching each hit in a
 * SparseArray so later lookups skip the view-tree search. Every setter resolves its target through
 * getView, casts it to the widget type it needs, applies one property and returns this, so calls
 * can be chained. The id-based setters expect the id to exist in the row and to name a view of the
 * matching type; a missing id yields null from getView.
 */
package com.lanlevan.module.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolderBase extends RecyclerView.ViewHolder {

    /**
     * Caches only found views; a missing id is not stored, so each lookup for it searches the tree
     * again.
     */
    private SparseArray<View> childViews = new SparseArray<>();

    public ViewHolderBase(View itemView) {
        super(itemView);
    }

    public static ViewHolderBase createViewHolder(View itemView) {
        return new ViewHolderBase(itemView);
    }

    public static ViewHolderBase createViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot false lets the parent supply fitting LayoutParams while RecyclerView does
        // the attaching.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return createViewHolder(itemView);
    }


    /**
     * A null view makes this a silent no-op, which the id overloads rely on when the id is not in
     * the row.
     */
    public ViewHolderBase setViewLayoutParams(@Nullable View childView, ViewGroup.LayoutParams params) {
        if (childView != null) {
            childView.setLayoutParams(params);
        }
        return this;
    }

    public ViewHolderBase setViewSize(@Nullable View childView, int width, int height) {
        if (childView != null) {
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            if (params == null) {
                childView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            } else {
                // Existing params are changed in place with no setLayoutParams call, so no layout
                // is requested here and the new size shows at the next layout pass.
                params.width = width;
                params.height = height;
            }

        }
        return this;
    }

    public ViewHolderBase setViewLayoutParams(@IdRes int viewId, ViewGroup.LayoutParams params) {
        View childView = itemView != null ? itemView.findViewById(viewId) : null;
        return setViewLayoutParams(childView, params);
    }

    public ViewHolderBase setViewSize(@IdRes int viewId, int width, int height) {
        View childView = itemView != null ? itemView.findViewById(viewId) : null;
        return setViewSize(childView, width, height);
    }

    /**
     * Size and params helpers for the row view itself rather than a child.
     */
    public ViewHolderBase setViewHolderLayoutParams(ViewGroup.LayoutParams params) {
        return setViewLayoutParams(itemView, params);
    }

    public ViewHolderBase setViewHolderSize(int width, int height) {
        return setViewSize(itemView, width, height);
    }

    public View getConvertView() {
        return itemView;
    }

    public <T extends View> T getView(@IdRes int viewId) {
        return findViewById(viewId);
    }

    /**
     * The cast is unchecked: a wrong T surfaces as ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        View childView = childViews.get(viewId);
        if (childView == null) {
            childView = itemView.findViewById(viewId);
            if (childView == null) {
                return null;
            }
            childViews.put(viewId, childView);

        }
        return (T) childView;
    }


    // 此处有待改进，Holder不确定View的类型 如TextView，ImageView
    public ViewHolderBase setText(@IdRes int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolderBase setText(@IdRes int viewId, @StringRes int stringId) {
        TextView tv = getView(viewId);
        tv.setText(stringId);
        return this;
    }

    public ViewHolderBase setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolderBase setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolderBase setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView iv = getView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    public ViewHolderBase setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolderBase setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolderBase setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolderBase setTextColorRes(@IdRes int viewId, @ColorRes int textColorRes) {
        TextView view = getView(viewId);
        Context context = view.getContext();
        // Context.getColor exists from API 23; older versions use the Resources variant, which
        // takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            view.setTextColor(context.getColor(textColorRes));
        else {
            view.setTextColor(context.getResources().getColor(textColorRes));
        }
        return this;
    }


    public ViewHolderBase setAlpha(@IdRes int viewId, float value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // Zero duration with fillAfter keeps the start-equals-end alpha applied once the
            // animation ends, so the view stays at value.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolderBase setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views are GONE, not INVISIBLE, so they free their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderBase linkify(@IdRes int viewId) {
        TextView view = getView(viewId);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // text into links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Applies one typeface to each listed id; every id must name a TextView.
     */
    public ViewHolderBase setTypeface(Typeface typeface, @IdRes int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = (TextView) getView(viewId);
            view.setTypeface(typeface);
            // OR-ing keeps the existing paint flags and adds subpixel text positioning.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewHolderBase setProgress(@IdRes int viewId, int progress) {
        // Progress is clamped to the bar's current max.
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewHolderBase setProgress(@IdRes int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // The max is set before the progress so the value is not clamped to the old max: with max
        // 100, progress 150 and max 200 gives 150, not 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * Lowering only the max can clamp the current progress to it.
     */
    public ViewHolderBase setMax(@IdRes int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHolderBase setRating(@IdRes int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolderBase setRating(@IdRes int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Max first for the same reason as setProgress with a max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHolderBase setTag(@IdRes int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolderBase setTag(@IdRes int viewId, int key, Object tag) {
        // View.setTag with a key needs a resource id as key and throws IllegalArgumentException
        // otherwise.
        getView(viewId).setTag(key, tag);
        return this;
    }

    public ViewHolderBase setChecked(@IdRes int viewId, boolean checked) {
        // The view must implement Checkable, such as a CheckBox or Switch.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolderBase setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // Listeners set here act on a child view, separate from the click wrapper AdapterBase
        // attaches to the whole row.
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolderBase setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    public ViewHolderBase setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

}
