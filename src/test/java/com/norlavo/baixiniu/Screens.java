package com.norlavo.baixiniu;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.module.app.DTBaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend stand-in, launches the app from its manifest's launcher, follows
 * the screens it opens and describes them.
 */
public final class Screens {

    private static Backend backend;

    private Screens() {
    }

    /** The backend stand-in on the port the app's setting names, started once per test JVM sandbox. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend(new File("target/backend-files")).start(Backend.DEFAULT_PORT);
        }
        return backend;
    }

    /** The launcher activity the manifest declares, as the host would start it. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return new Intent(main).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Ends every screen the app still has (the application keeps the list), so that nothing of a
     * test reacts to what the next test does. Called after each test.
     */
    public static void closeAll() {
        List<Activity> open = new java.util.ArrayList<>(((DTBaseApplication) RuntimeEnvironment.getApplication()).getActivityList());
        java.util.Collections.reverse(open);
        for (Activity activity : open) {
            if (!activity.isDestroyed()) {
                new Instrumentation().callActivityOnDestroy(activity);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background threads answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // the host's clock runs on with the wall clock (five times as fast), so delays fall due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** The activity's name, title, and the texts and buttons it shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity.getClass().getName());
        if (activity.getTitle() != null) {
            out.append("  title: ").append(activity.getTitle());
        }
        out.append('\n');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "input" : "text";
            if (text != null && text.length() > 0) {
                out.append("   ").append(kind).append(": ").append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append("   ").append(kind).append(" (hint): ").append(hint).append('\n');
            }
        } else if (view.isClickable() && view.getVisibility() == View.VISIBLE) {
            CharSequence label = view.getContentDescription();
            if (label == null && view.getId() != View.NO_ID) {
                label = view.getResources().getResourceEntryName(view.getId());
            }
            if (label != null) {
                out.append("   button: ").append(label).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
