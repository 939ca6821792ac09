/*
 * Array adapter that puts each item's text into textViewItem and colors one selected row
 * differently from the rest.
 */
package com.norlavo.baixiniu.ui.project;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlavo.baixiniu.R;

public class SimpleItemAdapter extends ArrayAdapter {
    /**
     * Position drawn as selected. It starts at 0, so the first row is highlighted until
     * setItemChecked is called.
     */
    private int indexChecked = 0;

    public SimpleItemAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull Object[] objects) {
        super(context, resource, R.id.textViewItem, objects);
    }

    public void setItemChecked(int location) {
        indexChecked = location;
        // Redraws all rows so the previously selected one loses its highlight.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);

        TextView textView = itemView.findViewById(R.id.textViewItem);
        // Both branches set text and background colors because recycled row views keep the colors
        // from their previous position.
        if (position == indexChecked) {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setBackgroundColor(Color.parseColor("#00E2C8"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return itemView;
    }
}
