/*
 * Wheel adapter that shows each array element as text, blank for null, in either an inflated item
 * layout or a built-in centered TextView. getItem and getEmptyItem create a view when none is
 * passed in, then find its TextView through getTextView and set the text.
 */
package com.norlavo.baixiniu.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is shown as the text of its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	/**
	 * Read directly by index; a null array counts as no items.
	 */
	private T[] items;
	// item layout and the text view inside it; 0 means a plain TextView is built
	private int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Created on the first registration.
	 */
	private List<DataSetObserver> dataSetObservers;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index yields null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A view passed in is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = createView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			T item = items[index];
			textView.setText(item == null ? "" : item.toString());
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent);
		}
		// Gives a blank row built the same way as the views from getItem.
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private View createView(ViewGroup parent) {
		if (itemResourceId != 0) {
			// Inflated against the parent so its layout params are read, but not attached to it.
			return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// The size is in sp, the unit TextView.setTextSize(float) uses, and the text is kept to
		// one line.
		textView.setTextSize(16);
		textView.setLines(1);
		return textView;
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId != 0) {
			// With an id set, the text view is searched for inside the item; without one, the item
			// itself must be a TextView, or no text is set.
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return view instanceof TextView ? (TextView) view : null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (dataSetObservers == null) {
			dataSetObservers = new ArrayList<>();
		}
		dataSetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (dataSetObservers != null) {
			dataSetObservers.remove(observer);
		}
	}

	@Override
	public void clearData() {
		// no cache is kept: the views are built from the array
	}
}
