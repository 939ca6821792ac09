/*
 * Walks the app's own screens against an F4 Plus camera on a simulated Wi-Fi. The path goes from
 * the user centre to the service screen and on to camera info, which must connect and show the
 * camera type. Next comes the new-project capture screen, which must load the live view, enable
 * the capture button and, on a click, download lens A's picture before conversion fails. The test
 * prepares its own backend, permissions and network. tearDown closes every screen and destroys the
 * shared dispatcher, so a later test reconnects from nothing.
 */
package com.norlavo.baixiniu.camera;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.f4_plus_sdk.api.F4PlusSdk;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.FileUtil;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.capture.CaptureTest;
import com.norlavo.baixiniu.messages.MessagesTest;
import com.norlavo.baixiniu.ui.camera.ActivityCameraInfo;
import com.norlavo.baixiniu.ui.camera.ActivityProjectCapture;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.service.ActivityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The F4 Plus camera through the app's screens, on the device SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class F4PlusCameraTest {

    @After
    public void tearDown() {
        Screens.closeAll();
        MainDispatcher.getInstance().destroy();
    }

    @Test
    public void cameraInfoShowsTheCameraAndTheCaptureScreenPreviewsIt() throws Exception {
        Screens.backend();
        // Granted before any screen opens, along with the joined SSID below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The SSID under which the info screen is expected to show the type "F4Plus".
        CameraWifi.join("F4Plus_0001");

        // 我的服务 -> 我的相机: the screen connects to the camera and shows it
        ActivityUserCenter centre = MessagesTest.openUserCentre().get();
        centre.findViewById(R.id.viewService).performClick();
        ActivityWithTitleBar service = (ActivityWithTitleBar) Screens.start(MessagesTest.next(centre, ActivityService.class));
        service.getRightMemuItem().performClick();
        Activity info = Screens.start(MessagesTest.next(service, ActivityCameraInfo.class));
        TextView state = info.findViewById(R.id.cameraStateText);
        // Compared with the string resource rather than a literal, so the check follows the app's
        // strings.
        CaptureTest.waitWithWifi(() -> info.getString(R.string.camera_info_connect_on).equals(state.getText().toString()), 20000);
        assertEquals("F4Plus", ((TextView) info.findViewById(R.id.cameraTypeText)).getText().toString());
        // a photo from the camera plays from its own address, not the live streams
        String photo = MainDispatcher.getInstance().getPlayPhotoXmlConfigContent("http://127.0.0.1/DCIM/A/IMG_0001.JPG");
        assertTrue(photo.contains("<image type='sphere' url='http://127.0.0.1/DCIM/A/IMG_0001.JPG' device='4001' />"));

        // the create button's capture screen plays the camera's live streams, then lets the user capture
        ActivityProjectCapture capture = CaptureTest.newProjectCapture();
        PanoPlayerSurfaceView player = capture.findViewById(R.id.player_view);
        // The enabled capture button is the ready signal; only then is the player's pano data
        // checked.
        CaptureTest.waitWithWifi(() -> capture.findViewById(R.id.btnCapture).isEnabled(), 20000);
        assertNotNull(player.getRender().getCurrentPanoData());

        // a capture downloads lens A's picture from the camera; the stitcher then stops on the JVM
        capture.findViewById(R.id.btnCapture).performClick();
        // The conversion-failure toast comes last, so the test waits for it. showedToast searches
        // all toasts shown so far, so the earlier download-success toast can still be checked
        // afterwards.
        Screens.waitFor(() -> ShadowToast.showedToast("转码失败"), 20000);
        assertTrue(ShadowToast.showedToast(capture.getString(R.string.downloadSuccess)));
        // Lens A's file on the SDK's card must match, byte for byte, the copy saved under the
        // app's photo/ directory.
        File lensA = new File(F4PlusSdk.getInstance().getCard(), "DCIM/A/IMG_0001.JPG");
        assertArrayEquals(Files.readAllBytes(lensA.toPath()),
                Files.readAllBytes(new File(FileUtil.getRootDir(), "photo/IMG_0001.JPG").toPath()));
    }
}
