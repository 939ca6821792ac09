/*
 * Lets the user pick a city from a pinyin-sorted list and then search places in it, returning the
 * chosen place as an Address result. The incoming Address extra seeds the current city, and a
 * one-shot location fix is requested in the background. The city list fills only once
 * BxnLocationManager reports its data ready. Each non-blank edit of the search box fires an
 * asynchronous POI search scoped to cityChoose, and onPoiSearched hides the list and shows the
 * hits. Tapping a hit maps its province, city and district names onto local beans before setResult
 * and finish.
 */
package com.norlavo.baixiniu.ui.location.citylist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.ui.location.citylist.util.PinYinUtils;
import com.norlavo.baixiniu.ui.location.citylist.util.PinyinComparator;
import com.norlavo.baixiniu.ui.location.citylist.util.SortModel;
import com.norlavo.baixiniu.ui.location.citylist.widget.SortAdapter;
import com.lanlevan.module.app.ActivityBase;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityCityList extends ActivityBase implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, TextWatcher, Inputtips.InputtipsListener, AMapLocationListener {

    private EditText searchText;
    /**
     * Last query sent; onPoiSearched ignores any result whose query differs, so responses to
     * earlier keystrokes are dropped.
     */
    private PoiSearch.Query query;
    private SortAdapter adapter;  //适配器
    /**
     * Set only when the prepare callback runs; findCity reads it when a city row is tapped.
     */
    private List<CityBean> cityList;  //城市数据
    private ArrayList<SortModel> sourceDateList;  //RecyclerView数据
    private PinyinComparator pinyinComparator;  //根据拼音来排列RecyclerView里面的数据类

    private AMapLocationClient mlocationClient;
    private PinYinUtils mPinYinUtils = new PinYinUtils();
    /**
     * City the POI search is limited to; starts as cityBeanHere and changes when a city row is
     * tapped.
     */
    private CityBean cityChoose;
    /**
     * City passed in by the caller, or the fallback built in initViews; shown as the title above
     * the city list.
     */
    private CityBean cityBeanHere;
    /**
     * Latest location fix, or null until one arrives; its only use is marking the matching row in
     * the POI list.
     */
    private AMapLocation aMapLocation;
    /**
     * These flags stop repeated result or list displays from stacking another divider on the same
     * RecyclerView.
     */
    private boolean poiDividerAdded;
    private boolean cityDividerAdded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initViews();
    }

    @Override
    public void initViews() {
        // White status bar at full alpha; the navigation bar settings are not applied because
        // applyNav is false.
        UltimateBar.newTransparentBuilder()
                .statusColor(Color.parseColor("#FFFFFF"))
                .statusAlpha(100)
                .applyNav(false)
                .navColor(Color.parseColor("#FFFFFF"))
                .navAlpha(100)
                .applyDarkStateMode(true)
                .build(this).apply();
        findViewById(R.id.cancelView).setOnClickListener(this);
        findViewById(R.id.cityName).setOnClickListener(this);
        searchText = findViewById(R.id.poiEditText);
        searchText.addTextChangedListener(this);

        // The caller's Address supplies the starting city; with no extra or no city in it, a
        // hard-coded city with its suffix is used, so cityBeanHere is non-null from here on.
        Address address = getIntent().getParcelableExtra("extra_data");
        if (address != null) {
            cityBeanHere = address.getCity();
        }
        if (cityBeanHere == null) {
            cityBeanHere = new CityBean();
            cityBeanHere.setName("杭州");
            cityBeanHere.setSuffix("市");
        }
        // Searches start in the user's own city until another one is picked.
        cityChoose = cityBeanHere;
        TextView textView =  findViewById(R.id.cityName);
        textView.setText(cityBeanHere.getName());
        // The list opens before location is requested, because showing it does not need the fix.
        showCityListLayout();
        startLocation();
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit path, both cancel and a POI pick.
        ViewUtil.hideSoftKeyboard(searchText);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client is destroyed, so a late fix cannot reach
        // a destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.unRegisterLocationListener(this);
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    private void startLocation() {
        // Location is attempted only when GPS is on; otherwise the user gets a toast and
        // aMapLocation stays null.
        if(BxnLocationManager.isGpsOpen(this)){
            // The client is built once and reused; it makes one fix, in high-accuracy mode when a
            // network is available and device sensors only when none is.
            if(mlocationClient == null){
                mlocationClient = new AMapLocationClient(this);
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);   //单次定位
                if (NetworkUtil.isNetworkAvailable(this)) {
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                } else {
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                }
                mlocationClient.setLocationOption(option);
                mlocationClient.setLocationListener(this);
            }
            mlocationClient.startLocation();
        } else {
            toast("请开启GPS");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The fix is stored without checking its error code; showPoiList later reads its street
        // and POI name.
        this.aMapLocation = aMapLocation;
    }

    private void startSearchPoi() {
        LogUtil.i(this, "开始搜索...");
        // The keyword is the trimmed search text, which onTextChanged has already checked is
        // non-blank; the city name restricts results to cityChoose.
        String cityName = checkEditText(searchText);
        query = new PoiSearch.Query(cityName, "", cityChoose.getName());
        // Only the first page of up to 40 results is requested; no later pages are fetched.
        query.setPageSize(40);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setQuery(query);
        poiSearch.setOnPoiSearchListener(ActivityCityList.this);
        // The result arrives in onPoiSearched, which matches it against the query field.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // This check comes before any UI change, so an interrupted response leaves the screen as
        // it was.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        // Every response that gets past the check closes the city list, error codes included.
        hideCityListLayout();
        // Only rCode 1000 is handled as success; any other code is shown raw in a toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                LogUtil.i(this, "onPoiSearched()->PageCount: " + result.getPageCount());
                if (result.getQuery().equals(query)) {// 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();
                    // Hits take priority, and suggested cities are shown only when the chosen city
                    // has no hits for the keyword.
                    if (poiItems != null && poiItems.size() > 0) {
                        showPoiList(poiItems);
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        toast(R.string.location_poi_no_result);
                    }
                }
            } else {
                toast(R.string.location_poi_no_result);
            }
        } else {
            toast("异常:" + rCode);
        }
    }

    private void showPoiList(ArrayList<PoiItem> poiItems) {
        // A new adapter is set for each result set, so the list is replaced, not appended to.
        RecyclerView recyclerView = findViewById(R.id.recyclerViewPoiList);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.parseColor("#EEEEEE"));
        builder.size(DTUtils.dpToPxInt(getContext(), 1));
        if (!poiDividerAdded) {
            recyclerView.addItemDecoration(builder.build());
            poiDividerAdded = true;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final AdapterPoiList adapterPoiList = new AdapterPoiList();
        // Without a fix the adapter gets no street or POI name, and no row is marked.
        if (aMapLocation != null) {
            adapterPoiList.setAddress(aMapLocation.getStreet(), aMapLocation.getPoiName());
        }
        adapterPoiList.itemInserted(poiItems);
        recyclerView.setAdapter(adapterPoiList);
        adapterPoiList.setItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClickListener(ViewHolderBase viewHolder, View view, int position) {
                // Builds the Address returned to the caller from the tapped hit; the snippet fills
                // both the address and the street name.
                Address address = new Address();
                PoiItem poiItem = (PoiItem) adapterPoiList.getItemAt(position);
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                // Coordinates are narrowed from double to float.
                address.setLatitude((float) latLonPoint.getLatitude());
                address.setLongitude((float) latLonPoint.getLongitude());
                address.setAoiName(poiItem.getTitle());
                address.setAddress(poiItem.getSnippet());
                address.setStreetName(poiItem.getSnippet());
                boolean isRegisterCity = BxnConst.isLikeZXS(poiItem.getProvinceName());  //处理几个特殊城市得到区域
                // The province is looked up by its suffix-stripped name first, taking the first
                // match, with an exact-name lookup as fallback; provinceBean can still end up
                // null.
                String provinceKey = BxnConst.filterCitySuffix(poiItem.getProvinceName());
                List<ProvinceBean> provinceList = BxnLocationManager.getInstance().getProvinceLikeName(provinceKey);
                ProvinceBean provinceBean;
                if (provinceList != null && !provinceList.isEmpty()) {
                    provinceBean = provinceList.get(0);
                } else {
                    provinceBean = BxnLocationManager.getInstance().getProvinceByName(poiItem.getProvinceName());
                }
                address.setProvince(provinceBean);
                // For provinces that isLikeZXS accepts, the POI's AdName is matched as the city
                // and no district is set.
                if (isRegisterCity) {   //处理几个特殊城市得到区域
                    String cityKey = BxnConst.filterCitySuffix(poiItem.getAdName());
                    List<CityBean> cityList = BxnLocationManager.getInstance().getCityLikeName(provinceBean != null ?
                            provinceBean.getId() : null, cityKey);
                    address.setCity(cityList != null && !cityList.isEmpty() ? cityList.get(0) :
                            BxnLocationManager.getInstance().getCityByName(poiItem.getCityName()));
                } else {
                    // Otherwise the city comes from the POI's city name, scoped to the province
                    // when one was found. The district is matched by AdName within that city, and
                    // the first hit wins.
                    String cityKey = BxnConst.filterCitySuffix(poiItem.getCityName());
                    List<CityBean> cityList = BxnLocationManager.getInstance().getCityLikeName(provinceBean != null ?
                            provinceBean.getId() : null, cityKey);
                    address.setCity(cityList != null && !cityList.isEmpty() ? cityList.get(0) :
                            BxnLocationManager.getInstance().getCityByName(poiItem.getCityName()));
                    String districtKey = BxnConst.filterCitySuffix(poiItem.getAdName());
                    List<DistrictBean> districtList = BxnLocationManager.getInstance().getDistrictLikeName(address.getCity() != null ?
                            address.getCity().getId() : null, districtKey);
                    address.setDistrict(districtList != null && !districtList.isEmpty() ? districtList.get(0) :
                            BxnLocationManager.getInstance().getDistrictByName(poiItem.getAdName()));
                }
                // The Address goes back under the same extra key the caller uses to pass one in.
                Intent intent = new Intent();
                intent.putExtra("extra_data", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each non-blank change fires a new search, so fast typing sends one request per
        // keystroke; clearing the box or typing only spaces sends nothing and leaves the last
        // results on screen.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            startSearchPoi();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }

    /**
     * 以提示显示推荐城市
     */
    private void showSuggestCity(List<SuggestionCity> suggestionCities) {
        // One line per suggested city, giving its name, city code and ad code, all shown in a
        // single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < suggestionCities.size(); i++) {
            infomation += "城市名称:" + suggestionCities.get(i).getCityName() + "城市区号:"
                    + suggestionCities.get(i).getCityCode() + "城市编码:"
                    + suggestionCities.get(i).getAdCode() + "\n";
        }
        toast(infomation);
    }

    /**
     * 判断edittext是否null
     */
    public static String checkEditText(EditText editText) {
        // Returns the trimmed text, or an empty string for a null view, null text or input that is
        // only whitespace.
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    private void hideCityListLayout() {
        findViewById(R.id.cityListLayout).setVisibility(View.GONE);
        // The arrow's rotation follows the list state: 0 when the list is hidden, 180 when it is
        // shown.
        findViewById(R.id.viewDownIcon).setRotation(0);
    }

    private void showCityListLayout() {
        findViewById(R.id.viewDownIcon).setRotation(180);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewCityList);
        findViewById(R.id.cityListLayout).setVisibility(View.VISIBLE);
        TextView titleHere = findViewById(R.id.titleHereTextView);
        titleHere.setText(cityBeanHere.getName());
        //实例化集合类
        sourceDateList = new ArrayList<>();
        adapter = new SortAdapter();
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.parseColor("#EEEEEE"));
        builder.size(DTUtils.dpToPxInt(getContext(), 1));
        if (!cityDividerAdded) {
            recyclerView.addItemDecoration(builder.build());
            cityDividerAdded = true;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        pinyinComparator = new PinyinComparator();
        // City rows appear only when BxnLocationManager calls back; the callback loads all cities,
        // sorts them into sourceDateList and inserts them into this adapter.
        BxnLocationManager.getInstance().setOnPrepareCallback(new BxnLocationManager.OnPrepareCallback() {
            @Override
            public void onPrepared(List<ProvinceBean> provinceBeans) {
                cityList = BxnLocationManager.getInstance().loadAllCity();
                setCityData(cityList);
                adapter.itemInserted(sourceDateList);
            }
        });
        adapter.setItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClickListener(ViewHolderBase viewHolder, View view, int position) {
                // The tapped row's SortModel id is looked up in cityList; the label changes only
                // on a match, and the list closes either way.
                cityChoose = findCity(cityList, ((SortModel) adapter.getItemAt(position)).getId());
                if (cityChoose != null) {
                    TextView cityNameTextView = findViewById(R.id.cityName);
                    cityNameTextView.setText(cityChoose.getName());
                }
                hideCityListLayout();
            }
        });
    }

    /**
     * Linear scan by id that returns the first match; a null id matches nothing, and the result is
     * null.
     */
    private CityBean findCity(List<CityBean> list, Long cityId) {
        for (int i = 0; i< list.size(); i++) {
            CityBean cityBean = list.get(i);
            if (cityId != null && cityId.equals(cityBean.getId())) {
                return cityBean;
            }
        }
        return null;
    }
    private void setCityData(List<CityBean> cityList) {
        String[] cityNameArray = new String[cityList.size()];
        for (int i=0; i< cityNameArray.length; i++) {
            cityNameArray[i] = cityList.get(i).getName();
        }
        // Appends rather than replaces, then sorts by PinyinComparator and refreshes the adapter.
        sourceDateList.addAll(filledData(cityList));
        //根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * 为RecyclerView填充数据
     */
    private List<SortModel> filledData(List<CityBean> cityBeans) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < cityBeans.size(); i++) {
            CityBean bean = cityBeans.get(i);
            if (bean != null) {
                SortModel sortModel = new SortModel();
                sortModel.setId(bean.getId());
                String cityName = bean.getName();
                // Beans with an empty name are skipped.
                if (TextUtils.isEmpty(cityName) || cityName.length() <= 0) {
                    continue;
                }
                String cityPinEn = "";
                // These names get a fixed pinyin instead of having their first character
                // converted, so each sorts under C.
                if (cityName.equals("重庆市")) {
                    cityPinEn = "chong";
                } else if (cityName.equals("长沙市") || cityName.equals("长春市")) {
                    cityPinEn = "chang";
                } else {
                    //取该地市中文姓名第一个字符并将其转换为拼音
                    cityPinEn = mPinYinUtils.getStringPinYin(cityName.substring(0, 1));
                }

                if (!TextUtils.isEmpty(cityPinEn)) {
                    sortModel.setName(cityName);
                    // The section letter is the first pinyin letter in uppercase, e.g. "chang"
                    // gives "C"; anything outside A–Z becomes "#".
                    String sortString = cityPinEn.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    mSortList.add(sortModel);
                } else {
                    // Names whose first character gives no pinyin are logged and left out of the
                    // list.
                    Log.d("citypicker_log", "null,cityName:-> " + cityName + "       pinyin:-> " + cityPinEn);
                }
            }
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelView:
                finish();
                break;
            case R.id.cityName:
                // Tapping the city name toggles the list according to its current visibility.
                if (findViewById(R.id.cityListLayout).getVisibility() == View.VISIBLE) {
                    hideCityListLayout();
                } else {
                    showCityListLayout();
                }
                break;
        }
    }
}
