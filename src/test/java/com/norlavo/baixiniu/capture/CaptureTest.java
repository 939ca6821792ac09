/*
 * Drives the project screen and the camera capture screens under Robolectric. Helpers start
 * ActivityProject, click through its name dialog or its local tab, and return the capture activity
 * that the resulting intent opens. Before each test the statics are reset through LocalHousesTest.
 * After each test the screens are closed, MainDispatcher is destroyed and any camera server a test
 * started is stopped. waitWithWifi keeps announcing an available network while it polls, so code
 * blocked on a network callback can go on. The two tests cover the path without the camera's Wi-Fi
 * and the Twin A preview, capture and download path.
 */
package com.norlavo.baixiniu.capture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.local.LocalHousesTest;
import com.norlavo.baixiniu.camera.CameraWifi;
import com.norlavo.baixiniu.ui.camera.ActivityCameraConnectWebHelp;
import com.norlavo.baixiniu.ui.camera.ActivityProjectCapture;
import com.norlavo.baixiniu.ui.camera.ActivityTwinACapture;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.camera.AmbaCamera;
import stubs.camera.ThetaCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Capturing a house: the camera button and a local house's play action, against the camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Assigned only by the test that starts that camera; tearDown stops it only when it is
     * non-null.
     */
    private AmbaCamera amba;
    private ThetaCamera theta;

    @Before
    public void setUp() throws Exception {
        LocalHousesTest.resetStatics();
        // Sends Robolectric's android.util.Log output to standard out, so app logs appear with the
        // test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() throws Exception {
        MainDispatcher.getInstance().destroy();
        if (amba != null) {
            amba.stop();
        }
        if (theta != null) {
            theta.stop();
        }
    }

    /** Runs the looper until the condition holds, telling those waiting for the Wi-Fi network that it is up. */
    public static void waitWithWifi(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Screens.waitFor(() -> {
            // Walks a copy of the list, so a callback that unregisters itself inside onAvailable
            // does not change the list being iterated.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                // Announced again on every poll, so a callback registered after the wait began
                // still receives it before the condition is checked.
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            return condition.getAsBoolean();
        }, ms);
    }

    /**
     * Returns null when no dialog exists or the latest one is dismissed. After the dismiss in the
     * first test, a non-null result means the capture tap showed the message again.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(((TextView) dialog.findViewById(R.id.message)).getText());
    }

    /** ActivityProject's camera button: the name dialog, then the capture screen. */
    public static ActivityProjectCapture newProjectCapture() throws Exception {
        ActivityProject project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        // With the camera's Wi-Fi joined this opens the name dialog; on HomeNetwork the same click
        // starts ActivityCameraConnectWebHelp instead.
        project.getRightMemuItem().performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("阳光小区3栋");
        name.findViewById(R.id.bt_ok).performClick();
        // Waits up to 5000 ms for the project screen to start another activity, and fails if none
        // is started.
        Intent next = Screens.nextStarted(project, 5000);
        assertEquals(ActivityProjectCapture.class.getName(), next.getComponent().getClassName());
        return (ActivityProjectCapture) Screens.start(next);
    }

    public static RecyclerView rooms(Activity capture) {
        RecyclerView list = capture.findViewById(R.id.recycleView);
        // Forces a measure and layout pass at a fixed 1080 by 300 px, so the list binds holders
        // for its visible rows before a caller looks them up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    @Test
    public void withoutTheCameraWifiTheUserIsToldToConnect() throws Exception {
        // A network that is not the camera's, which is what sends both entry points down the
        // connect-to-camera path.
        CameraWifi.join("HomeNetwork");
        // the camera button sends the user to the camera help first
        ActivityProject project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        project.getRightMemuItem().performClick();
        assertEquals(ActivityCameraConnectWebHelp.class.getName(), Screens.nextStarted(project, 5000).getComponent().getClassName());
        // Finished so that playLocalHouse starts a fresh project screen whose local list includes
        // the house inserted below.
        project.finish();
        // a local house's play action opens the capture screen, which asks to join the camera's Wi-Fi
        House house = new House();
        house.setName("未连接房源");
        house.addRooms(new Room(true, "卧室", null, RoomType.BEDROOM));
        // Stored so that the local tab has a row at adapter position 0 for playLocalHouse to tap.
        HouseNativeManager.getInstance().insertOrReplace(house);
        Activity capture = playLocalHouse(ActivityTwinACapture.class);
        assertEquals(capture.getString(R.string.support_open_camera_wifi), dialogMessage());
        // Dismissed so that the next dialogMessage call can only succeed if tapping capture shows
        // the dialog again.
        ShadowDialog.getLatestDialog().dismiss();
        capture.findViewById(R.id.btnCapture).performClick();
        assertEquals(capture.getString(R.string.support_open_camera_wifi), dialogMessage());
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
    }

    /** The local tab's first house, its play action, and the capture screen it opens. */
    static Activity playLocalHouse(Class<? extends Activity> expected) throws Exception {
        ActivityProject project = (ActivityProject) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        TabLayout tabs = project.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Gives the local list 500 ms of looper time to load before its first row is read.
        Screens.advance(500);
        LocalHousesTest.localList(project).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPlay).performClick();
        Intent next = Screens.nextStarted(project, 5000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    @Test
    public void twinAPreviewsTakesAndDownloadsThePicture() throws Exception {
        // The Twin A camera server listens on port 7878, and the SSID below makes the app treat
        // the phone as joined to that camera.
        amba = new AmbaCamera().start(7878);
        CameraWifi.join("Twin_A_000001");
        ActivityProjectCapture capture = newProjectCapture();
        PanoPlayerSurfaceView player = capture.findViewById(R.id.player_view);
        // the live preview: the camera's stream handed to the player
        waitWithWifi(() -> player.getRender().getCurrentPanoData() != null, 20000);
        capture.findViewById(R.id.btnCapture).performClick();
        // the stitcher's native method has an empty body on the JVM and returns false: the conversion fails the app's way
        Screens.waitFor(() -> ShadowToast.showedToast("转码失败"), 20000);
        // The download toast must already have shown before the conversion failure, and the
        // capture button is enabled again afterwards.
        assertTrue(ShadowToast.showedToast(capture.getString(R.string.downloadSuccess)));
        assertTrue(capture.findViewById(R.id.btnCapture).isEnabled());
    }
}
