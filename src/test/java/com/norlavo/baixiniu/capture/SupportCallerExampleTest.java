package com.norlavo.baixiniu.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavo.support.BxnApi;
import com.norlavo.support.BxnConst;
import com.norlavo.support.house.LongLatType;
import com.norlavo.support.house.ProjectBundle;
import com.norlavo.support.house.ProjectCreateCallback;
import com.norlavo.support.house.RoomType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * README example: the activity of another app that asks this app to capture a house through the support
 * SDK and gets the project back. Only the calling app's part is played here; the reply stands for
 * what the capture screen returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportCallerExampleTest {

    /** The calling app's activity. */
    public static class CallerActivity extends Activity implements ProjectCreateCallback {
        static final int CODE_TAKE_PHOTO = 1;
        BxnApi bxnApi;
        String result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bxnApi = new BxnApi(this);
        }

        /** Wakes the capture screen for one house; false when the app is missing. */
        boolean takePhoto() {
            ProjectBundle bundle = new ProjectBundle()
                    .projectName("阳光小区3栋")
                    .projectRoom(RoomType.BEDROOM, RoomType.PARLOR)
                    .province("浙江省").city("杭州市")
                    .longLat(120.15f, 30.28f, LongLatType.gaode)
                    .houseId("H-1001");
            return bxnApi.isInstall() && bxnApi.wakeupTakePhoto(bundle, CODE_TAKE_PHOTO, this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            bxnApi.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onProjectCreateSuccess(String projectUploadId, String projectHouseId) {
            result = "uploaded " + projectUploadId + " " + projectHouseId;
        }

        @Override
        public void onProjectSaved(long projectNativeId) {
            result = "saved " + projectNativeId;
        }

        @Override
        public void onProjectCreateCancel() {
            result = "cancelled";
        }

        @Override
        public void onProjectCreateFailed(int code) {
            result = "failed " + code;
        }
    }

    @Test
    public void callerWakesCaptureAndGetsItsProjectBack() {
        CallerActivity caller = Robolectric.setupActivity(CallerActivity.class);
        assertTrue(caller.takePhoto());
        Intent wakeup = shadowOf(caller).getNextStartedActivity();
        assertEquals(BxnConst.NAME_CLASS_TAKE_PHOTO, wakeup.getComponent().getClassName());

        // the capture screen answers: uploaded as project 42
        Intent data = new Intent().putExtra(BxnConst.KEY_PROJECT_ID_UPLOAD, "42").putExtra(BxnConst.KEY_PROJECT_ID_HOUSE, "H-1001");
        shadowOf(caller).receiveResult(wakeup, Activity.RESULT_OK, data);
        assertEquals("uploaded 42 H-1001", caller.result);
    }
}
