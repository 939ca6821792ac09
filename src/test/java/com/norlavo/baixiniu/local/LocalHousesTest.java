package com.norlavo.baixiniu.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.project.data.local.FragmentNativeList;
import com.norlavo.baixiniu.ui.project.data.local.FragmentNativeManager;
import com.norlavo.baixiniu.ui.project.edit.ActivityHoseInfoEdit;
import com.norlavo.baixiniu.ui.project.edit.ActivityHouseSaleType;
import com.norlavo.baixiniu.ui.project.house.Adornment;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local houses: the house model in the app's database, the local list, and the edit screens. */
@RunWith(RobolectricTestRunner.class)
public class LocalHousesTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        // start from an empty local list
        for (House house : new ArrayList<>(HouseNativeManager.getInstance().getAll(true))) {
            HouseNativeManager.getInstance().delHouse(house);
        }
    }

    private static House newHouse(String name, String complex) {
        House house = new House();
        house.setName(name);
        house.setComplex(complex);
        house.setSaleType(SaleType.SALE_SALE);
        house.setAdornment(Adornment.fine);
        house.setPrice("1500000");
        house.setSizeInfo("89.5");
        house.setFloor("3");
        house.setTotalFloor("18");
        Address address = new Address();
        ProvinceBean province = new ProvinceBean();
        province.setName("浙江");
        province.setSuffix("省");
        address.setProvince(province);
        address.setAddress("环城北路1号");
        address.setStreetName("环城北路");
        address.setStreetNumber("1号");
        house.setAddress(address);
        house.addHouseFloors(new HouseFloor(HouseFloor.NAME_DEFAULT_FLOOR));
        house.addHouseFloors(new HouseFloor("二层"));
        RoomOBJ captured = new RoomOBJ();
        captured.setSrcImageFile(new BxnUploadFile("/sdcard/pano/bedroom.jpg"));
        house.addRooms(new Room(false, "卧室", captured, RoomType.BEDROOM));
        house.addRooms(new Room(false, "客厅", null, RoomType.PARLOR));
        house.addRooms(new Room(false, "厨房", null, RoomType.KITCHEN));
        return house;
    }

    @Test
    public void houseIsSavedAndReadBackWhole() {
        House house = newHouse("阳光小区3栋", "阳光小区");
        HouseNativeManager.getInstance().insertOrReplace(house);
        assertNotNull(house.getDbId());

        House back = HouseNativeManager.getInstance().getByDBId(house.getDbId());
        assertEquals("阳光小区3栋", back.getName());
        assertEquals("阳光小区", back.getComplex());
        assertEquals(SaleType.SALE_SALE, back.getSaleType());
        assertEquals(Adornment.fine, back.getAdornment());
        assertEquals("150.00万元", back.getFormatPrice(2));
        assertEquals("89.50", back.getSizeInfo());
        assertEquals("3/18", back.getFormatFloor());
        assertEquals("浙江", back.getAddress().getProvince().getName());
        assertEquals("环城北路1号", back.getAddress().getAddress());
        assertEquals(2, back.getHouseFloors().size());
        assertEquals("二层", back.getHouseFloors().get(1).getFloorName());
        assertEquals(3, back.getRooms().size());
        assertEquals(RoomType.PARLOR, back.getRooms().get(1).getType());
        assertEquals("/sdcard/pano/bedroom.jpg", back.getRooms().get(0).getRoomOBJ().getSrcImageFile().getAbsolutePath());
        assertEquals("1室1厅1厨", back.getLayout());
        assertTrue(back.projectHasData());
        assertTrue(back.infoPerfect());
        // the uncaptured rooms are invalid and go, the captured one stays on its floor
        back.flatterInvalidRoomAndFloor();
        assertEquals(1, back.getRooms().size());
        assertEquals(HouseFloor.NAME_DEFAULT_FLOOR, back.getRooms().get(0).getFloorName());
    }

    private static FragmentNativeManager localTab(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentNativeManager) {
                return (FragmentNativeManager) fragment;
            }
        }
        throw new AssertionError("no local tab");
    }

    private static Fragment shown(FragmentNativeManager manager) {
        for (Fragment fragment : manager.getChildFragmentManager().getFragments()) {
            if (fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void localListShowsHousesDeletesAndEmpties() throws Exception {
        HouseNativeManager.getInstance().insertOrReplace(newHouse("一号房源", "东方小区"));
        HouseNativeManager.getInstance().insertOrReplace(newHouse("二号房源", "西湖小区"));

        AppCompatActivity project = (AppCompatActivity) Screens.start(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ActivityProject.class));
        Screens.advance(500);
        FragmentNativeManager manager = localTab(project);
        Fragment list = shown(manager);
        assertTrue(list instanceof FragmentNativeList);
        RecyclerView recyclerView = list.getView().findViewById(R.id.recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(2, recyclerView.getAdapter().getItemCount());

        // the first goes through the row's menu and the confirm dialog
        View row = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.viewShare).performClick();
        row.findViewById(R.id.viewDel).performClick();
        Screens.advance(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Screens.advance(100);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        assertEquals(1, HouseNativeManager.getInstance().getAll(true).size());
        // the second is deleted by the manager, and the list follows
        HouseNativeManager.getInstance().delHouse(HouseNativeManager.getInstance().getAll(false).get(0));
        assertEquals(0, HouseNativeManager.getInstance().getAll(true).size());
        Screens.advance(500);
        assertTrue(shown(manager) instanceof FragmentEmpty);

        // a new house brings the list back
        HouseNativeManager.getInstance().insertOrReplace(newHouse("三号房源", "南山小区"));
        Screens.advance(500);
        assertTrue(shown(manager) instanceof FragmentNativeList);
    }

    @Test
    public void editRefusesEmptyRequiredFieldThenSaves() throws Exception {
        House house = newHouse("待编辑房源", "北山小区");
        house.setSaleType(null);
        HouseNativeManager.getInstance().insertOrReplace(house);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityHouseSaleType.class);
        intent.putExtra("extra_data", house);
        intent.putExtra("checkPerfect", true);
        Activity type = Screens.start(intent);
        type.findViewById(R.id.imageViewRent).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(ActivityHoseInfoEdit.class.getName(), next.getComponent().getClassName());

        AppCompatActivity edit = (AppCompatActivity) Screens.start(next);
        Screens.advance(200);
        assertEquals(edit.getString(R.string.house_info_edit_sale_type_rent),
                ((TextView) edit.findViewById(R.id.textViewSaleType)).getText().toString());
        // the house name is required: an empty one is refused with a toast and nothing is saved
        ((EditText) edit.findViewById(R.id.editTextProjectName)).setText("");
        ((EditText) edit.findViewById(R.id.editTextPrice)).setText("3000");
        clickSave(edit);
        assertEquals(edit.getString(R.string.house_info_edit_error_project_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // with a name but no pay method it is still refused, the rent form's own check
        ((EditText) edit.findViewById(R.id.editTextProjectName)).setText("出租房源");
        clickSave(edit);
        assertEquals(edit.getString(R.string.house_info_edit_pay_method_hint), ShadowToast.getTextOfLatestToast());

        // pick the pay method and the rent type on their wheels (first item of each), then save
        edit.findViewById(R.id.layoutPayMethod).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        edit.findViewById(R.id.layoutRentType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(edit.getString(R.string.house_info_edit_pay_method_one_one),
                ((TextView) edit.findViewById(R.id.textViewPayMethod)).getText().toString());
        // the floor picker's two wheels start at the lowest floor (-2) and its first total (1)
        edit.findViewById(R.id.layoutFloor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("-2 / 1", ((TextView) edit.findViewById(R.id.textViewFloor)).getText().toString());
        clickSave(edit);
        assertTrue(edit.isFinishing());
        House saved = HouseNativeManager.getInstance().getByDBId(house.getDbId());
        assertEquals("出租房源", saved.getName());
        assertEquals(SaleType.SALE_RENT, saved.getSaleType());
        assertEquals("3000", saved.getPrice());
        assertEquals("-2", saved.getFloor());
        assertEquals("1", saved.getTotalFloor());
        assertEquals(2, saved.getHouseFloors().size());
        assertEquals(3, saved.getRooms().size());
    }

    private static void clickSave(AppCompatActivity edit) {
        View save = edit.findViewById(R.id.dtmi_right);
        if (save == null) {
            throw new AssertionError("no save menu");
        }
        save.performClick();
        Screens.advance(100);
    }
}
