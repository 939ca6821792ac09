/*
 * Drives the shared MainDispatcher against a local AmbaCamera server on port 7878, reached over a
 * simulated Wi-Fi whose SSID makes the dispatcher report a Twin A camera. The tests cover
 * connecting, reading info and settings, changing a setting, taking a photo and then listing and
 * downloading it over HTTP, disconnecting, and two failed connects. connect() is the common first
 * step: it prepares the dispatcher and opens the preview. The dispatcher is a process-wide
 * singleton, so tearDown destroys it and waits for the camera to see its session end before
 * stopping the server, and the next test starts with no session open.
 */
package com.norlavo.baixiniu.camera;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.dispatch.dispatcher.entity.FileListEntity;
import com.lanlevan.dispatch.dispatcher.entity.QualityEnum;
import com.norlavo.baixiniu.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubs.camera.AmbaCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Ambarella-protocol camera (Twin A) through MainDispatcher, as the capture screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class AmbaCameraTest {

    /**
     * Reassigned by the failing-connect test after it stops the server, so tearDown always has a
     * running server to wait on and stop.
     */
    private AmbaCamera camera;
    /**
     * The same singleton serves every test; only tearDown's destroy separates one test's
     * connection from the next.
     */
    private final MainDispatcher dispatcher = MainDispatcher.getInstance();

    @Before
    public void setUp() throws Exception {
        camera = new AmbaCamera().start(7878);
        CameraWifi.join("Twin_A_0001");
    }

    @After
    public void tearDown() throws Exception {
        // Destroy comes first, so the app closes the session while the server is still there to
        // see it close.
        dispatcher.destroy();
        Screens.waitFor(() -> !camera.sessionOpen(), 5000); // let the app end its session before the camera goes
        camera.stop();
    }


    /**
     * The order of the steps matters: the Wi-Fi must read as a camera network, prepare must return
     * no error, the type must be detected, and only then can the preview request run. Any failed
     * step stops the calling test.
     */
    private void connect() throws Exception {
        assertTrue(dispatcher.isCameraConnected());
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertEquals(CameraTypeEnum.DispatchMachine_TwinA, dispatcher.getmCameraType());
        // The preview request gets 20 s, twice the budget of the later single requests.
        assertFalse(CameraWifi.run(dispatcher.previewWillAppear(), 20000).failed);
    }

    @Test
    public void connectsAndReadsInfoAndSettings() throws Exception {
        connect();
        assertTrue(camera.sessionOpen());
        // Fetched once, before the requests run; the assertions expect each request to fill this
        // same object.
        CameraInfo info = dispatcher.getCameraInfo();
        assertFalse(CameraWifi.run(dispatcher.getCalibration(), 10000).failed);
        assertEquals(AmbaCamera.CALIBRATION, info.getCalibration());

        assertFalse(CameraWifi.run(dispatcher.getMachineVersion(), 10000).failed);
        assertEquals("TWINA0000001", info.getMachineId());
        assertEquals("1.0.0", info.getFirmwareVersion());
        assertFalse(CameraWifi.run(dispatcher.getBattery(), 10000).failed);
        assertEquals(85, info.getBatteryEntity().batteryValue);
        // No request of its own is made for the quality list; the test expects the earlier steps
        // to have filled it.
        assertTrue(info.getPhotoQualityList().contains(QualityEnum.PQ_MID));
    }

    @Test
    public void changesASetting() throws Exception {
        connect();
        assertFalse(CameraWifi.run(dispatcher.setPhotographicQuality(QualityEnum.PQ_MID), 10000).failed);
        // On the camera side PQ_MID is stored as "fine", and the dispatcher's cached quality
        // follows the successful request.
        assertEquals("fine", camera.setting("dt_photo_quality"));
        assertEquals(QualityEnum.PQ_MID, dispatcher.getCameraInfo().getPhotoQuality());
    }

    @Test
    public void takesAPhotoListsAndDownloadsIt() throws Exception {
        connect();
        assertFalse(CameraWifi.run(dispatcher.takePhoto(), 10000).failed);
        // Files are served on port 8989. The card already holds AA000001, so the new shot is
        // AA000002, and getPhotoPath gives it as a JSON array holding one URL.
        String url = "http://127.0.0.1:8989/SD0/DCIM/100MEDIA/AA000002.JPG";
        assertEquals("[\"" + url + "\"]", dispatcher.getCameraInfo().getPhotoPath());

        assertFalse(CameraWifi.run(dispatcher.showFileList(), 10000).failed);
        List<FileListEntity> files = dispatcher.getCameraInfo().getFileList();
        assertEquals(3, files.size()); // the new photo first, then the photo and the video on the card
        assertEquals(url, files.get(0).getHttpPath());

        // The camera keeps the file under its root, so the downloaded bytes can be compared with
        // the source.
        File local = new File(camera.getRoot(), "DCIM/100MEDIA/AA000002.JPG");
        try (java.io.InputStream in = new URL(files.get(0).getHttpPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(local.toPath()), readAll(in));
        }
    }

    @Test
    public void disconnectEndsTheSession() throws Exception {
        connect();
        assertTrue(camera.sessionOpen());
        // Only destroy is called here; the camera must then report its session closed within 10 s.
        dispatcher.destroy();
        Screens.waitFor(() -> !camera.sessionOpen(), 10000);
    }

    @Test
    public void cameraThatDoesNotAnswerOrIsNoCameraFails() throws Exception {
        // Nothing is listening on 7878, so prepare fails at the socket with SOCKET_CONNECT_FAILED.
        camera.stop();
        DispatcherException error = CameraWifi.prepare(dispatcher);
        assertNotNull(error);
        assertEquals(DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED, error.getEntity().errorEnum);

        // On a network that is not a camera's, isCameraConnected is false and prepare fails on
        // command 3014 with DISPATCHER_NULL.
        CameraWifi.join("HomeNetwork");
        assertFalse(dispatcher.isCameraConnected());
        error = CameraWifi.prepare(dispatcher);
        assertEquals(3014, error.getEntity().command);
        assertEquals(DispatcherError.ErrorEnum.DISPATCHER_NULL, error.getEntity().errorEnum);
        // A fresh server has no session, so tearDown's wait ends at once and its stop has a server
        // to stop.
        camera = new AmbaCamera().start(7878);
    }

    /**
     * Reads until read returns -1. With a non-empty buffer, InputStream.read blocks until at least
     * one byte arrives, so a read of 0 does not end the loop early.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
