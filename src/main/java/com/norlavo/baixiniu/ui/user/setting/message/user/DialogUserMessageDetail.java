/*
 * Builds a full-width dialog pinned to the bottom that describes a house listing: a small map
 * centred on the project's coordinates, plus text rows for complex, size, price, unit, floor,
 * renovation, layout, house type and location. All views are filled once in the constructor from
 * the BxnProject passed in. The embedded TextureMapView gets the dialog's create, resume, pause,
 * save and destroy callbacks forwarded, and the close image dismisses the dialog.
 */
package com.norlavo.baixiniu.ui.user.setting.message.user;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.app.cache.HouseTypeCache;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.lanlevan.module.dialog.DTDialog;

import java.util.ArrayList;

public class DialogUserMessageDetail extends DTDialog {
    /**
     * The map view from the inflated layout, assigned in the constructor before any lifecycle
     * callback reads it.
     */
    private TextureMapView mapView;

    public DialogUserMessageDetail(Context context, final BxnProject project) {
        super(context);
        setWidthPercentage(1.0f);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        View rootView = View.inflate(context, R.layout.dialog_message_user_detail, null);

        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        updateMapCamera(new LatLng(project.getLat(), project.getLng()));
        // The findViewById calls below search the dialog's own views, so they come after setView.
        setView(rootView);
        ((TextView) findViewById(R.id.houseNameTextView)).setText(project.getComplex());
        ((TextView) findViewById(R.id.houseSizeTextView)).setText(project.getFormatGfa());
        ((TextView) findViewById(R.id.housePriceTextView)).setText(project.getFormatPrice(2));
        ((TextView) findViewById(R.id.houseUnitTextView)).setText(project.getFormatUnitInfo());
        ((TextView) findViewById(R.id.houseFloorTextView)).setText(project.getFormatFloor());
        ((TextView) findViewById(R.id.houseAdornmentTextView)).setText(project.getFormatRemodeling());
        ((TextView) findViewById(R.id.houseLayoutTextView)).setText(project.getLayout());

        LinearLayout houseTypeLayout = (LinearLayout) findViewById(R.id.houseTypeLayout);
        // A listing type id of 0 hides the house-type row; otherwise the row shows and is filled
        // from the cached types.
        if (project.getListing_type_id() != 0) {
            houseTypeLayout.setVisibility(View.VISIBLE);

            TextView houseTypeTextView = (TextView) findViewById(R.id.houseTypeTextView);
            HouseTypeCache.HouseType[] houseType = BxnDataCache.getInstance().getHouseTypeCache()
                    .getHouseTypeById(project.getListing_type_id());

            // Names are joined with "-": types A, B and C build "A-B-C-", and removing the last
            // "-" leaves "A-B-C". A null or empty result keeps the row visible with whatever text
            // the layout holds.
            if (houseType != null && houseType.length > 0) {
                StringBuilder builder = new StringBuilder();

                for (HouseTypeCache.HouseType ht : houseType) {
                    builder.append(ht.getName()).append("-");
                }

                builder = builder.lastIndexOf("-") != -1 ? builder.deleteCharAt(builder.lastIndexOf("-")) : builder;
                houseTypeTextView.setText(builder.toString());
            }
        } else {
            houseTypeLayout.setVisibility(View.GONE);
        }

        TextView houseLocationTextView = (TextView) findViewById(R.id.houseLocationTextView);
        // The location is each district's name followed by its suffix, then the street address,
        // with no separators.
        StringBuilder builder = new StringBuilder();
        ArrayList<DistrictBean> districtList = project.getDistrict();

        // A null district list leaves only the address.
        if (districtList != null) {
            for (DistrictBean bean : districtList) {
                builder.append(bean.getName()).append(bean.getSuffix());
            }
        }

        builder.append(project.getAddress());
        houseLocationTextView.setText(builder);

        findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Hides the zoom buttons and sets the logo margin. Then, for a point with non-zero
     * coordinates, it locks gestures, turns off my-location, adds a location marker centred on the
     * point and moves the camera there.
     */
    private void updateMapCamera(LatLng latLng) {
        AMap aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-100);

        // 无经纬度时不定位地图
        if (latLng.longitude != 0 && latLng.latitude != 0) {
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setAllGesturesEnabled(false);
            aMap.setMyLocationEnabled(false);
            // AMap's CameraPosition takes target, zoom, tilt and bearing: here zoom 18, a
            // 30-degree tilt and no rotation; the moveCamera below then sets zoom 15 on the same
            // point.
            CameraPosition cameraPosition = new CameraPosition(latLng, 18, 30, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location3))
                    .anchor(0.5f, 0.5f));

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        }
    }

    /**
     * Each lifecycle callback is passed on to the map view, so it creates, resumes, pauses, saves
     * and releases its state together with the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved into the same Bundle as the dialog's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
