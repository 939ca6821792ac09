package com.norlavo.baixiniu.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.StandInPlaces;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.ui.location.ActivityLocation;
import com.norlavo.baixiniu.ui.location.citylist.ActivityCityList;
import com.norlavo.baixiniu.ui.location.citylist.util.PinYinUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Location: the map screen's reverse geocode, and the city list's place search (Amap stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        StandInPlaces.setCurrent(StandInPlaces.all().get(0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void mapLocatesAndReturnsTheAddress() throws Exception {
        Activity location = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityLocation.class));
        Screens.advance(1000);
        TextView aoi = location.findViewById(R.id.aoiNameText);
        assertEquals("武林广场", aoi.getText().toString());
        assertEquals("环城北路1号", ((TextView) location.findViewById(R.id.textViewStreet)).getText().toString());

        location.findViewById(R.id.location_ok).performClick();
        ShadowActivity shadow = Shadows.shadowOf(location);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Address address = shadow.getResultIntent().getParcelableExtra("extra_data");
        assertEquals("环城北路1号", address.getAddress());
        assertEquals("武林广场", address.getAoiName());
        assertNotNull(address.getProvince());
    }

    @Test
    public void citySearchFindsPlacesAndSortsCities() throws Exception {
        assertEquals("hz", new PinYinUtils().getStringPinYin("杭州"));

        Activity cities = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityCityList.class));
        Screens.advance(500);
        assertEquals("杭州", ((TextView) cities.findViewById(R.id.cityName)).getText().toString());

        ((EditText) cities.findViewById(R.id.poiEditText)).setText("广场");
        Screens.advance(500);
        assertEquals(View.GONE, cities.findViewById(R.id.cityListLayout).getVisibility());
        RecyclerView pois = cities.findViewById(R.id.recyclerViewPoiList);
        pois.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pois.layout(0, 0, 1080, 1920);
        // 武林广场 and 西湖文化广场 are in Hangzhou; 人民广场 and 天安门广场 are elsewhere
        assertEquals(2, pois.getAdapter().getItemCount());
        pois.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = Shadows.shadowOf(cities);
        assertTrue(cities.isFinishing());
        Address address = shadow.getResultIntent().getParcelableExtra("extra_data");
        assertEquals("西湖文化广场", address.getAoiName());
        assertEquals("中山北路581号", address.getAddress());
    }
}
