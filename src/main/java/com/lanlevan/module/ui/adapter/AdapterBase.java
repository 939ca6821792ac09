/*
 * Keeps RecyclerView rows in one ArrayList that refuses duplicates by equals, and inflates every
 * row from the single layout a subclass returns from getItemLayoutId. Mutation methods edit that
 * list and then send the matching notify call, except the single-item append and itemUpdate, which
 * send none. Each bind attaches a click wrapper that snapshots the current listener and position.
 * Both loadImage overloads share one cached RequestOptions.
 */
package com.lanlevan.module.ui.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class AdapterBase<T, VH extends ViewHolderBase> extends RecyclerView.Adapter<VH> {

    static final int INDEX_NONE = -1;

    /**
     * Copied into each row's click wrapper at bind time, so a new listener reaches bound rows only
     * after they rebind.
     */
    AdapterItemClickListener itemClickListener;
    AdapterItemLongClickListener itemLongClickListener;

    public void setItemClickListener(AdapterItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(AdapterItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Backing list: list index equals adapter position.
     */
    ArrayList<T> toggleFileList = new ArrayList<>();

    /**
     * Checks against the growing list, so duplicates inside newFiles are skipped too. Example:
     * list [x, y, z] and newFiles [a, x, a] appends one a, so start is 3 and count is 1.
     */
    public void itemInserted(ArrayList<T> newFiles) {
        if (toggleFileList == null) {
            toggleFileList = new ArrayList<T>();
        }
        int count = 0;
        int start = toggleFileList.size();
        for (T filesToggle : newFiles) {
            if (!contains(filesToggle)) {
                count++;
                toggleFileList.add(filesToggle);
            }
        }
        notifyItemRangeInserted(start, count);
    }

    public ArrayList<T> getAdapterData() {
        return toggleFileList;
    }

    public boolean contains(T obj) {
        if (toggleFileList != null) {
            return toggleFileList.contains(obj);
        }
        return false;
    }

    /**
     * Sends no notify call; the view sees the row only after a later notification.
     */
    public void itemInserted(T obj) {
        if (toggleFileList == null) {
            toggleFileList = new ArrayList<T>();
        }
        if (!contains(obj)) {
            toggleFileList.add(obj);
        }
    }

    public void itemInserted(int index, T obj) {
        if (toggleFileList == null) {
            toggleFileList = new ArrayList<T>();
        }
        // Only existing positions are accepted: with 3 rows, index 0 to 2 inserts and index 3 does
        // nothing. All rows are then rebound so click wrappers pick up shifted positions.
        if (!contains(obj) && index >= 0 && index < getItemCount()) {
            toggleFileList.add(index, obj);
            notifyItemRangeChanged(0, toggleFileList.size());
        }
    }

    public void itemRemoved(T obj) {
        // The index must be read before removal for notifyItemRemoved; remove(obj) drops the same
        // first equal element that indexOf found.
        int index = getIndexInList(obj);
        if (index != INDEX_NONE) {
            toggleFileList.remove(obj);
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, toggleFileList.size());
        }
    }

    /**
     * Removing through the caller's iterator over getAdapterData avoids
     * ConcurrentModificationException; that iterator's last returned element must be obj.
     */
    public void itemRemoved(Iterator<T> iterator, T obj) {
        int index = getIndexInList(obj);
        if (index != INDEX_NONE) {
            iterator.remove();
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, toggleFileList.size());
        }
    }

    /**
     * No notify call, so the row shows old data until it is rebound.
     */
    public void itemUpdate(T obj) {
        int i = getIndexInList(obj);
        if (i != INDEX_NONE) {
            toggleFileList.set(i, obj);
        }
    }

    /**
     * Example: in [a, b, c], swapping 1 and 2 gives [a, c, b].
     */
    public void itemSwap(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= toggleFileList.size() || toPosition < 0
                || toPosition >= toggleFileList.size()) {
            return;
        }
        Collections.swap(toggleFileList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public int getIndexInList(T obj) {
        int mIndex = INDEX_NONE;
        if (toggleFileList != null && toggleFileList.contains(obj)) {
            mIndex = toggleFileList.indexOf(obj);
        }
        return mIndex;
    }

    public void clearItems() {
        if (toggleFileList != null) {
            toggleFileList.clear();
            notifyDataSetChanged();
        }
    }

    public T getItemAt(int position) {
        return (toggleFileList != null && position >= 0 && position < toggleFileList.size()) ? toggleFileList.get(position) : null;
    }


    @LayoutRes
    public abstract int getItemLayoutId();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // createViewHolder builds a plain ViewHolderBase, so the unchecked cast holds only when VH
        // is ViewHolderBase.
        return (VH) ViewHolderBase.createViewHolder(parent, getItemLayoutId());
    }


    public void bindClickListener(VH holder, View itemView, int indexItem) {
        itemView.setOnClickListener(new ViewHolderClick(holder, itemClickListener, indexItem));
    }

    public void bindLongClickListener(VH holder, View itemView, int indexItem) {
        itemView.setOnLongClickListener(new ViewHolderLongClick(holder, itemLongClickListener, indexItem));
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only the click wrapper is attached; long clicks need bindLongClickListener from a
        // subclass.
        this.bindClickListener(holder, holder.getConvertView(), position);
    }


    private class ViewHolderClick implements View.OnClickListener {
        private ViewHolderBase holder;
        private AdapterItemClickListener itemClickListener;
        private int position;

        public ViewHolderClick(ViewHolderBase holder, AdapterItemClickListener itemClickListener, int position) {
            this.holder = holder;
            this.itemClickListener = itemClickListener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A listener missing at bind time makes the click a no-op.
            if (itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClickListener(holder, v, position);
        }

    }

    private class ViewHolderLongClick implements View.OnLongClickListener {
        private ViewHolderBase holder;
        private AdapterItemLongClickListener itemLongClickListener;
        private int position;

        public ViewHolderLongClick(ViewHolderBase holder, AdapterItemLongClickListener itemLongClickListener, int position) {
            this.holder = holder;
            this.itemLongClickListener = itemLongClickListener;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClickListener(holder, v, position);
            }
            // Returning false reports the long press as unhandled when no listener exists.
            return itemLongClickListener != null;
        }
    }


    RequestOptions options;

    public AdapterBase loadImage(@Nullable Object url, @DrawableRes int defaultImgRes, ImageView imageView) {
        // Built once, so the placeholder comes from the first call: if the first passes A and a
        // later one B, rows still show A. Disk caching is off.
        if (options == null) {
            options = new RequestOptions()
                    .centerCrop()
                    .placeholder(defaultImgRes)
                    .error(R.mipmap.public_detu_logo_empty_2)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
        return this;
    }

    public AdapterBase loadImage(@Nullable Object url, RequestOptions opts, ImageView imageView) {
        // A new non-null opts is cached and set as defaults of the view's request manager, not
        // only this request; the same object or null loads with no per-request options.
        if (opts != null && opts != options) {
            options = opts;
            Glide.with(imageView)
                    .applyDefaultRequestOptions(opts)
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(imageView)
                    .load(url)
                    .into(imageView);
        }
        return this;
    }


    public String formatString(@StringRes int id, String args) {
        Context context = DTBaseApplication.getAppContext();
        String formatString = context.getString(id);
        // Empty or null args become an empty string, so the text null never appears.
        return String.format(formatString, TextUtils.isEmpty(args) ? "" : args);
    }


    @Override
    public int getItemCount() {
        return toggleFileList.size();
    }

}
