/*
 * Uploads a locally stored house from the project screen's local tab against the test backend.
 * setUp resets the statics, creates a user and makes Wi-Fi the active network. newHouse writes a
 * two-room house with random picture files into the native store, and loginThroughUpload taps
 * upload while logged out, which leads through the login screen. Tests then grant a camera service
 * through UploadEndpoints and check toasts, the created broadcast, row flags and the cloud project
 * list read by get. HeldUpload replaces the backend's upload/qiniu endpoint with one that blocks,
 * so a network change or a logout can happen while an upload is running.
 */
package com.norlavo.baixiniu.capture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.local.LocalHousesTest;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.SignType;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.data.local.AdapterDataList;
import com.norlavo.baixiniu.ui.project.house.Adornment;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.ServiceUploadCheckNet;
import com.norlavo.baixiniu.ui.project.upload.core.UploadTask;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import stubs.backend.Backend;
import stubs.backend.UploadEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading a local house from the local tab's upload action: the service check, the upload, the project in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Every picture from newHouse carries this serial. A service granted for another serial gets
     * the sn_mismatch toast, as the refusal test shows.
     */
    private static final String SN = "TWINA000001";
    private Backend backend;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LocalHousesTest.resetStatics();
        // The login helpers type this same password, together with the mobile number returned in
        // the user JSON.
        user = UserBackend.createUser(backend, null, "abc12345", "张经纪");
        // Uploads begin on Wi-Fi; networkChangePausesTheUpload later switches the active network
        // to mobile data.
        network(ConnectivityManager.TYPE_WIFI);
    }

    static String get(String action) throws Exception {
        // The server root comes from the app's setting_server_path string, so these reads hit the
        // same backend the app uploads to.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.setting_server_path) + action);
        try (InputStream in = url.openStream()) {
            // Reads the whole body as UTF-8, and try-with-resources closes the stream even when
            // reading fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone's active network becomes Wi-Fi or mobile data, and the system says so. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // When the type is mobile, the Wi-Fi slot gets a disconnected info. Code that asks for the
        // Wi-Fi network directly then sees it down, not just a different active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast lets the app's receivers react to the change, and the 100 ms advance gives
        // the looper time to deliver it before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Screens.advance(100);
    }

    /** A captured house of two rooms, a picture of the camera SN in each, with its info filled in. */
    static House newHouse(String name, int pictureBytes) throws Exception {
        House house = new House();
        house.setName(name);
        house.setComplex("东方小区");
        house.setAdornment(Adornment.fine);
        house.setPrice("150");
        house.setSizeInfo("89.5");
        house.setFloor("3");
        Address address = new Address();
        ProvinceBean province = new ProvinceBean();
        province.setName("浙江");
        province.setSuffix("省");
        address.setProvince(province);
        address.setAddress("环城北路1号");
        house.setAddress(address);
        File dir = Files.createTempDirectory("house").toFile();
        for (String room : new String[]{"卧室", "客厅"}) {
            File picture = new File(dir, room + ".jpg");
            // Each room gets pictureBytes of random data; for example, 200 * 1024 in the first
            // test gives two files of 204800 bytes each.
            byte[] bytes = new byte[pictureBytes];
            new Random().nextBytes(bytes);
            Files.write(picture.toPath(), bytes);
            RoomOBJ captured = new RoomOBJ();
            captured.setSrcImageFile(new BxnUploadFile(picture.getAbsolutePath(), SignType.pano, 0L)); // as the capture screen makes it
            Room item = new Room(false, room, captured, room.equals("卧室") ? RoomType.BEDROOM : RoomType.PARLOR);
            // This machine id is the serial the service check compares with the granted service.
            item.setMachineId(SN);
            house.addRooms(item);
        }
        // Stored so the local tab lists it and the caller can use getDbId; SupportSdkTest passes
        // that id to the capture screen.
        HouseNativeManager.getInstance().insertOrReplace(house);
        return house;
    }

    /** The project screen on its local tab, and the upload item of the first row tapped. */
    private ActivityProject tapUpload(ActivityProject project) throws Exception {
        // A null argument opens a new project screen on the local tab; passing one in reuses the
        // screen, so repeated taps hit the same list.
        if (project == null) {
            project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
            TabLayout tabs = project.findViewById(R.id.tabLayout);
            ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
            Screens.advance(500);
        }
        RecyclerView list = LocalHousesTest.localList(project);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewShare).performClick();
        // The first row's holder is looked up again after the share tap instead of reusing the one
        // fetched before it.
        list = LocalHousesTest.localList(project);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewUpload).performClick();
        Screens.advance(100);
        return project;
    }

    /** Logged out, the upload action opens the login screen; the user logs in there. */
    private ActivityProject loginThroughUpload() throws Exception {
        ActivityProject project = tapUpload(null);
        // Being logged out, the upload tap must have started ActivityLogin; this reads the started
        // activity at once, without waiting.
        Intent login = shadowOf(project).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        Activity screen = Screens.start(login);
        ((EditText) screen.findViewById(R.id.editTextName)).setText(user.getString("mobile"));
        ((EditText) screen.findViewById(R.id.editTextPwd)).setText("abc12345");
        screen.findViewById(R.id.btnLogin).performClick();
        // Waits up to 10 s for the login screen to finish, then returns the same project screen,
        // still on its local tab.
        Screens.waitFor(screen::isFinishing, 10000);
        return project;
    }

    /** The upload server holds the pictures until closed; then it answers a failure and is put back. */
    private final class HeldUpload implements AutoCloseable {
        /**
         * Counts down when the first upload request reaches the server; start waits on this latch.
         */
        private final CountDownLatch arrived = new CountDownLatch(1);
        /**
         * Blocks that request's handler until close counts this latch down.
         */
        private final CountDownLatch release = new CountDownLatch(1);
        private final Backend.Endpoint upload;

        @SuppressWarnings("unchecked")
        HeldUpload() throws Exception {
            // Backend keeps its handlers in a private map. Reflection reads the original
            // upload/qiniu handler so close can register it again.
            Field endpoints = Backend.class.getDeclaredField("endpoints");
            endpoints.setAccessible(true);
            upload = ((java.util.Map<String, Backend.Endpoint>) endpoints.get(backend)).get("upload/qiniu");
            backend.register("upload/qiniu", request -> {
                arrived.countDown();
                release.await();
                // Once released, the held request answers 500 and the app sees a failed upload.
                return Backend.fail(500, "released");
            });
        }

        /** Taps upload on the first row and waits for its pictures to reach the server: an earlier test's finished upload still counts as uploading. */
        void start(ActivityProject project) throws Exception {
            tapUpload(project);
            Screens.waitFor(() -> arrived.getCount() == 0 && UploadTask.get().hasUploadingFile(), 10000);
        }

        @Override
        public void close() {
            // The original handler is restored before the release, so any request the app sends
            // after the failure reaches it and not the blocking handler.
            backend.register("upload/qiniu", upload);
            release.countDown();
        }
    }

    private static String toastAfter(String before) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so the first real toast after none
        // still counts as a change. The wait gives up after 20 s.
        Screens.waitFor(() -> !String.valueOf(ShadowToast.getTextOfLatestToast()).equals(before), 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void houseWithTwoRoomsUploadsAndIsInTheCloudList() throws Exception {
        newHouse("阳光小区3栋", 200 * 1024);
        ActivityProject project = loginThroughUpload();
        UploadEndpoints.grantService(backend, user.getString("usercode"), SN, "2099-12-31");
        // Set by the app's project-created broadcast; the wait below ends only when that broadcast
        // arrives.
        boolean[] created = new boolean[1];
        project.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created[0] = true;
            }
        }, new IntentFilter("com.lanlevan.baixiniu.project:created"));
        int[] progress = new int[1];
        // taken before the tap: a fast upload deletes the house and empties the list at once
        House shown = ((AdapterDataList) LocalHousesTest.localList(project).getAdapter()).getItemAt(0);
        tapUpload(project);
        Screens.waitFor(() -> {
            // Keeps the highest progress seen while polling, so the value before completion still
            // counts after the row's progress changes.
            progress[0] = Math.max(progress[0], shown.getProgress());
            return created[0];
        }, 30000);
        assertTrue("progress " + progress[0], progress[0] > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_project_success), ShadowToast.getTextOfLatestToast());
        // A finished upload removes the house from the native store.
        assertTrue(HouseNativeManager.getInstance().getAll(true).isEmpty());
        String list = get("project/get_list?usercode=" + user.getString("usercode"));
        assertTrue(list, list.contains("阳光小区3栋") && list.contains(SN));
    }

    /**
     * Expects three refusals in order: no service, a service for another serial, and a service for
     * this serial that has ended.
     */
    @Test
    public void uploadIsRefusedWithoutAValidServiceForTheCamera() throws Exception {
        newHouse("无服务房源", 1024);
        ActivityProject project = loginThroughUpload();
        String usercode = user.getString("usercode");
        String before = ShadowToast.getTextOfLatestToast();
        tapUpload(project);
        // Each result becomes the next before value, so every wait needs a newer toast than the
        // one already checked.
        assertEquals(project.getString(R.string.upload_error_project_service_no_open), before = toastAfter(before));

        UploadEndpoints.grantService(backend, usercode, "OTHER0001", "2099-12-31");
        tapUpload(project);
        assertEquals(project.getString(R.string.upload_error_project_service_sn_mismatch), before = toastAfter(before));

        UploadEndpoints.grantService(backend, usercode, SN, "2020-01-31");
        tapUpload(project);
        assertEquals(project.getString(R.string.upload_error_project_service_time_end), toastAfter(before));
        // None of the refused attempts may have created a project in the cloud list.
        assertFalse(get("project/get_list?usercode=" + usercode).contains("无服务房源"));
    }

    @Test
    public void networkChangePausesTheUpload() throws Exception {
        // Builds the upload network-check service that the app started, so its network handling
        // runs during the test; onDestroy is called at the end.
        ServiceUploadCheckNet service = Robolectric.buildService(ServiceUploadCheckNet.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
        newHouse("暂停房源", 100 * 1024);
        ActivityProject project = loginThroughUpload();
        UploadEndpoints.grantService(backend, user.getString("usercode"), SN, "2099-12-31");
        // Closing restores the real endpoint and releases the held request, even when an assertion
        // inside fails.
        try (HeldUpload held = new HeldUpload()) {
            held.start(project);
            // Wi-Fi to mobile data: every upload pauses, with the tip
            network(ConnectivityManager.TYPE_MOBILE);
            assertFalse(UploadTask.get().hasUploadingFile());
            assertEquals(project.getString(R.string.project_uploadNetChangePauseAllTip), ShadowToast.getTextOfLatestToast());
        }
        service.onDestroy();
    }

    /** The app cancels running uploads when the user logs out ("我的" → 退出登录): the row is marked failed, no project is made. */
    @Test
    public void loggingOutCancelsTheUpload() throws Exception {
        ServiceUploadCheckNet service = Robolectric.buildService(ServiceUploadCheckNet.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
        newHouse("取消房源", 100 * 1024);
        ActivityProject project = loginThroughUpload();
        String usercode = user.getString("usercode");
        UploadEndpoints.grantService(backend, usercode, SN, "2099-12-31");
        House shown = ((AdapterDataList) LocalHousesTest.localList(project).getAdapter()).getItemAt(0);
        try (HeldUpload held = new HeldUpload()) {
            held.start(project);
            // The back menu item opens the user center, whose logout button cancels running
            // uploads.
            project.getBackMemuItem().performClick();
            Activity center = Screens.start(Screens.nextStarted(project, 5000));
            center.findViewById(R.id.logout).performClick();
            Screens.advance(100);
            assertFalse(UploadTask.get().hasUploadingFile());
        }
        // Waits up to 20 s for the row's flag to leave 2, then expects 3 both on the shown item
        // and on the stored house, so the state is saved and not only displayed. The latest toast
        // is the assertion message.
        Screens.waitFor(() -> shown.getFlag() != 2, 20000);
        assertEquals(ShadowToast.getTextOfLatestToast(), 3, shown.getFlag());
        assertEquals(3, HouseNativeManager.getInstance().getAll(true).get(0).getFlag());
        // Gives any late request two seconds to run before the cloud list is checked for the
        // house.
        Screens.advance(2000);
        assertFalse(get("project/get_list?usercode=" + usercode).contains("取消房源"));
        service.onDestroy();
    }
}
