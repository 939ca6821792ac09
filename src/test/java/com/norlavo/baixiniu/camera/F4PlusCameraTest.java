package com.norlavo.baixiniu.camera;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.f4_plus_sdk.api.F4PlusSdk;
import com.norlavo.baixiniu.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The F4 Plus camera through MainDispatcher, on the device SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class F4PlusCameraTest {

    private final MainDispatcher dispatcher = MainDispatcher.getInstance();

    @Before
    public void setUp() throws Exception {
        F4PlusSdk.available = true;
        CameraWifi.join("F4Plus_0001");
    }

    @After
    public void tearDown() {
        dispatcher.destroy();
        F4PlusSdk.available = true;
    }


    @Test
    public void connectsReadsCalibrationAndTakesAPhoto() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        assertEquals(CameraTypeEnum.DispatchMachine_F4Plus, dispatcher.getmCameraType());

        assertFalse(CameraWifi.run(dispatcher.getCalibration(), 10000).failed);
        assertEquals(F4PlusSdk.calibration, dispatcher.getCameraInfo().getCalibration());
        assertFalse(CameraWifi.run(dispatcher.changeMode(CameraInfo.CaptureMode.PIC), 10000).failed);
        assertEquals(CameraInfo.CaptureMode.PIC, dispatcher.getCameraInfo().getNowRecordMode());

        assertFalse(CameraWifi.run(dispatcher.takePhoto(), 10000).failed);
        String paths = dispatcher.getCameraInfo().getPhotoPath();
        assertTrue(paths, paths.startsWith("[\"/SD/DETU/A/IMG_") && paths.contains("/SD/DETU/D/IMG_"));
    }

    @Test
    public void afterDisconnectOrWithoutDeviceCommandsFail() throws Exception {
        assertEquals(null, CameraWifi.prepare(dispatcher));
        dispatcher.destroy(); // runs on the dispatcher's thread before the next request
        CameraWifi.Result shot = CameraWifi.run(dispatcher.takePhoto(), 10000);
        assertTrue(shot.failed);
        assertEquals(DispatcherError.ErrorEnum.INVALID_TOKEN_ERROR, shot.error.getEntity().errorEnum);

        F4PlusSdk.available = false;
        DispatcherException error = CameraWifi.prepare(dispatcher);
        assertNotNull(error);
        assertEquals(3014, error.getEntity().command);
        assertEquals(DispatcherError.ErrorEnum.READ_TIMEOUT, error.getEntity().errorEnum);
    }
}
