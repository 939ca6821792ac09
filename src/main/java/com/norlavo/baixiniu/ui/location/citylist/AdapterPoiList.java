/*
 * RecyclerView adapter for POI search hits, one item_poi_list row per PoiItem, each as wide as the
 * screen. setAddress takes the street and POI name from the current location fix. A row whose
 * title equals that POI name and whose snippet is contained in that street gets the location icon
 * and dark detail text; every other row gets the plain circle and grey text.
 */
package com.norlavo.baixiniu.ui.location.citylist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norlavo.baixiniu.R;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.Locale;

public class AdapterPoiList extends AdapterBase<PoiItem, ViewHolderBase> {

    private String streetName;
    private String poiName;

    public void setAddress(String streetName, String poiName) {
        this.streetName = streetName;
        this.poiName = poiName;
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType).setViewHolderSize(DTUtils.getScreenWidth(parent.getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        PoiItem poiItem = getItemAt(position);
        TextView textView = (TextView) holder.findViewById(R.id.poiNameTextView);
        TextView locationView = (TextView) holder.findViewById(R.id.locationDetail);
        ImageView imageView = (ImageView) holder.findViewById(R.id.viewLocation);

        // Both names must be non-empty for any row to be marked, so with no fix set every row is
        // plain.
        if (!TextUtils.isEmpty(streetName)
                && !TextUtils.isEmpty(poiName)
                && streetName.contains(poiItem.getSnippet()) && poiName.equals(poiItem.getTitle())) {
            imageView.setImageResource(R.mipmap.ic_location2_small);
            locationView.setTextColor(Color.parseColor("#333333"));
        } else {
            imageView.setImageResource(R.drawable.location_city_list_circle);
            locationView.setTextColor(Color.parseColor("#999999"));
        }
        textView.setText(poiItem.getTitle());
        TextView jlTextView = (TextView) holder.findViewById(R.id.poiJlTextView);
        int distance = poiItem.getDistance();
        // A negative distance shows as blank, while 350 shows as "350m".
        if (distance >= 0) {
            jlTextView.setText(String.format(Locale.CHINESE, "%dm", distance));
        } else {
            jlTextView.setText("");
        }
        // The detail line joins the city, area name and snippet with no separator.
        locationView.setText(String.format("%s%s%s", poiItem.getCityName(),
                poiItem.getAdName(), poiItem.getSnippet()));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_poi_list;
    }
}
