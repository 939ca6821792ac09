/*
 * Robolectric tests drive the project screen's local tab, the edit and sale-type screens, the
 * capture screen and the floor dialog through taps, then check the houses that HouseNativeManager
 * holds. Static helpers build a sample house, open the local tab, lay out its list and tap row
 * menus, and LocationTest reuses them. The house manager, the login and NetControl are shared by
 * every test in one JVM. So resetStatics runs before each test to clear listeners, houses and
 * login, and the teardown also stops any camera a test started.
 */
package com.norlavo.baixiniu.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.theta360.network.ThetaSession;
import com.lanlevan.module.widget.DTMenuItem;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.camera.CameraWifi;
import com.norlavo.baixiniu.capture.CaptureTest;
import com.norlavo.baixiniu.cloud.CloudListTest;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.RentPayWay;
import com.norlavo.baixiniu.net.project.RentWay;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.ActivityCameraConnectWebHelp;
import com.norlavo.baixiniu.ui.camera.ActivityThetaCamera;
import com.norlavo.baixiniu.ui.camera.DialogFloorEdit;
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
import com.norlavo.baixiniu.user.UserBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import stubs.camera.ThetaCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local houses: the local tab's list, the create button, the edit screens, and the house model in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class LocalHousesTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each begins with no houses, no list listeners from earlier
        // tests and no login; LocationTest calls the same method from its own setup.
        resetStatics();
    }

    /**
     * Set only by the create-button test, which puts a camera on the Wi-Fi; it stays null in the
     * other tests, so tearDown skips the camera shutdown.
     */
    private ThetaCamera theta;

    @After
    public void tearDown() throws Exception {
        forgetLoginAndWifi();
        // The dispatcher is destroyed before the camera is stopped, and both happen only when a
        // camera was started in this test.
        if (theta != null) {
            MainDispatcher.getInstance().destroy();
            theta.stop();
        }
    }

    /** The login and the Wi-Fi that NetControl watches (it keeps the first application's) outlive a test in this JVM. */
    public static void forgetLoginAndWifi() throws Exception {
        NetUser.getInstance().logOut();
        // The field is private and static, so it is reached by reflection and set with a null
        // receiver, which drops the instance kept from an earlier test's application.
        Field netControl = NetControl.class.getDeclaredField("instance");
        netControl.setAccessible(true);
        netControl.set(null, null);
    }

    /** Also the list screens of earlier tests (still listening to the house manager) and the houses. */
    public static void resetStatics() throws Exception {
        Screens.backend();
        forgetLoginAndWifi();
        // The manager keeps its change callbacks in a private set. Clearing it detaches the list
        // fragments of earlier tests, which would otherwise still react to houses saved or deleted
        // here.
        Field callbacks = HouseNativeManager.class.getDeclaredField("houseDataListChangeCallbacks");
        callbacks.setAccessible(true);
        ((Set<?>) callbacks.get(HouseNativeManager.getInstance())).clear();
        // Iterates a copy, so the deletes do not depend on whether getAll hands back the manager's
        // own list.
        for (House house : new ArrayList<>(HouseNativeManager.getInstance().getAll(true))) {
            HouseNativeManager.getInstance().delHouse(house);
        }
    }

    /** A house as the capture screen leaves it (one room captured), with its info filled in but no sale type. */
    static House newHouse(String name, String complex) {
        // Only the sale type is left unset, so upload sends this house to the sale-type screen
        // first, while the edit tests set SALE_SALE themselves.
        House house = new House();
        house.setName(name);
        house.setComplex(complex);
        house.setAdornment(Adornment.fine);
        // Stored in yuan; the list and edit screens show it in 万 as 1500000 / 10000 = 150.00.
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
        // Two floors, the default one and 二层; floorRules relies on both being present.
        house.addHouseFloors(new HouseFloor(HouseFloor.NAME_DEFAULT_FLOOR));
        house.addHouseFloors(new HouseFloor("二层"));
        // Only the first room gets a RoomOBJ with a source picture and the other two stay
        // uncaptured. One bedroom, one parlor and one kitchen give the layout 1室1厅1厨.
        RoomOBJ captured = new RoomOBJ();
        captured.setSrcImageFile(new BxnUploadFile("/sdcard/pano/bedroom.jpg"));
        house.addRooms(new Room(false, "卧室", captured, RoomType.BEDROOM));
        house.addRooms(new Room(false, "客厅", null, RoomType.PARLOR));
        house.addRooms(new Room(false, "厨房", null, RoomType.KITCHEN));
        // Saved at once, so the house has its database id and appears when the local tab opens;
        // callers that change fields afterwards must save again.
        HouseNativeManager.getInstance().insertOrReplace(house);
        return house;
    }

    /** The project screen, with the user tapping its local tab. */
    static ActivityProject openLocalTab() throws Exception {
        ActivityProject project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        TabLayout tabs = project.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Lets the pager switch pages before its current item is checked.
        Screens.advance(500);
        assertEquals(1, ((ViewPager) project.findViewById(R.id.viewPager)).getCurrentItem());
        return project;
    }

    /**
     * Looks inside the FragmentNativeManager for its first added child: the list while houses
     * exist, FragmentEmpty when none do. Returns null if the manager or an added child is not
     * found.
     */
    private static Fragment shownInLocalTab(ActivityProject project) {
        for (Fragment tab : project.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FragmentNativeManager) {
                for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                    if (fragment.isAdded()) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /** The local tab's list, laid out on a phone screen. */
    public static RecyclerView localList(ActivityProject project) {
        Fragment list = shownInLocalTab(project);
        // Fails, with the fragment's description or null as message, if the tab shows anything but
        // the list.
        assertTrue(String.valueOf(list), list instanceof FragmentNativeList);
        RecyclerView recyclerView = list.getView().findViewById(R.id.recyclerView);
        // A RecyclerView binds no rows until it is measured and laid out; the fixed 1080×1920 size
        // creates view holders for the visible rows so findViewHolderForAdapterPosition can return
        // them.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    static View row(RecyclerView list, int position) {
        // Throws NullPointerException for a position that has no view holder, so callers must lay
        // the list out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's slide-out menu (its "more" button) and taps one of its items. */
    static void tapRowMenu(ActivityProject project, int position, int itemId) {
        RecyclerView list = localList(project);
        // The more button slides out the row's menu.
        row(list, position).findViewById(R.id.viewShare).performClick();
        // Laid out again so the row reflects the opened menu before its visibility is checked.
        list = localList(project);
        assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.frameLayoutMenuMore).getVisibility());
        row(list, position).findViewById(itemId).performClick();
        // Gives the tapped item's handlers time to run before the test goes on.
        Screens.advance(100);
    }

    /** From the local tab, the row's edit item: the screen the app opens for it. */
    static Activity openEdit(ActivityProject project, int position) throws Exception {
        tapRowMenu(project, position, R.id.viewEdit);
        // The edit item only makes the project request an activity; the requested intent is
        // launched here to get the actual screen.
        return Screens.start(shadowOf(project).getNextStartedActivity());
    }

    static void clickSave(Activity edit) {
        // dtmi_right is the title bar's right item, which saves here and uploads on the upload
        // path.
        edit.findViewById(R.id.dtmi_right).performClick();
        Screens.advance(100);
    }

    /** Picks the first item of the wheel dialog that the view opens. */
    private static void pickFirst(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        // Confirms without scrolling, so the wheel's initial entry is taken; the tests treat that
        // as the first entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void localTabListsOpensAndDeletesHouses() throws Exception {
        // Saved in order, so the second house is newer and is listed first.
        newHouse("一号房源", "东方小区");
        newHouse("二号房源", "西湖小区");
        ActivityProject project = openLocalTab();
        RecyclerView list = localList(project);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first, with the layout its rooms give and the price in 万
        assertEquals("二号房源", ((TextView) row(list, 0).findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("1室1厅1厨", ((TextView) row(list, 0).findViewById(R.id.textViewLayout)).getText().toString());
        // 1500000 yuan shown in 万: 1500000 / 10000 = 150.00.
        assertEquals("150.00", ((TextView) row(list, 0).findViewById(R.id.textViewPrice)).getText().toString());

        // open: the row plays the house on its capture screen
        row(list, 1).findViewById(R.id.itemInfoFrame).performClick();
        Intent play = shadowOf(project).getNextStartedActivity();
        // The house travels to the capture screen as a parcelable under extra_data.
        assertEquals("一号房源", ((House) play.getParcelableExtra("extra_data")).getName());

        // delete through the row menu and its confirm dialog
        tapRowMenu(project, 0, R.id.viewDel);
        // bt_ok confirms the delete; the advance lets the manager remove the house and the list
        // refresh.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Screens.advance(500);
        assertEquals(1, localList(project).getAdapter().getItemCount());
        // Deleted from the database too, not only from the adapter.
        assertEquals(1, HouseNativeManager.getInstance().getAll(true).size());
        tapRowMenu(project, 0, R.id.viewDel);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Screens.advance(500);
        // With no houses left the tab swaps its list for FragmentEmpty.
        assertTrue(shownInLocalTab(project) instanceof FragmentEmpty);

        // a house saved meanwhile brings the list back
        newHouse("三号房源", "南山小区");
        // The list comes back through the manager's change callback, with no user action.
        Screens.advance(500);
        assertEquals(1, localList(project).getAdapter().getItemCount());
    }

    @Test
    public void createButtonWantsCameraAndNameThenShowsLocalTab() throws Exception {
        ActivityProject project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        // no camera on the Wi-Fi: the create button shows how to connect one first
        project.getRightMemuItem().performClick();
        Intent help = shadowOf(project).getNextStartedActivity();
        assertEquals(ActivityCameraConnectWebHelp.class.getName(), help.getComponent().getClassName());

        // back on a Theta camera's Wi-Fi, the house's name is asked; a blank one is refused
        theta = new ThetaCamera().start(80);
        CameraWifi.join("THETAXS00012345.OSC");
        ThetaSession.getThetaSession().release();
        // Coming back from the help screen, even cancelled, the project checks again and, with a
        // camera now found, opens the name dialog.
        shadowOf(project).receiveResult(help, Activity.RESULT_CANCELED, null);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("   ");
        name.findViewById(R.id.bt_ok).performClick();
        Screens.advance(100);
        // A whitespace-only name counts as blank: a toast is shown and the dialog stays open.
        assertEquals(project.getString(R.string.project_error_name_empty_project), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.editText)).setText("阳光小区3栋");
        name.findViewById(R.id.bt_ok).performClick();
        // A valid name makes the project start the capture screen.
        Intent create = shadowOf(project).getNextStartedActivity();
        assertEquals(ActivityThetaCamera.class.getName(), create.getComponent().getClassName());

        // the Theta screen takes a picture in two rooms and saves the house, the others still to take
        ActivityThetaCamera capture = (ActivityThetaCamera) Screens.start(create);
        PanoPlayerSurfaceView player = capture.findViewById(R.id.player_view);
        // Waits up to 20000 ms until the camera's preview has reached the player as a bitmap,
        // before any capture is tried.
        CaptureTest.waitWithWifi(() -> player.getRender().getCurrentPanoData() != null
                && player.getRender().getCurrentPanoData().nodeImage.bitmap != null, 20000);
        // Rooms 0 and 1 are each selected, captured and waited on until their RoomOBJ holds a
        // source file; the remaining rooms stay uncaptured.
        for (int room = 0; room < 2; room++) {
            CaptureTest.rooms(capture).findViewHolderForAdapterPosition(room).itemView.findViewById(R.id.roomImage).performClick();
            capture.findViewById(R.id.btnCapture).performClick();
            final Room taken = capture.getHouse().getRooms().get(room);
            Screens.waitFor(() -> taken.getRoomOBJ() != null && taken.getRoomOBJ().getSrcImageFile() != null, 20000);
        }
        capture.getRightMemuItem().performClick();
        // Saving asks for confirmation; after bt_ok the capture screen finishes with its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(capture.isFinishing());
        // The capture screen's result code is handed back by hand; the project then switches to
        // the local tab and lists the house.
        shadowOf(project).receiveResult(create, shadowOf(capture).getResultCode(), null);
        Screens.advance(500);
        assertEquals(1, ((ViewPager) project.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("阳光小区3栋", ((TextView) row(localList(project), 0).findViewById(R.id.textViewTitle)).getText().toString());

        // tapping the house opens it on the Theta screen again, with both pictures
        row(localList(project), 0).findViewById(R.id.itemInfoFrame).performClick();
        Intent reopen = shadowOf(project).getNextStartedActivity();
        assertEquals(ActivityThetaCamera.class.getName(), reopen.getComponent().getClassName());
        List<Room> rooms = ((ActivityThetaCamera) Screens.start(reopen)).getHouse().getRooms();
        for (Room room : rooms.subList(0, 2)) {
            // Each of the two pictures exists on disk and is not empty.
            assertTrue(new File(room.getRoomOBJ().getSrcImageFile().getAbsolutePath()).length() > 0);
            assertEquals("XS00012345", room.getMachineId());
        }
    }

    @Test
    public void editFromLocalListSavesTheHouse() throws Exception {
        House house = newHouse("一号房源", "东方小区");
        // With a sale type set, the edit item opens the edit screen directly, not the sale-type
        // chooser of the upload test.
        house.setSaleType(SaleType.SALE_SALE);
        HouseNativeManager.getInstance().insertOrReplace(house);
        ActivityProject project = openLocalTab();
        Activity edit = openEdit(project, 0);
        // the sale type is known, so the edit screen opens at once, on the sale form, price in 万
        assertTrue(edit instanceof ActivityHoseInfoEdit);
        assertEquals("150.00", ((EditText) edit.findViewById(R.id.editTextPrice)).getText().toString());
        assertEquals("3/18", ((TextView) edit.findViewById(R.id.textViewFloor)).getText().toString());

        ((EditText) edit.findViewById(R.id.editTextProjectName)).setText("一号房源精装");
        ((EditText) edit.findViewById(R.id.editTextPrice)).setText("148.55");
        // The adornment wheel's first entry is Adornment.values()[0], as checked after saving.
        pickFirst(edit, R.id.adornmentLayout);
        pickFirst(edit, R.id.locationLayout); // the region wheel's first: 北京市东城区
        // on a fresh install the logo's photo folder is made on the way to the picker
        edit.findViewById(R.id.houseLogoFrame).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing() && picker.findViewById(R.id.albumCrop) != null);
        // Dismissed without picking, so the logo stays as it was.
        picker.dismiss();
        clickSave(edit);
        // A successful save finishes the edit screen.
        assertTrue(edit.isFinishing());

        House saved = HouseNativeManager.getInstance().getByDBId(house.getDbId());
        assertEquals("一号房源精装", saved.getName());
        assertEquals("1485500.00", saved.getPrice());
        assertEquals("北京", saved.getAddress().getProvince().getName());
        assertEquals("东城", saved.getAddress().getCity().getName());
        assertEquals(Adornment.values()[0], saved.getAdornment());
        // Editing does not drop uncaptured rooms; all three rooms of newHouse remain.
        assertEquals(3, saved.getRooms().size());
        // The open list shows the new name without being reopened.
        assertEquals("一号房源精装", ((TextView) row(localList(project), 0).findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void uploadAsksForMissingInfoAndRefusesEmptyFields() throws Exception {
        House house = newHouse("待上传房源", "北山小区");
        // A missing size leaves the info incomplete, so the upload button asks for the info first;
        // the house is saved again to store the null.
        house.setSizeInfo(null);
        HouseNativeManager.getInstance().insertOrReplace(house);
        ActivityProject project = openLocalTab();
        // Uploading needs a logged-in user, so one is created on the backend and logged in.
        CloudListTest.login(project, UserBackend.createUser(Screens.backend(), null, CloudListTest.PASSWORD, "本地经纪"));
        // upload wants the info first; with no sale type that is chosen first
        row(localList(project), 0).findViewById(R.id.viewUpload).performClick();
        Intent choose = shadowOf(project).getNextStartedActivity();
        assertEquals(ActivityHouseSaleType.class.getName(), choose.getComponent().getClassName());
        Activity type = Screens.start(choose);
        type.findViewById(R.id.imageViewRent).performClick();
        // Picking rent starts the edit screen on the rent form, whose right item reads as upload
        // rather than save.
        Activity edit = Screens.start(shadowOf(type).getNextStartedActivity());
        assertEquals(edit.getString(R.string.house_info_edit_sale_type_rent),
                ((TextView) edit.findViewById(R.id.textViewSaleType)).getText().toString());
        assertEquals(edit.getString(R.string.house_info_edit_upload),
                ((DTMenuItem) edit.findViewById(R.id.dtmi_right)).getLabelView().getText().toString());

        // required fields: an empty name, the missing size, then the rent form's own pay method, are refused in turn
        ((EditText) edit.findViewById(R.id.editTextProjectName)).setText("");
        ((EditText) edit.findViewById(R.id.editTextPrice)).setText("3000");
        // Each save attempt is refused for the first missing field only, in the order name, size,
        // pay method.
        clickSave(edit);
        assertEquals(edit.getString(R.string.house_info_edit_error_project_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.editTextProjectName)).setText("出租房源");
        clickSave(edit);
        assertEquals(edit.getString(R.string.house_info_edit_error_size_info), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.editTextSize)).setText("60");
        clickSave(edit);
        assertEquals(edit.getString(R.string.house_info_edit_pay_method_hint), ShadowToast.getTextOfLatestToast());
        // While a field is refused the screen stays open and the stored house keeps its old name.
        assertFalse(edit.isFinishing());
        assertEquals("待上传房源", HouseNativeManager.getInstance().getByDBId(house.getDbId()).getName());

        // the wheels fill the rest; the floor wheel runs from the second basement (-2) and its first total (1)
        pickFirst(edit, R.id.layoutPayMethod);
        pickFirst(edit, R.id.layoutRentType);
        pickFirst(edit, R.id.layoutFloor);
        // Shown as floor / total floor, here -2 and 1.
        assertEquals("-2 / 1", ((TextView) edit.findViewById(R.id.textViewFloor)).getText().toString());
        clickSave(edit);
        assertTrue(edit.isFinishing());
        // Finishes with RESULT_OK once every field passes.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        House saved = HouseNativeManager.getInstance().getByDBId(house.getDbId());
        assertEquals("出租房源", saved.getName());
        assertEquals(SaleType.SALE_RENT, saved.getSaleType());
        // The initial entries of the pay-method and rent-type wheels are One_One and All.
        assertEquals(RentPayWay.One_One, saved.getRentPayWay());
        assertEquals(RentWay.All, saved.getRentWay());
        assertEquals("3000", saved.getPrice());
        assertEquals("-2", saved.getFloor());
        assertEquals("1", saved.getTotalFloor());
        // With size, sale type and rent fields filled, the house now reports its info complete.
        assertTrue(saved.infoPerfect());
    }

    @Test
    public void houseIsSavedAndReadBackWhole() {
        House house = newHouse("阳光小区3栋", "阳光小区");
        house.setSaleType(SaleType.SALE_RENT);
        house.setRentWay(RentWay.Share);
        house.setRentPayWay(RentPayWay.One_Three);
        // Floor 1 is 二层; its plan file is one of the fields read back below.
        house.getHouseFloors().get(1).setBxnUploadFile(new BxnUploadFile("/sdcard/plan/2.png"));
        HouseNativeManager.getInstance().insertOrReplace(house);

        // Read back from the database by id, so the assertions check stored fields, not the object
        // in memory.
        House back = HouseNativeManager.getInstance().getByDBId(house.getDbId());
        assertEquals("阳光小区3栋", back.getName());
        assertEquals("阳光小区", back.getComplex());
        assertEquals(SaleType.SALE_RENT, back.getSaleType());
        assertEquals(RentWay.Share, back.getRentWay());
        assertEquals(RentPayWay.One_Three, back.getRentPayWay());
        assertEquals(Adornment.fine, back.getAdornment());
        // Two decimals: 1500000 / 10000 = 150.00, followed by 万元.
        assertEquals("150.00万元", back.getFormatPrice(2));
        // The stored "89.5" reads back with two decimals as "89.50".
        assertEquals("89.50", back.getSizeInfo());
        assertEquals("3/18", back.getFormatFloor());
        assertEquals("浙江", back.getAddress().getProvince().getName());
        assertEquals("环城北路", back.getAddress().getStreetName());
        assertEquals(2, back.getHouseFloors().size());
        assertEquals("/sdcard/plan/2.png", back.getHouseFloors().get(1).getBxnUploadFile().getAbsolutePath());
        assertEquals(3, back.getRooms().size());
        assertEquals(RoomType.PARLOR, back.getRooms().get(1).getType());
        assertEquals("/sdcard/pano/bedroom.jpg", back.getRooms().get(0).getRoomOBJ().getSrcImageFile().getAbsolutePath());
        // The layout counts rooms by type: one bedroom, one parlor, one kitchen.
        assertEquals("1室1厅1厨", back.getLayout());
        // Unlike the upload test's house, this one has a size and a sale type, so its info is
        // complete.
        assertTrue(back.infoPerfect());
        // a second save replaces the same row
        back.setName("阳光小区3栋2单元");
        HouseNativeManager.getInstance().insertOrReplace(back);
        // insertOrReplace keeps the dbId, so the same row is replaced and the count stays 1.
        assertEquals(house.getDbId(), back.getDbId());
        assertEquals(1, HouseNativeManager.getInstance().getAll(true).size());
    }

    @Test
    public void floorRules() {
        // read back, a house of the old version gets its one plan as floor 一层, and one without floors a bare 一层
        House old = new House();
        old.setName("旧版房源");
        // A single plan set through setHouseMap, and no floors.
        old.setHouseMap(new BxnUploadFile("/sdcard/plan/old.png"));
        HouseNativeManager.getInstance().insertOrReplace(old);
        House bare = new House();
        bare.setName("无楼层房源");
        HouseNativeManager.getInstance().insertOrReplace(bare);
        // getAll(true) lists newest first: index 0 is the bare house, index 1 the one with the
        // plan.
        List<House> all = HouseNativeManager.getInstance().getAll(true);
        assertEquals(HouseFloor.NAME_DEFAULT_FLOOR, all.get(0).getHouseFloors().get(0).getFloorName());
        assertEquals(HouseFloor.NAME_DEFAULT_FLOOR, all.get(1).getHouseFloors().get(0).getFloorName());
        // The single plan file moves onto the default floor.
        assertEquals("/sdcard/plan/old.png", all.get(1).getHouseFloors().get(0).getBxnUploadFile().getAbsolutePath());

        // a floor's name is its identity; the uncaptured rooms go, their floor stays while it keeps a captured one
        House house = newHouse("别墅", "东方小区");
        // Adding a floor whose name already exists changes nothing: the count stays 2.
        house.addHouseFloors(new HouseFloor("二层"));
        assertEquals(2, house.getHouseFloors().size());
        // Removes the two uncaptured rooms and keeps the bedroom; both floors survive.
        house.flatterInvalidRoomAndFloor();
        assertEquals(1, house.getRooms().size());
        assertEquals(2, house.getHouseFloors().size());
        // One captured room is enough for the project to count as having data.
        assertTrue(house.projectHasData());
        // deleting a floor deletes its rooms
        house.delHouseFloor(new HouseFloor(HouseFloor.NAME_DEFAULT_FLOOR));
        assertEquals(0, house.getRooms().size());
        // This list equality relies on HouseFloor comparing by name.
        assertEquals(Arrays.asList(new HouseFloor("二层")), house.getHouseFloors());
        assertFalse(house.projectHasData());
        // a floor whose rooms are all uncaptured goes with them
        house.addHouseFloors(new HouseFloor(HouseFloor.NAME_DEFAULT_FLOOR));
        house.addRooms(new Room(false, "客厅", null, RoomType.PARLOR));
        // The uncaptured parlor is removed, and the default floor goes with it since it now holds
        // no captured room.
        house.flatterInvalidRoomAndFloor();
        assertEquals(0, house.getRooms().size());
        assertEquals(Arrays.asList(new HouseFloor("二层")), house.getHouseFloors());
    }

    /** Nothing in the app opens the floor dialog now (the capture screen of this version has no floor menu): built here. */
    @Test
    public void floorDialogRefusesEmptyAndDuplicateNamesAndKeepsOneFloor() throws Exception {
        // A bare activity hosts the dialog, which is built here directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HouseFloor> floors = new ArrayList<>(Arrays.asList(new HouseFloor("一层"), new HouseFloor("二层")));
        final List<String> events = new ArrayList<>();
        // A one-element array, so the listener created in the same statement can call back into
        // the dialog.
        final DialogFloorEdit[] dialog = new DialogFloorEdit[1];
        dialog[0] = new DialogFloorEdit(activity, floors, floors.get(0)).setOnFloorChangeListener(new DialogFloorEdit.OnFloorChangeListener() {
            @Override
            public void onFloorChanged(HouseFloor houseFloor) {
                events.add("checked " + houseFloor.getFloorName());
            }

            @Override
            public void onFloorDel(HouseFloor houseFloor) {
                events.add("del " + houseFloor.getFloorName());
                // The dialog only reports the delete; the listener removes the floor from the
                // adapter, as the item count after the tap shows.
                dialog[0].delAdapterFloor(houseFloor);
            }

            @Override
            public void onFloorAdd(HouseFloor houseFloor) {
                events.add("add");
            }

            @Override
            public void onFloorUpdate(int editPosition, HouseFloor newHouseFloor) {
                events.add("update " + editPosition + " " + newHouseFloor.getFloorName());
            }
        });
        dialog[0].show();
        Screens.advance(100);
        RecyclerView list = dialog[0].findViewById(R.id.recyclerView);
        TextView edit = dialog[0].findViewById(R.id.editAction);

        // The first editAction click turns on edit mode with editable names; the next click tries
        // to leave it and checks the names.
        edit.performClick();
        Screens.advance(100);
        EditText second = list.getChildAt(1).findViewById(R.id.floorNameEditText);
        second.setText("");
        // An empty name is refused with a toast and edit mode stays on.
        edit.performClick();
        assertEquals("楼层名称不能为空", ShadowToast.getTextOfLatestToast());
        second.setText("一层");
        // A name equal to another floor's is refused the same way.
        edit.performClick();
        assertEquals("楼层已存在", ShadowToast.getTextOfLatestToast());
        second.setText("阁楼");
        edit.performClick();
        Screens.advance(100);
        // An accepted rename reports the row's position and new name, and edit mode ends.
        assertTrue(events.contains("update 1 阁楼"));

        // in edit mode the delete icon asks the listener; the last floor stays
        events.clear();
        // Edit mode again, where a row's icon acts as its delete button.
        edit.performClick();
        Screens.advance(100);
        list.getChildAt(0).findViewById(R.id.imageIconView).performClick();
        Screens.advance(100);
        assertEquals(Arrays.asList("del 一层"), events);
        // One row is left after the listener removed 一层.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.imageIconView).performClick();
        // The last floor cannot be deleted: only a toast, and no second del event, as the full
        // event list below shows.
        assertEquals("请至少保留一个楼层", ShadowToast.getTextOfLatestToast());

        // the add button and, out of edit mode, a tap on a floor go to the listener
        dialog[0].findViewById(R.id.bt_addFloor).performClick();
        // Leaving edit mode reports the remaining row as update 0 阁楼.
        edit.performClick();
        Screens.advance(100);
        // Out of edit mode, a tap checks the floor and closes the dialog.
        list.getChildAt(0).performClick();
        // Event order: one delete, the add, the update on leaving edit mode, then the check.
        assertEquals(Arrays.asList("del 一层", "add", "update 0 阁楼", "checked 阁楼"), events);
        assertFalse(dialog[0].isShowing());
    }
}
