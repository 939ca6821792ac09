/*
 * Robolectric tests for picking a house's address. A local house's edit screen opens the map
 * screen, which locates itself on the current place of StandInPlaces. The map's result, reached
 * directly or after a city-list search, is passed back and saved with the house. Each test resets
 * the shared statics through LocalHousesTest, chooses the current place and grants location
 * permissions before opening the map. The edit screen and the intent that opened the map are kept
 * in fields, so results can be handed back by hand: city list to map, then map to edit screen.
 */
package com.norlavo.baixiniu.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StandInPlaces;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.location.ActivityLocation;
import com.norlavo.baixiniu.ui.location.citylist.ActivityCityList;
import com.norlavo.baixiniu.ui.location.citylist.util.SortModel;
import com.norlavo.baixiniu.ui.location.citylist.widget.SortAdapter;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location: the edit screen's map (pin, reverse geocode) and city list (pinyin order, place search), on the Amap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        LocalHousesTest.resetStatics();
        // The first listed place is the device's location unless a test sets another, or null for
        // no fix.
        StandInPlaces.setCurrent(StandInPlaces.all().get(0));
        // Granted before the map opens, so locating is not blocked by missing permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Measured and laid out at 1080×1920 so the visible rows have view holders.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Set by openMapFromEdit for the tests that hand the map's result back to the edit screen.
     */
    private Activity edit;
    private Intent toMap;

    /** The map screen as the edit screen of a local house opens it (the house has no address yet). */
    private Activity openMapFromEdit() throws Exception {
        House house = LocalHousesTest.newHouse("一号房源", "东方小区");
        house.setSaleType(SaleType.SALE_SALE);
        // No address, so the edit screen shows its location hint.
        house.setAddress(null);
        HouseNativeManager.getInstance().insertOrReplace(house);
        ActivityProject project = LocalHousesTest.openLocalTab();
        edit = LocalHousesTest.openEdit(project, 0);
        assertEquals(edit.getString(R.string.house_info_edit_location_hint), text(edit, R.id.textViewLocation));
        edit.findViewById(R.id.locationDetailLayout).performClick();
        toMap = shadowOf(edit).getNextStartedActivity();
        assertEquals(ActivityLocation.class.getName(), toMap.getComponent().getClassName());
        Activity map = Screens.start(toMap);
        // Gives the map time to get the location and name the place under its pin.
        Screens.advance(1000);
        return map;
    }

    @Test
    public void editScreenTakesAddressFromMapAndCityList() throws Exception {
        Activity map = openMapFromEdit();
        // the map centres on the device and names the place under its pin
        assertEquals("武林广场", text(map, R.id.aoiNameText));
        assertEquals("环城北路1号", text(map, R.id.textViewStreet));

        // another place of the current city, through the city list's search
        map.findViewById(R.id.locationChange).performClick();
        Intent toCities = shadowOf(map).getNextStartedActivity();
        Activity cities = Screens.start(toCities);
        Screens.advance(500);
        // The city list opens on the current place's city.
        assertEquals("杭州", text(cities, R.id.cityName));
        ((EditText) cities.findViewById(R.id.poiEditText)).setText("广场");
        Screens.advance(500);
        // While a query is typed the city list is hidden and place results show instead.
        assertEquals(View.GONE, cities.findViewById(R.id.cityListLayout).getVisibility());
        // 武林广场 and 西湖文化广场 are in Hangzhou; 人民广场 and 天安门广场 are elsewhere
        assertEquals(2, laidOut(cities, R.id.recyclerViewPoiList).getAdapter().getItemCount());
        ((EditText) cities.findViewById(R.id.poiEditText)).setText("西溪");
        Screens.advance(500);
        RecyclerView places = laidOut(cities, R.id.recyclerViewPoiList);
        // Only one place matches the second query; tapping it returns that place and finishes the
        // list.
        assertEquals(1, places.getAdapter().getItemCount());
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(cities.isFinishing());

        // the map passes the picked place back to the edit screen, which shows and saves it
        shadowOf(map).receiveResult(toCities, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(map.isFinishing());
        shadowOf(edit).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // Province, city and district are joined into one line; the detail field gets the place
        // name and street.
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.textViewLocation));
        assertEquals("西溪湿地天目山路518号", text(edit, R.id.editTextLocationDetail));
        // Saving writes the picked place into the stored address.
        LocalHousesTest.clickSave(edit);
        Address saved = HouseNativeManager.getInstance().getAll(true).get(0).getAddress();
        assertEquals("西溪湿地", saved.getAoiName());
        assertEquals("西溪湿地天目山路518号", saved.getAddress());
        assertEquals("浙江", saved.getProvince().getName());
    }

    @Test
    public void pinMovedAwayFromAPlaceDropsItsName() throws Exception {
        Activity map = openMapFromEdit();
        assertEquals("武林广场", text(map, R.id.aoiNameText));
        // about a kilometre north, outside every place's radius
        ((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2841, 120.163), 18));
        Screens.advance(500);
        // Away from every place the name under the pin is empty, and the empty name is what the
        // map returns.
        assertEquals("", text(map, R.id.aoiNameText));
        map.findViewById(R.id.location_ok).performClick();
        Address picked = shadowOf(map).getResultIntent().getParcelableExtra("extra_data");
        assertEquals("", picked.getAoiName());
    }

    @Test
    public void aDistrictNameOfTwoCitiesIsTakenFromThePinnedCity() throws Exception {
        // Nanchang and Hangzhou each have a 西湖区
        StandInPlaces.Place tower = new StandInPlaces.Place("绳金塔", "江西省", "南昌市", "0791", "西湖区", "360103",
                "绳金塔街", "1号", 28.664000, 115.890000);
        // Added and made current, so the map pins this place in Nanchang.
        StandInPlaces.add(tower);
        StandInPlaces.setCurrent(tower);
        Activity map = openMapFromEdit();
        assertEquals("绳金塔", text(map, R.id.aoiNameText));
        map.findViewById(R.id.location_ok).performClick();
        Address picked = shadowOf(map).getResultIntent().getParcelableExtra("extra_data");
        assertEquals("南昌", picked.getCity().getName());
        // 360103 is the district id given to this place, so the same-named district of Hangzhou is
        // not taken.
        assertEquals(360103, picked.getDistrict().getId());
    }

    @Test
    public void withoutFixMapRefusesAndCityListSortsAndScopesSearch() throws Exception {
        // No current place, so the map gets no location fix.
        StandInPlaces.setCurrent(null);
        Activity map = openMapFromEdit();
        assertEquals("获取当前位置失败", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.location_ok).performClick();
        Screens.advance(100);
        // Confirming without location data is refused and the map stays open.
        assertEquals("请设置定位数据", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        // the cities are in pinyin order (Beijing, Hangzhou, Shanghai); picking Shanghai scopes the search to it
        map.findViewById(R.id.locationChange).performClick();
        Activity cities = Screens.start(shadowOf(map).getNextStartedActivity());
        Screens.advance(500);
        RecyclerView list = laidOut(cities, R.id.recyclerViewCityList);
        SortAdapter adapter = (SortAdapter) list.getAdapter();
        int beijing = -1, hangzhou = -1, shanghai = -1;
        // For each city, keeps the last index whose name starts with it, or -1 if none does.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String name = ((SortModel) adapter.getItemAt(i)).getName();
            beijing = name.startsWith("北京") ? i : beijing;
            hangzhou = name.startsWith("杭州") ? i : hangzhou;
            shanghai = name.startsWith("上海") ? i : shanghai;
        }
        // beijing being at least 0 and each index strictly larger than the one before means all
        // three were found and in order.
        assertTrue(beijing + " " + hangzhou + " " + shanghai, 0 <= beijing && beijing < hangzhou && hangzhou < shanghai);
        ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(shanghai, 0);
        list = laidOut(cities, R.id.recyclerViewCityList);
        list.findViewHolderForAdapterPosition(shanghai).itemView.performClick();
        assertTrue(text(cities, R.id.cityName).startsWith("上海"));
        ((EditText) cities.findViewById(R.id.poiEditText)).setText("广场");
        Screens.advance(500);
        RecyclerView places = laidOut(cities, R.id.recyclerViewPoiList);
        // Scoped to Shanghai, the same 广场 query that found two places in Hangzhou finds one.
        assertEquals(1, places.getAdapter().getItemCount());
        ((EditText) cities.findViewById(R.id.poiEditText)).setText("无此地名");
        Screens.advance(500);
        // A query with no match shows the no-result toast.
        assertEquals(cities.getString(R.string.location_poi_no_result), ShadowToast.getTextOfLatestToast());
    }
}
