/*
 * Shows a bottom-anchored dialog for one project: a static map centred on its coordinates, plus
 * text for name, floor area, price, unit, floor, renovation, layout, listing type and address. The
 * constructor inflates the content, sets up the map and fills every field. The dialog's onCreate,
 * onResume, onPause, onSaveInstanceState and onDestroy each pass on to the embedded
 * TextureMapView, because that view is driven by its host's lifecycle.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.user;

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
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.cache.BxnDataCache;
import com.lanlevan.baixiniu.app.cache.HouseTypeCache;
import com.lanlevan.baixiniu.net.location.DistrictBean;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.module.dialog.DTDialog;

import java.util.ArrayList;

/**
 * 用户消息房源详情
 */
public class DialogUserMessageDetail extends DTDialog {
    /**
     * Assigned in the constructor, before the dialog's onCreate can run, so the lifecycle relays
     * below can reach it.
     */
    private TextureMapView mapView;

    public DialogUserMessageDetail(Context context, BxnProject project) {
        super(context);
        setWidthPercentage(1);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        View content = View.inflate(context, R.layout.dialog_message_user_detail, null);
        mapView = (TextureMapView) content.findViewById(R.id.mapView);
        updateMapCamera(new LatLng(project.getLat(), project.getLng()));
        setView(content);

        TextView houseNameTextView = (TextView) findViewById(R.id.houseNameTextView);
        houseNameTextView.setText(project.getName());

        TextView houseSizeTextView = (TextView) findViewById(R.id.houseSizeTextView);
        houseSizeTextView.setText(project.getFormatGfa());

        TextView housePriceTextView = (TextView) findViewById(R.id.housePriceTextView);
        housePriceTextView.setText(project.getFormatPrice());

        TextView uintTextView = (TextView) findViewById(R.id.houseUnitTextView);
        uintTextView.setText(project.getFormatUnitInfo());

        TextView houseFloorTextView = (TextView) findViewById(R.id.houseFloorTextView);
        houseFloorTextView.setText(project.getFormatFloor());

        TextView houseLayoutTextView = (TextView) findViewById(R.id.houseAdornmentTextView);
        houseLayoutTextView.setText(project.getFormatRemodeling());

        TextView houseAdornmentTextView = (TextView) findViewById(R.id.houseLayoutTextView);
        houseAdornmentTextView.setText(project.getLayout());


        LinearLayout houseTypeLayout = (LinearLayout) findViewById(R.id.houseTypeLayout);
        // A listing type id of 0 hides the whole row. Any other id shows the row even if the cache
        // returns no types, and then the text view keeps its layout default.
        if (project.getListing_type_id()!=0) {
            houseTypeLayout.setVisibility(View.VISIBLE);
            TextView houseTypeTextView = (TextView) findViewById(R.id.houseTypeTextView);
            HouseTypeCache.HouseType[] houseTypeById = BxnDataCache.getInstance().getHouseTypeCache().getHouseTypeById(project.getListing_type_id());
            if (houseTypeById != null && houseTypeById.length > 0) {
                // Joins the type names with "-": names A and B build "A-B-", and the last dash is
                // then removed to give "A-B".
                StringBuilder houseTypeBuilder = new StringBuilder();
                for (HouseTypeCache.HouseType aHouseTypeById : houseTypeById) {
                    houseTypeBuilder.append(aHouseTypeById.getName());
                    houseTypeBuilder.append("-");
                }
                if (houseTypeBuilder.lastIndexOf("-") != -1) {
                    houseTypeTextView.setText(houseTypeBuilder.deleteCharAt(houseTypeBuilder.lastIndexOf("-")).toString());
                } else {
                    houseTypeTextView.setText(houseTypeBuilder.toString());
                }

            }
        }else {
            houseTypeLayout.setVisibility(View.GONE);
        }

        TextView houseLocationTextView = (TextView) findViewById(R.id.houseLocationTextView);
        // Builds name1+suffix1+name2+suffix2+…+address with no separators; a null district list
        // leaves only the street address.
        StringBuilder address = new StringBuilder();
        ArrayList<DistrictBean> district = project.getDistrict();
        if (district != null) {
            for (DistrictBean loc : district) {
                address.append(loc.getName());
                address.append(loc.getSuffix());
            }
        }
        houseLocationTextView.setText(address.append(project.getAddress()));


        findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUserMessageDetail.this.dismiss();
            }
        });
    }

    /**
     * Turns the map into a non-interactive preview: zoom controls off, and the logo given a
     * negative bottom margin.
     */
    private void updateMapCamera(LatLng latLng) {
        AMap mAMap = mapView.getMap();
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-100);

        // A latitude or longitude of exactly 0 counts as missing, so no marker is added and the
        // map keeps its default camera.
        if (latLng.longitude != 0 && latLng.latitude != 0) {
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            mAMap.getUiSettings().setAllGesturesEnabled(false);
            mAMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // The CameraPosition arguments are target, zoom 18, tilt 30 and bearing 0; a
            // moveCamera to zoom 15 follows right after the marker is added.
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 0)));

            // Anchor (0.5, 0.5) centres the icon image on the coordinate, not its bottom edge.
            mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location3))
                    .anchor(0.5f, 0.5f));
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must get the saved state in its own onCreate so it can restore itself.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }


    /**
     * Resume, pause, state saving and destroy are each passed on to the map view after the
     * dialog's own handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause()   {
       super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
