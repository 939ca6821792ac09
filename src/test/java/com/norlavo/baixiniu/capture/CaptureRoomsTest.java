/*
 * Tests the capture screen's room list, its leave and save paths, and its notices for low battery
 * and a full card. Each test saves a house through HouseNativeManager and then opens a capture
 * screen for it. That screen is opened on a home network with no camera, with a local Theta camera
 * for the save flow, or with a local AmbaCamera for battery and card events. The helpers read the
 * room adapter by reflection, and they advance the looper 100 ms before looking up room tiles so
 * the RecyclerView has bound them. setUp clears static state through LocalHousesTest; the @After
 * methods close screens, destroy the shared dispatcher and stop whichever camera a test started.
 */
package com.norlavo.baixiniu.capture;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.theta360.network.ThetaSession;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.local.LocalHousesTest;
import com.norlavo.baixiniu.ui.camera.ActivityProjectCapture;
import com.norlavo.baixiniu.ui.camera.ActivityThetaCamera;
import com.norlavo.baixiniu.ui.camera.ActivityTwinACapture;
import com.norlavo.baixiniu.ui.camera.AdapterRoomList;
import com.norlavo.baixiniu.ui.project.house.CaptureDevice;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.camera.AmbaCamera;
import stubs.camera.ThetaCamera;

import static com.norlavo.baixiniu.capture.CaptureTest.dialogMessage;
import static com.norlavo.baixiniu.camera.CameraWifi.join;
import static com.norlavo.baixiniu.capture.CaptureTest.newProjectCapture;
import static com.norlavo.baixiniu.capture.CaptureTest.playLocalHouse;
import static com.norlavo.baixiniu.capture.CaptureTest.rooms;
import static com.norlavo.baixiniu.capture.CaptureTest.waitWithWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The capture screen's rooms, its ways out, and the camera's battery and card events. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRoomsTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * JUnit makes a new instance for each test, so these are null unless the running test starts a
     * camera. tearDown stops only those that are set.
     */
    private ThetaCamera theta;
    private AmbaCamera amba;

    @Before
    public void setUp() throws Exception {
        LocalHousesTest.resetStatics();
    }

    @After
    public void tearDown() throws Exception {
        MainDispatcher.getInstance().destroy();
        if (theta != null) {
            theta.stop();
        }
        if (amba != null) {
            amba.stop();
        }
    }

    /**
     * With a null device, the house keeps the CaptureDevice it is created with. The first argument
     * is true only while the room list is empty, so only the first room gets it: for BEDROOM and
     * PARLOR, the bedroom gets true and the parlor false.
     */
    private static House saveHouse(CaptureDevice device, RoomType... types) {
        House house = new House();
        house.setName("测试房源");
        if (device != null) {
            house.setCaptureDevice(device);
        }
        for (RoomType type : types) {
            house.addRooms(new Room(house.getRooms() == null || house.getRooms().isEmpty(), RoomType.getRoomName(type), null, type));
        }
        HouseNativeManager.getInstance().insertOrReplace(house);
        return house;
    }

    /** A capture screen without a camera: the local house's play action, the Wi-Fi tip put away. */
    private static ActivityProjectCapture withoutCamera(RoomType... types) throws Exception {
        // On a network that is not a camera's, the screen opens without connecting.
        join("HomeNetwork");
        saveHouse(null, types);
        ActivityProjectCapture capture = (ActivityProjectCapture) playLocalHouse(ActivityTwinACapture.class);
        ShadowDialog.getLatestDialog().dismiss();
        return capture;
    }

    private static List<String> roomNames(ActivityProjectCapture capture) throws Exception {
        // adapterRoomList is private, so it is read by reflection; the names come back in adapter
        // order.
        Field field = ActivityProjectCapture.class.getDeclaredField("adapterRoomList");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Room room : ((AdapterRoomList) field.get(capture)).getAdapterData()) {
            names.add(room.getName());
        }
        return names;
    }

    /** The screen's toasts go through its handler. */
    private static String toast() {
        // The toast is posted through the screen's handler, so the looper must run before the
        // latest toast is read.
        Screens.advance(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View roomImage(Activity capture, int position) {
        Screens.advance(100);
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, hence the
        // advance first.
        return rooms(capture).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.roomImage);
    }

    /** The "add" cell after the rooms. */
    private static View addCell(Activity capture) {
        Screens.advance(100);
        RecyclerView list = rooms(capture);
        // The add cell takes the last adapter position, itemCount - 1, after every room.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    @Test
    public void roomsAreAddedNamedAndDeleted() throws Exception {
        // Starts with a single bedroom, so the first long press hits the last room left.
        ActivityProjectCapture capture = withoutCamera(RoomType.BEDROOM);

        // the last room stays
        roomImage(capture, 0).performLongClick();
        assertEquals("请至少保留一个房间", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // two more bedrooms (the first tile): three '+' and one '-', counted on the tile; nothing chosen is refused
        addCell(capture).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.viewOk).performClick();
        assertEquals("请选择要添加的结构数量", toast());
        add.findViewById(R.id.viewAdd).performClick();
        add.findViewById(R.id.viewAdd).performClick();
        add.findViewById(R.id.viewAdd).performClick();
        add.findViewById(R.id.viewReduce).performClick();
        // Three adds and one reduce give 3 - 1 = 2.
        assertEquals("2", ((TextView) add.findViewById(R.id.textNumberRoom)).getText().toString());
        add.findViewById(R.id.viewOk).performClick();
        assertTrue(toast().startsWith("已添加"));
        assertFalse(add.isShowing());
        // With three bedrooms, the names are numbered: the original becomes 卧室1 and the two new
        // ones 卧室2 and 卧室3.
        assertEquals(Arrays.asList("卧室1", "卧室2", "卧室3"), roomNames(capture));

        // a room named by the user; a blank name is not taken
        addCell(capture).performClick();
        Dialog rooms = ShadowDialog.getLatestDialog();
        // selfAction opens the name-input dialog over the room-type dialog.
        rooms.findViewById(R.id.selfAction).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("  ");
        input.findViewById(R.id.bt_ok).performClick();
        // A name of only spaces is refused, and the input dialog stays open.
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.editText)).setText("储藏室 ");
        input.findViewById(R.id.bt_ok).performClick();
        assertFalse(input.isShowing() || rooms.isShowing());
        // The trailing space is dropped: "储藏室 " is stored as "储藏室".
        assertEquals(Arrays.asList("卧室1", "卧室2", "卧室3", "储藏室"), roomNames(capture));
        // the room list names it as the user did
        Screens.advance(100);
        View named = rooms(capture).findViewHolderForAdapterPosition(3).itemView;
        assertEquals("储藏室", ((TextView) named.findViewById(R.id.textViewRoomName)).getText().toString());

        // deleting the second bedroom, after the confirm dialog, renumbers the others
        roomImage(capture, 1).performLongClick();
        assertEquals(capture.getString(R.string.project_message_del_scene), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The remaining bedrooms are renumbered: 卧室3 becomes 卧室2, and the custom name is
        // unchanged.
        assertEquals(Arrays.asList("卧室1", "卧室2", "储藏室"), roomNames(capture));
    }

    /** The Theta screen of the saved house, with a picture taken in its first room. */
    private ActivityThetaCamera pictureInFirstRoom() throws Exception {
        // Released because the camera is a new one for the app on each call.
        ThetaSession.getThetaSession().release();
        ActivityThetaCamera capture = (ActivityThetaCamera) playLocalHouse(ActivityThetaCamera.class);
        PanoPlayerSurfaceView player = capture.findViewById(R.id.player_view);
        // Capture waits until the live preview has produced a bitmap.
        CaptureTest.waitWithWifi(() -> player.getRender().getCurrentPanoData() != null
                && player.getRender().getCurrentPanoData().nodeImage.bitmap != null, 20000);
        capture.findViewById(R.id.btnCapture).performClick();
        // The picture counts as taken once the first room's RoomOBJ has a source image file.
        Screens.waitFor(() -> capture.getHouse().getRooms().get(0).getRoomOBJ() != null
                && capture.getHouse().getRooms().get(0).getRoomOBJ().getSrcImageFile() != null, 20000);
        return capture;
    }

    @Test
    public void leavingAsksWhetherToSave() throws Exception {
        // Port 80 and a Theta-style SSID; the saved house has the ThetaS device and two rooms, so
        // one room stays without a picture.
        theta = new ThetaCamera().start(80);
        join("THETAXS00012345.OSC");
        saveHouse(CaptureDevice.ThetaS, RoomType.BEDROOM, RoomType.PARLOR);

        // back with a new picture: not saved
        ActivityThetaCamera capture = pictureInFirstRoom();
        capture.onBackPressed();
        assertEquals(capture.getString(R.string.project_back_tip_data_save), dialogMessage());
        // Cancel on the save prompt leaves without saving: the screen finishes, and the stored
        // first room still has no RoomOBJ.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(capture.isFinishing());
        assertNull(HouseNativeManager.getInstance().getAll(true).get(0).getRooms().get(0).getRoomOBJ());
        // Destroyed so the second screen connects again from the start.
        MainDispatcher.getInstance().destroy();

        // "save" with a room still without a picture asks first; cancel stays, save leaves and keeps it
        capture = pictureInFirstRoom();
        // The right menu item saves; it prompts first because the second room has no picture yet.
        capture.getRightMemuItem().performClick();
        assertTrue(dialogMessage().contains("还有房屋结构未拍摄完成"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertFalse(capture.isFinishing());
        capture.getRightMemuItem().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(capture.isFinishing());
        House saved = HouseNativeManager.getInstance().getAll(true).get(0);
        // Both rooms are kept; only the first has a picture.
        assertEquals(2, saved.getRooms().size());
        assertNotNull(saved.getRooms().get(0).getRoomOBJ().getSrcImageFile());
        assertNull(saved.getRooms().get(1).getRoomOBJ());
    }

    @Test
    public void lowBatteryAndFullCardAreTold() throws Exception {
        amba = new AmbaCamera().start(7878);
        // Same Twin_A_ prefix as AmbaCameraTest, so the screen connects to the Ambarella camera.
        join("Twin_A_000001");
        ActivityProjectCapture capture = newProjectCapture();
        // the screen's timer asks the camera for its battery every 5 s
        amba.setBattery(15, false);
        waitWithWifi(() -> "相机电量过低,剩余电量".equals(dialogMessage()), 20000);
        ShadowDialog.getLatestDialog().dismiss();
        // not again until 5 % is left, nor while charging
        CameraInfo info = MainDispatcher.getInstance().getCameraInfo();
        // Each wait for the polled value proves a poll has happened before the dialog is checked;
        // at 12 %, and at 5 % while charging, no dialog appears.
        amba.setBattery(12, false);
        Screens.waitFor(() -> info.getBatteryEntity().batteryValue == 12, 10000);
        amba.setBattery(5, true);
        Screens.waitFor(() -> info.getBatteryEntity().batteryValue == 5, 10000);
        Screens.advance(100);
        assertNull(dialogMessage());
        // At 5 % without charging, the warning is shown again.
        amba.setBattery(5, false);
        Screens.waitFor(() -> "相机电量过低,剩余电量".equals(dialogMessage()), 10000);

        // Filling the card makes the camera report it, and the screen shows the card-full toast.
        amba.fillCard();
        Screens.waitFor(() -> ShadowToast.showedToast(capture.getString(R.string.infoSDCardFull)), 10000);
        // a shot on the full card is refused with the protocol's no-space answer
        ShadowToast.reset();
        capture.findViewById(R.id.btnCapture).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast(capture.getString(R.string.infoSDCardFull)), 10000);
    }
}
