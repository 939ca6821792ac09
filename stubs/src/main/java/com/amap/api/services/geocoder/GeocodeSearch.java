/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * Reverse geocoding answers with the place of StandInPlaces nearest to the point: its province,
 * city, district and street; its name is the AOI when the point lies within the query's radius.
 * The answer is delivered on the main thread, as the SDK does.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        StandInPlaces.Place place = StandInPlaces.nearest(point.getLatitude(), point.getLongitude());
        List<AoiItem> aois = new ArrayList<>();
        if (StandInPlaces.distance(point.getLatitude(), point.getLongitude(), place.latitude, place.longitude) <= query.getRadius()) {
            aois.add(new AoiItem(place.title));
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(place.province, place.city,
                place.district, new StreetNumber(place.street, place.number), aois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
