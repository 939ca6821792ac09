/*
 * Exercises the shared MainDispatcher against a local ThetaCamera on port 80, under an SSID in the
 * Theta style. The tests cover connecting and reading the machine id, switching the capture mode,
 * taking and downloading a photo, closing the stream socket, and failing when nothing answers.
 * Here prepare alone opens the camera's session; there is no preview step. setUp releases the
 * app-wide ThetaSession, and tearDown destroys the singleton dispatcher, so each test begins a new
 * session.
 */
package com.norlavo.baixiniu.camera;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.theta360.network.ThetaSession;
import com.norlavo.baixiniu.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.camera.ThetaCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Theta camera through MainDispatcher. The code sends the live preview to port 80 whatever the
 * address says, so the stand-in listens on 127.0.0.1:80 (the tests run as root). The live preview
 * itself is not tested: ParcelFileDescriptor.fromSocket calls Android's Socket.getFileDescriptor$,
 * which the JVM's Socket does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class ThetaCameraTest {

    private ThetaCamera camera;
    private final MainDispatcher dispatcher = MainDispatcher.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 80 is where the class doc says the preview is sent, so the server listens there.
        camera = new ThetaCamera().start(80);
        CameraWifi.join("THETAXS00012345.OSC");
        ThetaSession.getThetaSession().release(); // the app keeps the session id; this camera is a new one
    }

    @After
    public void tearDown() throws Exception {
        dispatcher.destroy();
        camera.stop();
    }


    @Test
    public void connectsAndReadsInfo() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertEquals(CameraTypeEnum.DispatchMachine_Thetas, dispatcher.getmCameraType());
        assertTrue(camera.sessionOpen());
        assertFalse(CameraWifi.run(dispatcher.getMachineVersion(), 10000).failed);
        // The expected id is the part of the joined SSID between "THETA" and ".OSC".
        assertEquals("XS00012345", dispatcher.getCameraInfo().getMachineId());
    }

    @Test
    public void changesCaptureModeToPhoto() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertFalse(CameraWifi.run(dispatcher.changeMode(CameraInfo.CaptureMode.PIC), 10000).failed);
        // CaptureMode.PIC is sent to the camera as the captureMode option "image".
        assertEquals("image", camera.option("captureMode"));
    }

    @Test
    public void takesAPhotoAndDownloadsIt() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertFalse(CameraWifi.run(dispatcher.takePhoto(), 20000).failed);
        String path = dispatcher.getCameraInfo().getPhotoPath();
        // A single plain URL with no port, unlike the JSON array the Ambarella path returns.
        assertEquals("http://127.0.0.1/100RICOH/R0000001.JPG", path);
        File onCamera = new File(camera.getRoot(), "100RICOH/R0000001.JPG");
        try (InputStream in = new URL(path).openStream()) {
            // The photo is fetched straight from the reported path and compared with the file
            // under the camera's root.
            assertArrayEquals(Files.readAllBytes(onCamera.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void disconnectClosesTheSession() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertTrue(camera.sessionOpen());
        // Closing the stream socket, without destroy, is enough for the camera to see the session
        // end.
        dispatcher.closeStreamSocket();
        Screens.waitFor(() -> !camera.sessionOpen(), 10000);
    }

    @Test
    public void cameraThatDoesNotAnswerFails() throws Exception {
        // With nothing listening, the failure surfaces as READ_TIMEOUT on command 1003.
        camera.stop();
        DispatcherException error = CameraWifi.prepare(dispatcher);
        assertNotNull(error);
        assertEquals(1003, error.getEntity().command);
        assertEquals(DispatcherError.ErrorEnum.READ_TIMEOUT, error.getEntity().errorEnum);
        // Restarted so tearDown's stop has a running server.
        camera = new ThetaCamera().start(80);
    }
}
