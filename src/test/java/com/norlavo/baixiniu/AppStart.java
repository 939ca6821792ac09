package com.norlavo.baixiniu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: boots the app under Robolectric (its host) from the manifest's launcher activity,
 * against the backend stand-in that is already running (see README), and prints each screen it
 * reaches until the project screen. -Dstart.splash=skip taps the splash's skip; by default the
 * splash's countdown runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Screens.start(Screens.launcherIntent());
        System.out.println(Screens.describe(screen));
        while (!screen.getClass().getSimpleName().equals("ActivityProject")) {
            if (screen instanceof SplashActivity && "skip".equals(System.getProperty("start.splash"))) {
                screen.findViewById(R.id.skipText).performClick();
            }
            final Activity current = screen;
            Intent next = Screens.nextStarted(current, 20000);
            screen = Screens.start(next);
            System.out.println(Screens.describe(screen));
        }
    }
}
