package com.norlavo.baixiniu.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.local.LocalHousesTest;
import com.norlavo.baixiniu.camera.CameraWifi;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.support.ActivityCameraCapture;
import com.norlavo.baixiniu.ui.support.NotifyService;
import com.norlavo.baixiniu.ui.support.WakeupBroadcast;
import com.norlavo.baixiniu.user.UserBackend;
import com.norlavo.support.BxnApi;
import com.norlavo.support.BxnConst;
import com.norlavo.support.house.LongLatType;
import com.norlavo.support.house.ProjectBundle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.backend.UploadEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The support SDK from the calling app's side to the app's capture screen and back. */
@RunWith(RobolectricTestRunner.class)
public class SupportSdkTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        LocalHousesTest.forgetLoginAndWifi();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private Intent lastWakeup;

    /** Wakes the capture with the bundle from a caller and opens the capture screen it asks for. */
    private ActivityCameraCapture wakeup(SupportCallerExampleTest.CallerActivity caller, ProjectBundle bundle) throws Exception {
        assertTrue(caller.bxnApi.wakeupTakePhoto(bundle, SupportCallerExampleTest.CallerActivity.CODE_TAKE_PHOTO, caller));
        Intent wakeup = lastWakeup = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityCameraCapture.class.getName(), wakeup.getComponent().getClassName());
        assertEquals(caller.getPackageName(), wakeup.getStringExtra("packageName"));
        return (ActivityCameraCapture) Screens.start(wakeup);
    }

    private static String names(ArrayList<Room> rooms) {
        StringBuilder out = new StringBuilder();
        for (Room room : rooms) {
            out.append(room.getName()).append('/').append(room.getType()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void apiAnswersFromTheDevice() throws Exception {
        SupportCallerExampleTest.CallerActivity caller = Robolectric.setupActivity(SupportCallerExampleTest.CallerActivity.class);
        BxnApi api = new BxnApi(caller);
        assertTrue(api.isInstall());
        CameraWifi.join("HomeNetwork");
        assertFalse(api.isCameraConnected(caller));
        CameraWifi.join("Twin_A_000001");
        assertTrue(api.isCameraConnected(caller));
    }

    @Test
    public void bundlesGiveTheRoomsAndTheResultGoesBack() throws Exception {
        SupportCallerExampleTest.CallerActivity caller = Robolectric.setupActivity(SupportCallerExampleTest.CallerActivity.class);
        // rooms named by type
        ActivityCameraCapture capture = wakeup(caller, new ProjectBundle().projectName("一号房源")
                .projectRoom(com.norlavo.support.house.RoomType.BEDROOM, com.norlavo.support.house.RoomType.PARLOR)
                .province("浙江省").city("杭州市").longLat(120.1f, 30.2f, LongLatType.baidu));
        assertEquals("卧室/BEDROOM 客厅/PARLOR", names(capture.getHouse().getRooms()));
        // nothing captured: leaving saves nothing and tells the caller so
        capture.onBackPressed();
        Screens.waitFor(capture::isFinishing, 5000);
        assertEquals(BxnConst.CODE_RESULT_SAVED_SUCCESS, shadowOf(capture).getResultCode());
        shadowOf(caller).receiveResult(lastWakeup, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("saved -1", caller.result);

        // rooms by name, one the app does not know
        capture = wakeup(caller, new ProjectBundle().projectName("二号房源").projectRoom("BALCONY", "衣帽间")
                .province("浙江省").city("杭州市").longLat(120.1f, 30.2f, LongLatType.gaode));
        assertEquals("阳台/BALCONY 衣帽间/" + RoomType.Others, names(capture.getHouse().getRooms()));

        // the rooms are required: without them there is one bedroom
        capture = wakeup(caller, new ProjectBundle().projectName("三号房源").province("浙江省").city("杭州市")
                .longLat(120.1f, 30.2f, LongLatType.gaode));
        assertEquals("卧室/BEDROOM", names(capture.getHouse().getRooms()));
    }

    /** The capture screen's "next step" dialog, its upload button. */
    private static void upload(ActivityCameraCapture capture) {
        capture.getRightMemuItem().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
    }

    /**
     * A captured house the caller names by its native id (and no place: it gets the default one) is uploaded from
     * the capture screen: a failure is only a toast (no UploadErrorCode goes back), success returns the project to
     * the caller's ProjectCreateCallback.
     * The pictures come from UploadTest.newHouse: under Robolectric the Theta live view (a file descriptor of a
     * socket) fails on this Twin A capture screen, which then closes, so no picture can be taken here.
     */
    @Test
    public void uploadedProjectGoesBackToTheCaller() throws Exception {
        NetUser.getInstance().logOut();
        JSONObject user = UserBackend.createUser(Screens.backend(), null, "abc12345", "李经纪");
        House house = UploadTest.newHouse("旧名", 1024);
        CameraWifi.join("HomeNetwork");
        UploadTest.network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SupportCallerExampleTest.CallerActivity caller = Robolectric.setupActivity(SupportCallerExampleTest.CallerActivity.class);
        ActivityCameraCapture capture = wakeup(caller, new ProjectBundle().projectName("四号房源").nativeId(house.getDbId())
                .province("浙江省").city("杭州市").houseId("H-4")); // no longLat: the default place

        // upload asks to log in first
        upload(capture);
        Activity login = Screens.start(Screens.nextStarted(capture, 5000));
        ((EditText) login.findViewById(R.id.editTextName)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.editTextPwd)).setText("abc12345");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing, 10000);

        // without a service for the camera: a toast, the screen stays and nothing goes back
        upload(capture);
        Screens.waitFor(() -> capture.getString(R.string.upload_error_project_service_no_open).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(capture.isFinishing());

        UploadEndpoints.grantService(Screens.backend(), user.getString("usercode"), "TWINA000001", "2099-12-31");
        upload(capture);
        Screens.waitFor(capture::isFinishing, 30000);
        shadowOf(caller).receiveResult(lastWakeup, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        JSONObject project = new JSONObject(UploadTest.get("project/get_list?usercode=" + user.getString("usercode")))
                .getJSONArray("data").getJSONObject(0).getJSONArray("lists").getJSONObject(0);
        assertEquals("四号房源", project.getString("name"));
        assertEquals("uploaded " + project.get("id") + " H-4", caller.result);
        assertEquals("30.340103 120.08255", project.getString("lat") + " " + project.getString("lng"));
    }

    @Test
    public void wakeupBroadcastStartsTheNotifyService() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // App's own upload service
        new WakeupBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.norlavo.baixiniu.action.WAKEUP"));
        assertEquals("广播唤醒", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        assertEquals("被唤醒", ShadowToast.getTextOfLatestToast());
    }
}
