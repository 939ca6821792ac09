package com.norlavo.baixiniu.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Returns view for specified wheel item
	 * @param index the item index
	 * @param convertView the old view for reusage
	 * @param parent the parent ViewGroup
	 * @return the wheel item View
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Returns count of wheel items
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Returns view that will be shown in the case when wheel has no any items
	 * @param convertView the old view for reusage
	 * @param parent the parent ViewGroup
	 * @return the View
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Clears cached images (if cache is used)
	 */
	void clearData();
}
