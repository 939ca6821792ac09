/*
 * Robolectric tests that drive the user-centre screens for feedback, groups and the service page,
 * checking what the screens show, what they open next and what reaches the backend store. Before
 * each test, the shared backend from Screens is fetched, any user is logged out, storage and
 * phone-state permissions are granted, and the static NetControl instance is cleared. One test
 * starts an AmbaCamera server and joins its Wi-Fi, and tearDown destroys the MainDispatcher and
 * stops that server only when a camera was started. The screens opened in a test are closed after
 * it.
 */
package com.norlavo.baixiniu.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.camera.CameraWifi;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.ActivityCameraConnectWebHelp;
import com.norlavo.baixiniu.ui.camera.ActivityCameraInfo;
import com.norlavo.baixiniu.ui.user.service.ActivityService;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.setting.feedback.ActivityFeedback;
import com.norlavo.baixiniu.ui.user.setting.group.ActivityCreateGroup;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.camera.AmbaCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, groups, and the service page with the camera help and camera info screens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private Backend backend;
    /**
     * Stays null unless a test starts a camera, and tearDown uses that null check to decide
     * whether there is anything to stop.
     */
    private AmbaCamera camera;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        // Every test starts logged out, so the feedback test logs in on its own and the others
        // reach the user centre with no user.
        NetUser.getInstance().logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // NetControl keeps the Wi-Fi service of the application it first saw: forget it, as a new process would
        Field instance = NetControl.class.getDeclaredField("instance");
        // The field is private and static, so access is forced and set is called with a null
        // target object.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            // The dispatcher is destroyed before the camera server is stopped, and only in tests
            // that assigned camera.
            MainDispatcher.getInstance().destroy();
            camera.stop();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
        // A null mobile makes createUser pick a random number beginning with 139, so repeated runs
        // do not collide on an existing user.
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "何一");
        MessagesTest.logIn(user);
        ActivityController<ActivityUserCenter> centre = MessagesTest.openUserCentre();
        centre.get().findViewById(R.id.menuFeedback).performClick();
        Activity feedback = Screens.start(MessagesTest.next(centre.get(), ActivityFeedback.class));
        // This is the backend's live feedback list. The size is taken before submitting, and the
        // later check for exactly one more entry assumes the backend appends to this same list.
        List<JSONObject> kept = (List<JSONObject>) backend.store.get("feedback");
        int before = kept.size();

        EditText text = feedback.findViewById(R.id.editTextFeedback);
        Button submit = feedback.findViewById(R.id.buttonSubmit);
        // With nothing typed, the click shows the empty-question toast and does not send anything.
        submit.performClick();
        assertEquals(feedback.getString(R.string.setting_feedback_question_empty), MessagesTest.toast());
        // Whitespace-only text keeps submit disabled, so blank input counts as empty.
        text.setText("   ");
        assertFalse(submit.isEnabled());
        text.setText("上传全景时偶尔失败");
        assertTrue(submit.isEnabled());
        // the counter counts Chinese characters twice (MemoryLengthFilter)
        assertEquals("18", ((TextView) feedback.findViewById(R.id.textViewCurSize)).getText().toString());
        ((EditText) feedback.findViewById(R.id.editTextTel)).setText("13800001111");
        submit.performClick();
        // Sending is asynchronous, so the test waits up to 10000 ms for the screen to finish
        // before checking the toast and the store.
        Screens.waitFor(feedback::isFinishing, 10000);
        assertEquals(feedback.getString(R.string.setting_feedback_success), MessagesTest.toast());
        assertEquals(before + 1, kept.size());
        // The newest entry is at the end of the list, and it must carry the typed text, the phone
        // number and the logged-in user's usercode as owner.
        JSONObject sent = kept.get(kept.size() - 1);
        assertEquals("上传全景时偶尔失败", sent.getString("content"));
        assertEquals("13800001111", sent.getString("contact_way"));
        assertEquals(user.getString("usercode"), sent.getString("owner"));
    }

    /** The group entry is hidden in this version (ActivityUserCenter sets it GONE); shown here to open it. */
    @Test
    public void groupsShowTheEmptyPageWithItsAction() throws Exception {
        ActivityController<ActivityUserCenter> centre = MessagesTest.openUserCentre();
        View entry = centre.get().findViewById(R.id.viewGroup);
        entry.setVisibility(View.VISIBLE);
        entry.performClick();
        Activity groups = Screens.start(MessagesTest.next(centre.get(), ActivityCreateGroup.class));
        // Advancing 500 ms of scheduled time lets the screen post its empty-state page before its
        // text is read.
        Screens.advance(500);
        assertEquals(groups.getString(R.string.group_empty), ((TextView) groups.findViewById(R.id.descText)).getText().toString());
        Button action = groups.findViewById(R.id.actionButton);
        assertEquals(groups.getString(R.string.group_create), action.getText().toString());
        action.performClick();
        assertEquals("暂未开放,敬请期待", MessagesTest.toast());
    }

    @Test
    public void servicePageOpensTheCameraHelpWithoutACamera() throws Exception {
        ActivityController<ActivityUserCenter> centre = MessagesTest.openUserCentre();
        centre.get().findViewById(R.id.viewService).performClick();
        Intent serviceIntent = MessagesTest.next(centre.get(), ActivityService.class);
        // The service screen receives its page address in the "Url" extra, taken from the
        // setting_url_service resource.
        assertEquals(centre.get().getString(R.string.setting_url_service), serviceIntent.getStringExtra("Url"));
        ActivityWithTitleBar service = (ActivityWithTitleBar) Screens.start(serviceIntent);
        assertNull(service.findViewById(R.id.descText)); // the web page, no error page

        // "我的相机" without a camera: the help to connect one
        service.getRightMemuItem().performClick();
        Intent helpIntent = MessagesTest.next(service, ActivityCameraConnectWebHelp.class);
        Activity help = Screens.start(helpIntent);
        assertFalse(help.isFinishing());
        // No camera Wi-Fi was joined in this test, so the help screen reports the off state.
        assertEquals(help.getString(R.string.camera_connect_help_state_off),
                ((TextView) help.findViewById(R.id.connectStateText)).getText().toString());
        help.findViewById(R.id.connectCameraButton).performClick();
        // The connect button opens the system Wi-Fi settings, and the test checks only the action
        // of the intent.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
    }

    @Test
    public void servicePageWithACameraShowsTheCameraInfo() throws Exception {
        // Starts the camera server on port 7878 and keeps it so tearDown can stop it.
        camera = new AmbaCamera().start(7878);
        // Joining this SSID is what makes the service page treat the phone as connected to a
        // camera, which changes both the page and the right menu target.
        CameraWifi.join("Twin_A_0001");
        ActivityController<ActivityUserCenter> centre = MessagesTest.openUserCentre();
        centre.get().findViewById(R.id.viewService).performClick();
        ActivityWithTitleBar service = (ActivityWithTitleBar) Screens.start(MessagesTest.next(centre.get(), ActivityService.class));
        // connected to the camera's Wi-Fi there is no internet: the error page says so
        Screens.advance(500);
        assertEquals(service.getString(R.string.service_camera_connect_off),
                ((TextView) service.findViewById(R.id.descText)).getText().toString());

        // With a camera joined, the same right menu item opens ActivityCameraInfo instead of the
        // connect help.
        service.getRightMemuItem().performClick();
        Activity info = Screens.start(MessagesTest.next(service, ActivityCameraInfo.class));
        assertEquals("Twin_A_0001", ((TextView) info.findViewById(R.id.cameraSsidText)).getText().toString());
        ConnectivityManager manager = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A copy of the callback list is iterated, so a callback that registers or unregisters
        // while handling onAvailable does not change the list being looped over.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            // Every registered callback is told that a network with id 1 is available, which lets
            // the screen go on to contact the camera.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // the screen connects to the camera to read its model, serial, firmware and storage
        TextView serial = info.findViewById(R.id.cameraMachineIdText);
        // The serial arrives only after network calls to the camera server, so this waits up to
        // 20000 ms for the exact value.
        Screens.waitFor(() -> "TWINA0000001".equals(serial.getText().toString()), 20000);
        assertEquals("TWINA0000001", serial.getText().toString());
        assertEquals("1.0.0", ((TextView) info.findViewById(R.id.cameraFirmwareText)).getText().toString());
    }
}
