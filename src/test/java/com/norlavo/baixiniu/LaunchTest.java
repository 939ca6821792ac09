/*
 * Robolectric tests of the launch flow. Each test seeds the test backend's launcher_config with
 * either no current ad or one current ad, starts the manifest's launcher activity and follows the
 * activities it starts. An expired ad leads straight to ActivityProject, whose tabs are then
 * checked; a current ad leads to SplashActivity, whose skip control then leads on to
 * ActivityProject.
 */
package com.norlavo.baixiniu;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.ui.project.ActivityProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch: MainActivity asks the server for its config and goes to the splash ad or the project screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Destroys the screens a test left open, so they cannot react during the next test.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private Backend backend;

    /**
     * Each test starts from an empty config list, meaning no ad, unless scheduleAd replaces it.
     */
    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        backend.store.put("launcher_config", new org.json.JSONArray());
    }

    /**
     * Stores one ad whose window runs from fromNowMs to toNowMs relative to now, written in local
     * time as yyyy-MM-dd HH:mm:ss; both URLs point at files on the test backend's default port.
     */
    private void scheduleAd(long fromNowMs, long toNowMs) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        long now = System.currentTimeMillis();
        backend.store.put("launcher_config", new org.json.JSONArray().put(new org.json.JSONObject()
                .put("image_url", "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/files/none.png")
                .put("target_url", "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/files/ad.html")
                .put("start_time", format.format(new Date(now + fromNowMs)))
                .put("end_time", format.format(new Date(now + toNowMs)))));
    }

    @Test
    public void withoutCurrentAdOpensProjectScreen() throws Exception {
        scheduleAd(-7200_000, -3600_000); // an ad whose window has passed
        Activity main = Screens.start(Screens.launcherIntent());
        assertTrue(main instanceof MainActivity);
        // Waits up to 20 seconds of wall time while the main looper keeps running.
        Intent next = Screens.nextStarted(main, 20000);
        assertEquals(ActivityProject.class.getName(), next.getComponent().getClassName());
        // MainActivity finishes itself after handing over to the next screen.
        assertTrue(main.isFinishing());

        // the project screen opens on its cloud tab, with the local tab beside it
        Activity project = Screens.start(next);
        TabLayout tabs = project.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        TextView local = tabs.getTabAt(1).getCustomView().findViewById(R.id.textView);
        assertEquals(project.getString(R.string.project_local), local.getText().toString());
    }

    @Test
    public void withCurrentAdShowsSplashThenProjectScreen() throws Exception {
        // The window runs from one hour ago to one hour ahead, so the ad is current.
        scheduleAd(-3600_000, 3600_000);
        Activity main = Screens.start(Screens.launcherIntent());
        Intent splash = Screens.nextStarted(main, 20000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash receives the ad's image URL from the config.
        assertTrue(splash.getStringExtra(SplashActivity.KEY_URL_IMAGE).endsWith("/files/none.png"));

        Activity splashScreen = Screens.start(splash);
        // Tapping skip avoids waiting for the splash countdown.
        splashScreen.findViewById(R.id.skipText).performClick();
        Intent project = Screens.nextStarted(splashScreen, 20000);
        assertEquals(ActivityProject.class.getName(), project.getComponent().getClassName());
        // Starting the project screen checks that it sets up without throwing.
        Screens.start(project);
    }
}
