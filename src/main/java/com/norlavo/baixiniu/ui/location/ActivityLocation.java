/*
 * Lets the user pick an address on an AMap map and returns it to the caller as an Address under
 * the key "extra_data". A one-shot device location moves the camera to the user's fix. Each time
 * the camera settles, a marker pinned to the screen centre bounces and the centre point is
 * reverse-geocoded. That result fills the labels and the shared addressBxn with coordinates,
 * street, AOI and the province, city and district beans looked up through BxnLocationManager.
 * Confirming returns addressBxn, and picking from the city list returns that list's Address at
 * once.
 */
package com.norlavo.baixiniu.ui.location;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.ui.location.citylist.ActivityCityList;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for three things: location fixes, view clicks and geocode results. All of them funnel
 * into the on-screen labels and the single addressBxn field.
 */
public class ActivityLocation extends ActivityWithTitleBar implements AMapLocationListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private static final String TAG = "ActivityLocation";
    /**
     * Passed to requestPermission, but onRequestPermissionsResult never compares it and only
     * re-checks isGranted(4).
     */
    private static final int CODE_REQUEST_PERMISSION_LOCATION = 100;
    /**
     * Checked in onActivityResult so that only the city list's successful result replaces
     * addressBxn.
     */
    private static final int CODE_REQUEST_CITY_LIST = 101;

    private MapView mapView = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    /**
     * Stays null until the map has loaded, so startJumpAnimation must check it before use.
     */
    private Marker screenMarker = null;
    private AMap aMap;
    /**
     * Written only by onRegeocodeSearched or replaced whole by the city list result;
     * sendLocationData reads it.
     */
    private Address addressBxn;

    /**
     * Callbacks for reverse geocodes requested by updateAddressText arrive through this activity's
     * onRegeocodeSearched.
     */
    private GeocodeSearch geoCoderSearch;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_location, parent, attachToRoot);
    }

    @Override
    public void initViews() {
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setTitle(R.string.location_title);

        findViewById(R.id.viewLocation).setOnClickListener(this);
        findViewById(R.id.location_ok).setOnClickListener(this);
        findViewById(R.id.locationChange).setOnClickListener(this);

        //实例化地址
        addressBxn = new Address();
        // updateAddressText relies on this object, so it must exist before the first camera change
        // finishes.
        geoCoderSearch = new GeocodeSearch(this);
        //逆向地址和经纬度转换监听回调
        geoCoderSearch.setOnGeocodeSearchListener(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        // The same Bundle is forwarded here, and the other lifecycle calls are forwarded in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);//此方法必须重写显示地图
        aMap = mapView.getMap();
        init();

        // The same argument 4 is used to check and to request. Location therefore starts either
        // now or after the user answers the permission prompt.
        if (isGranted(4)) {
            startLocation();
        } else {
            requestPermission(4, CODE_REQUEST_PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result triggers a fresh check, so a denial simply leaves location
        // unstarted.
        if (isGranted(4)) {
            startLocation();
        }
    }

    private void startLocation() {
        // When this returns true, nothing is requested and no message is shown.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        if (BxnLocationManager.isGpsOpen(this)) {
            // The client is built once and reused, so the locating mode is chosen by network
            // availability at the first call only. Later taps on viewLocation just restart the
            // single-shot request.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //只定位一次
                mLocationOption.setOnceLocation(true);
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                if (NetworkUtil.isNetworkAvailable(this)) {
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                } else {
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                }
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                //设置定位监听
                mlocationClient.setLocationListener(this);
            }
            //启动定位
            mlocationClient.startLocation();
        } else {
            // With GPS off, no client is created and no fix is requested.
            toast("请开启GPS");

        }

    }


    private void init() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-100);
        // The marker is added only after loading, because the projection must be ready to turn the
        // camera target into screen pixels.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addMarkerInScreenCenter();
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LogUtil.i(TAG, "onCameraChange");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LogUtil.i(TAG, "onCameraChangeFinish");
                // This runs after every settle, including the animation from updateMapCamera and
                // user drags. addressBxn therefore follows the map centre rather than the raw fix.
                startJumpAnimation();
                updateAddressText(aMap.getCameraPosition().target);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtil.i(TAG, "onLocationChanged");
        // An error code of 0 means the fix succeeded; any other code only shows a toast.
        if (location.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The camera move ends in onCameraChangeFinish, whose reverse geocode later overwrites
            // the two labels set below.
            updateMapCamera(latLng);

            location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
            location.getLatitude();//获取纬度
            location.getLongitude();//获取经度
            location.getAccuracy();//获取精度信息
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            Date date = new Date(location.getTime());
            df.format(date);//定位时间
            location.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
            location.getCountry();//国家信息
            location.getProvince();//省信息
            location.getCity();//城市信息
            location.getDistrict();//城区信息
            location.getStreet();//街道信息
            location.getStreetNum();//街道门牌号信息
            location.getCityCode();//城市编码
            location.getAdCode();//地区编码

            // Only the labels are filled from the fix; addressBxn is left untouched until the
            // reverse geocode returns.
            String aoiName = location.getAoiName();
            TextView aoiNameTV = (TextView) findViewById(R.id.aoiNameText);
            aoiNameTV.setText(aoiName);

            TextView addressTV = (TextView) findViewById(R.id.textViewStreet);
            // Street and number are joined with no separator, for example "X路" and "12号" become
            // "X路12号".
            addressTV.setText(String.format("%s%s", location.getStreet(), location.getStreetNum()));

            LogUtil.i(this, location.toString());
        } else {
            toast("获取当前位置失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation got past the network and GPS checks at least
        // once.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
    }


    private void addMarkerInScreenCenter() {
        // The camera target is the map centre, so pinning the marker to its pixel position keeps
        // it at screen centre while the map pans.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location3)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * 屏幕中心标记的跳动动画
     */
    private void startJumpAnimation() {
        if (screenMarker != null) {
            //根据屏幕位置计算需要移动的目标点
            LatLng latLng = screenMarker.getPosition();
            // The animation target is the marker's own position converted to pixels and back, with
            // no pixel offset applied.
            Point point = aMap.getProjection().toScreenLocation(latLng);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // The curve runs from 0 up to 0.5 and back to 0. Input 0 gives 0, 0.25
                        // gives 0.375, 0.5 gives 0.5, 0.75 gives about 0.067 and 1 gives 0.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();

        } else {

            // Reached when a camera change finishes before onMapLoaded has added the marker.
            Log.e("amap", "screenMarker is null");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewLocation:
                startLocation();
                break;
            case R.id.location_ok:
                sendLocationData();
                break;
            case R.id.locationChange:
                startLocationList();
                break;
        }
    }

    private void startLocationList() {
        Intent startIntent = new Intent(this, ActivityCityList.class);
        // The current address goes to the city list under the same key that the list uses to send
        // its choice back.
        startIntent.putExtra("extra_data", addressBxn);
        startActivityForResult(startIntent, CODE_REQUEST_CITY_LIST);
    }

    //给主界面传地址信息
    private void sendLocationData() {
        // The address stays empty until a reverse geocode succeeds or the city list returns one;
        // until then the user gets a toast and the screen stays open.
        if (TextUtils.isEmpty(addressBxn.getAddress())) {
            toast("请设置定位数据");
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_data", addressBxn);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void updateMapCamera(LatLng latlng) {
        // A zero in either coordinate is taken as no fix, and the camera is left where it is.
        if (latlng.longitude == 0 || latlng.latitude == 0)
            return;
        // The arguments are target, zoom 18, tilt 30 degrees and bearing 0.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18, 30, 0));
        aMap.animateCamera(cameraUpdate);
    }

    private void updateAddressText(LatLng latlng) {
        // Searches within 200 metres of the point using AMap coordinates. The result arrives later
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latlng.latitude, latlng.longitude), 200, GeocodeSearch.AMAP);
        geoCoderSearch.getFromLocationAsyn(query);
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        LogUtil.i(TAG, "onRegeocodeSearched:rCode=" + rCode);
        // On failure only a toast is shown, and addressBxn keeps whatever it held before.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            List<AoiItem> aoiItems = regeocodeAddress.getAois();
            TextView aoiNameTV = (TextView) findViewById(R.id.aoiNameText);
            // Only the first AOI is used; an empty or null list clears the name.
            if (aoiItems != null && aoiItems.size() > 0) {
                String aoiName = aoiItems.get(0).getAoiName();
                aoiNameTV.setText(aoiName);
                // When there is no AOI, both the label and the AOI name of addressBxn are cleared.
                addressBxn.setAoiName(aoiName);
            } else {
                aoiNameTV.setText("");
                addressBxn.setAoiName("");
            }


            TextView streetNumberTV = (TextView) findViewById(R.id.textViewStreet);
            String street = regeocodeAddress.getStreetNumber().getStreet();
            String streetNumber = regeocodeAddress.getStreetNumber().getNumber();
            streetNumberTV.setText(String.format("%s%s", street, streetNumber));

            // The coordinates stored come from the queried centre point and are narrowed to float.
            LatLonPoint latlng = regeocodeResult.getRegeocodeQuery().getPoint();
            addressBxn.setLatitude((float) latlng.getLatitude());
            addressBxn.setLongitude((float) latlng.getLongitude());
            // Unlike the label above, empty parts become "", so a street "X路" with a null number
            // is saved as "X路".
            addressBxn.setAddress(String.format("%s%s", StringUtil.isEmpty(street) ? "" : street, StringUtil.isEmpty(streetNumber) ? "" : streetNumber));
            addressBxn.setStreetName(street);
            addressBxn.setStreetNumber(streetNumber);


            //Province
            String provinceName = BxnConst.filterCitySuffix(regeocodeAddress.getProvince());
            // The suffix-filtered name is tried as a fuzzy match first, taking the first hit. The
            // raw name is then tried as an exact lookup, so province may still end up null.
            List<ProvinceBean> beanList = BxnLocationManager.getInstance().getProvinceLikeName(provinceName);
            ProvinceBean province = null;
            if (beanList != null && !beanList.isEmpty()) {
                province = beanList.get(0);
            } else {
                province = BxnLocationManager.getInstance().getProvinceByName(regeocodeAddress.getProvince());
            }
            addressBxn.setProvince(province);

            //City
            String cityName = BxnConst.filterCitySuffix(regeocodeAddress.getCity());
            // The city search is scoped to the matched province's id, or to null when no province
            // was found.
            List<CityBean> cityBeanList = BxnLocationManager.getInstance().getCityLikeName(province == null ? null : province.getId(), cityName);
            CityBean city = null;
            if (cityBeanList != null && !cityBeanList.isEmpty()) {
                city = cityBeanList.get(0);
            } else {
                city = BxnLocationManager.getInstance().getCityByName(regeocodeAddress.getCity());
            }
            addressBxn.setCity(city);

            //District
            String districtName = BxnConst.filterCitySuffix(regeocodeAddress.getDistrict());
            // The district search is limited to the matched city's id, or to null when no city was
            // found, and the first hit is taken.
            List<DistrictBean> districtBeanList = BxnLocationManager.getInstance().getDistrictLikeName(city == null ? null : city.getId(), districtName);
            DistrictBean district = null;
            if (districtBeanList != null && !districtBeanList.isEmpty()) {
                district = districtBeanList.get(0);
            } else {
                // This falls back to an exact lookup on the raw district name; a miss here leaves
                // district null.
                district = BxnLocationManager.getInstance().getDistrictByName(regeocodeAddress.getDistrict());
            }
            addressBxn.setDistrict(district);
        } else {
            toast("定位信息获取失败");
        }

    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Only reverse geocodes are requested, so this callback only logs.
        LogUtil.i(TAG, "onGeocodeSearched");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_CITY_LIST && resultCode == RESULT_OK) {
            // The chosen Address replaces the geocoded one whole and is sent on right away. The
            // screen closes only if that address is non-empty.
            addressBxn = (Address) data.getParcelableExtra("extra_data");
            sendLocationData();
        }

    }
}
