/*
 * Loads the bundled province/city/district tree from region.json on first use and answers lookups
 * on it by id, by exact name with or without suffix, and by name substring. provinces() holds the
 * only copy of the tree. Public lookups read it through provinceList(), cities() and districts(),
 * which turn a failed load or a missing child list into an empty list, so lookups return null or
 * an empty result instead of failing. Searches walk the tree in file order, and single-result
 * lookups return the first match.
 */
package com.norlavo.baixiniu.net.location;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlavo.baixiniu.app.App;
import com.lanlevan.module.libs.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据(随应用发布的 assets/region.json): 按 id, 名称或名称关键字查找
 */
public class BxnLocationManager {

    private static final String TAG = "BxnLocationManager";
    private static final String REGION_FILE = "region.json";

    private static BxnLocationManager instance;

    /** null: 尚未加载或加载失败 */
    private List<ProvinceBean> provinceList;

    /**
     * 数据准备好后的回调, 加载失败时参数为 null
     */
    public interface OnPrepareCallback {
        void onPrepared(List<ProvinceBean> provinceBeanList);
    }

    public static BxnLocationManager getInstance() {
        if (instance == null) {
            synchronized (BxnLocationManager.class) {
                if (instance == null) {
                    instance = new BxnLocationManager();
                }
            }
        }
        return instance;
    }

    /** 定位服务(GPS 或网络定位)是否打开 */
    public static boolean isGpsOpen(Context context) {
        // Returns false when the system service is unavailable; otherwise true if either the GPS
        // or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** 加载数据(已加载时直接返回)后回调 */
    public void setOnPrepareCallback(OnPrepareCallback callback) {
        // Runs on the caller's thread and may parse the whole file before the callback runs, so a
        // first call blocks until loading ends.
        List<ProvinceBean> list = provinces();
        if (callback != null) {
            callback.onPrepared(list);
        }
    }

    /**
     * synchronized so concurrent first calls parse the file once. A failure leaves the field null,
     * so the next call tries again.
     */
    private synchronized List<ProvinceBean> provinces() {
        if (provinceList == null) {
            // The reader decodes the asset as UTF-8 and is closed by try-with-resources on success
            // and failure alike.
            try (Reader reader = new InputStreamReader(App.getAppContext().getAssets().open(REGION_FILE), "UTF-8")) {
                provinceList = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
                }.getType());
            } catch (Exception e) {
                // Exceptions are logged and swallowed; callers get null here and an empty list
                // through provinceList().
                LogUtil.e(TAG, e);
            }
        }
        return provinceList;
    }

    private List<ProvinceBean> provinceList() {
        List<ProvinceBean> list = provinces();
        return list == null ? new ArrayList<ProvinceBean>() : list;
    }

    private List<CityBean> cities(ProvinceBean province) {
        return province.getCityList() == null ? new ArrayList<CityBean>() : province.getCityList();
    }

    private List<DistrictBean> districts(CityBean city) {
        return city.getDistrictList() == null ? new ArrayList<DistrictBean>() : city.getDistrictList();
    }

    /**
     * 所有的市; 下面没有区县的省级(直辖市, 特别行政区)本身作为一个市
     */
    public List<CityBean> loadAllCity() {
        // Example: a province with at least one city that has districts contributes all its cities
        // unchanged. A province where every city has an empty or absent district list becomes one
        // new CityBean with the province's id, name and suffix and no district list.
        List<CityBean> all = new ArrayList<>();
        for (ProvinceBean province : provinceList()) {
            boolean hasDistrict = false;
            for (CityBean city : cities(province)) {
                if (!districts(city).isEmpty()) {
                    hasDistrict = true;
                    break;
                }
            }
            if (hasDistrict) {
                all.addAll(cities(province));
            } else {
                // This object is not added to the loaded tree, so the id and name lookups never
                // return it.
                CityBean city = new CityBean();
                city.setId(province.getId());
                city.setName(province.getName());
                city.setSuffix(province.getSuffix());
                all.add(city);
            }
        }
        return all;
    }

    // ---------------------------- 按 id ----------------------------

    public ProvinceBean getProvinceBeanById(long id) {
        // Null when no province has this id, including when the data failed to load.
        for (ProvinceBean province : provinceList()) {
            if (province.getId() == id) {
                return province;
            }
        }
        return null;
    }

    public CityBean getCityBeanById(long id) {
        for (ProvinceBean province : provinceList()) {
            for (CityBean city : cities(province)) {
                if (city.getId() == id) {
                    return city;
                }
            }
        }
        return null;
    }

    public DistrictBean getDistrictBeanById(long id) {
        for (ProvinceBean province : provinceList()) {
            for (CityBean city : cities(province)) {
                for (DistrictBean district : districts(city)) {
                    if (district.getId() == id) {
                        return district;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------- 按全名 (带或不带后缀) ----------------------------

    private static boolean sameName(String name, String suffix, String fullName) {
        // Example: name "杭州" with suffix "市" matches the query "杭州" or "杭州市". A null or empty
        // query never matches.
        return !TextUtils.isEmpty(fullName) && (fullName.equals(name) || fullName.equals(name + suffix));
    }

    public ProvinceBean getProvinceByName(String name) {
        for (ProvinceBean province : provinceList()) {
            if (sameName(province.getName(), province.getSuffix(), name)) {
                return province;
            }
        }
        return null;
    }

    public CityBean getCityByName(String name) {
        for (ProvinceBean province : provinceList()) {
            for (CityBean city : cities(province)) {
                if (sameName(city.getName(), city.getSuffix(), name)) {
                    return city;
                }
            }
        }
        return null;
    }

    public DistrictBean getDistrictByName(String name) {
        for (ProvinceBean province : provinceList()) {
            for (CityBean city : cities(province)) {
                for (DistrictBean district : districts(city)) {
                    if (sameName(district.getName(), district.getSuffix(), name)) {
                        return district;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------- 按关键字 (名称包含关键字) ----------------------------

    private static boolean like(String name, String key) {
        // A null or empty key matches nothing, so an empty search returns an empty list rather
        // than everything; entries with no name are skipped.
        return !TextUtils.isEmpty(key) && name != null && name.contains(key);
    }

    public List<ProvinceBean> getProvinceLikeName(String key) {
        List<ProvinceBean> result = new ArrayList<>();
        for (ProvinceBean province : provinceList()) {
            if (like(province.getName(), key)) {
                result.add(province);
            }
        }
        return result;
    }

    public List<CityBean> getCityLikeName(String key) {
        return getCityLikeName(null, key);
    }

    /**
     * @param provinceId 只在这个省内查找, null 时查找全部
     */
    public List<CityBean> getCityLikeName(Long provinceId, String key) {
        List<CityBean> result = new ArrayList<>();
        for (ProvinceBean province : provinceList()) {
            // provinceId is unboxed for the comparison with the primitive id.
            if (provinceId != null && province.getId() != provinceId) {
                continue;
            }
            for (CityBean city : cities(province)) {
                if (like(city.getName(), key)) {
                    result.add(city);
                }
            }
        }
        return result;
    }

    public List<DistrictBean> getDistrictLikeName(String key) {
        return getDistrictLikeName(null, key);
    }

    /**
     * @param cityId 只在这个市内查找, null 时查找全部
     */
    public List<DistrictBean> getDistrictLikeName(Long cityId, String key) {
        List<DistrictBean> result = new ArrayList<>();
        for (ProvinceBean province : provinceList()) {
            for (CityBean city : cities(province)) {
                // Only districts of cities whose id equals cityId are collected; provinces are not
                // filtered.
                if (cityId != null && city.getId() != cityId) {
                    continue;
                }
                for (DistrictBean district : districts(city)) {
                    if (like(district.getName(), key)) {
                        result.add(district);
                    }
                }
            }
        }
        return result;
    }
}
