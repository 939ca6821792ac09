/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * The device's position is the current place of StandInPlaces; startLocation reports it to the
 * listener on the main thread, once per start.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlaces;

public class AMapLocationClient {

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        StandInPlaces.Place place = StandInPlaces.current();
        final AMapLocation location = place == null ? new AMapLocation(null, 12) : new AMapLocation(place, 0);
        location.setLocationType(option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
