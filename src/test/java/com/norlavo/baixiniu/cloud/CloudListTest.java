/*
 * Runs the project screen's cloud tab and the search screen under Robolectric against the stub
 * backend. Each test puts users, projects and samples straight into the backend's store, then
 * checks the rows, toasts, dialogs and started intents the app shows. setUp logs out and empties
 * the sample list before each test. closeScreens closes every screen afterwards. The static
 * helpers are also used by CloudPlayerTest: projectScreen opens the screen, login follows the
 * app's own login path, and waitForTitles polls the laid-out rows until they match in order, or
 * reports what was shown instead.
 */
package com.norlavo.baixiniu.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.ActivityNetPlayer;
import com.norlavo.baixiniu.ui.project.data.cloud.FragmentCloudList;
import com.norlavo.baixiniu.ui.project.data.cloud.FragmentCloudManager;
import com.norlavo.baixiniu.ui.project.search.ActivitySearch;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.ProjectEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud projects: the cloud tab's list for two users, and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudListTest {

    /**
     * Closes every screen started through Screens so that no activity or pending work is carried
     * into the next test.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Every user in these tests is created with this password and login types it in, so creation
     * and login must use the same value.
     */
    public static final String PASSWORD = "secret88";

    /**
     * Stub backend handed out by Screens; tests write into its store map directly rather than
     * going through the app.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        // Starting logged out means the cloud list first shows samples only; clearing the samples
        // drops any that an earlier test added.
        NetUser.getInstance().logOut();
        clearSamples(backend);
    }

    // ---- helpers (also used by CloudPlayerTest) ----

    static void clearSamples(Backend backend) {
        ((List<?>) backend.store.get("cases")).clear();
    }

    /** A finished (status 2) project of the user in the backend; returns its id. */
    static long addProject(Backend backend, JSONObject user, String name, String complex) throws Exception {
        // No status is passed here, unlike the unfinished-project test, which puts status 1
        // explicitly.
        return ProjectEndpoints.addProject(backend, user.getString("usercode"), new JSONObject()
                .put("name", name).put("complex", complex).put("layout", "2室1厅")
                .put("price", "1500000").put("gfa", "89.5").put("transaction_type", "0"));
    }

    /**
     * Reads the whole response of a URL as UTF-8 text; CloudPlayerTest uses it to fetch a
     * project's preview page from the stub server.
     */
    static String get(String url) throws Exception {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The project screen as the launcher reaches it, on its cloud tab. */
    static AppCompatActivity projectScreen() throws Exception {
        AppCompatActivity project = (AppCompatActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        // Advancing 300 ms lets the screen's posted work run before callers look for its
        // fragments.
        Screens.advance(300);
        return project;
    }

    /** Logs in as the app does: "my" menu, the user centre's user row, then the login screen. */
    public static void login(Activity project, JSONObject user) throws Exception {
        // This click is expected to start the user centre; nextStarted waits up to 5 s for that
        // intent, and the assertion below checks where it goes.
        project.findViewById(R.id.dtmi_back).performClick();
        Intent centerIntent = Screens.nextStarted(project, 5000);
        assertEquals(ActivityUserCenter.class.getName(), centerIntent.getComponent().getClassName());
        // Robolectric only records started intents, so each screen is launched by hand with
        // Screens.start.
        Activity center = Screens.start(centerIntent);
        center.findViewById(R.id.userInfoLayout).performClick();
        Intent loginIntent = Screens.nextStarted(center, 5000);
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Screens.start(loginIntent);
        ((EditText) login.findViewById(R.id.editTextName)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.editTextPwd)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // Waits up to 10 s for the login screen to finish; if it never does, waitFor throws an
        // AssertionError and the test fails here.
        Screens.waitFor(login::isFinishing, 10000);
        // Finishing the user centre leaves the project screen as the only screen this flow keeps
        // open.
        center.finish();
        // the login screen, alone in its task here, opens the project screen as it closes: not looked at
        while (shadowOf(project).getNextStartedActivity() != null) {
            Screens.advance(10);
        }
        // In this backend the token kept after login is the user's usercode, which proves that the
        // login reached NetUser.
        assertEquals(user.getString("usercode"), NetUser.getInstance().getUserToken());
    }

    /** Clicks, then lets the posted toasts and dialogs show. */
    static void click(View view) {
        assertTrue(view.performClick());
        // Advancing 100 ms after the click lets posted toasts and dialogs show before the caller
        // inspects them.
        Screens.advance(100);
    }

    static FragmentCloudManager cloudTab(AppCompatActivity project) {
        for (Fragment fragment : project.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCloudManager) {
                return (FragmentCloudManager) fragment;
            }
        }
        // Throwing AssertionError makes a missing cloud tab show up as a test failure rather than
        // a null pointer later.
        throw new AssertionError("no cloud tab");
    }

    /** The cloud list's rows, laid out so that rows can be clicked; null while the empty page shows. */
    static RecyclerView cloudRows(AppCompatActivity project) {
        for (Fragment fragment : cloudTab(project).getChildFragmentManager().getFragments()) {
            // Only a list fragment that is added counts; when none is, null stands for the empty
            // page.
            if (fragment instanceof FragmentCloudList && fragment.isAdded()) {
                return layOut(fragment.getView().findViewById(R.id.recyclerView));
            }
        }
        return null;
    }

    static RecyclerView layOut(RecyclerView recyclerView) {
        // Lays the list out by hand at 1080×1920 so that its rows get view holders; without a
        // layout pass, findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    static List<String> titles(RecyclerView recyclerView) {
        // Lays out again because the adapter may have changed since the last call. Every row must
        // fit in the 1920 px height, or its holder is null and the lookup throws.
        layOut(recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        }
        return titles;
    }

    static void waitForTitles(AppCompatActivity project, List<String> expected) throws InterruptedException {
        try {
            // Polls for up to 10 s. Both the row count and the order must match, so a list that is
            // right but reversed keeps waiting.
            Screens.waitFor(() -> {
                RecyclerView rows = cloudRows(project);
                return rows != null && titles(rows).equals(expected);
            }, 10000);
        } catch (AssertionError e) {
            // The failure message says whether the empty page or which other titles were showing
            // at the time of failure.
            RecyclerView rows = cloudRows(project);
            throw new AssertionError("expected " + expected + " but the list shows " + (rows == null ? "the empty page" : titles(rows)));
        }
    }

    // ---- tests ----

    @Test
    public void cloudListShowsEachUsersProjectsAfterLoginAndNewProject() throws Exception {
        // Two users and one sample; the sample belongs to no user, so every list below ends with
        // it.
        JSONObject wang = UserBackend.createUser(backend, null, PASSWORD, "王经纪");
        JSONObject li = UserBackend.createUser(backend, null, PASSWORD, "李经纪");
        addProject(backend, wang, "王一号", "东方小区");
        addProject(backend, wang, "王二号", "西湖小区");
        addProject(backend, li, "李一号", "南山小区");
        ProjectEndpoints.addCase(backend, new JSONObject().put("name", "样板房").put("complex", "示范小区"));

        // logged out, the cloud tab shows the samples only
        AppCompatActivity project = projectScreen();
        waitForTitles(project, List.of("样板房"));

        // the login broadcast reloads the list with the user's projects, newest first
        login(project, wang);
        // The first user added 王一号 before 王二号, so 王二号 leads, and the sample comes after the user's
        // own projects.
        waitForTitles(project, List.of("王二号", "王一号", "样板房"));

        // a project published later comes in with the project-created broadcast
        addProject(backend, wang, "王三号", "北湖小区");
        // The project is put in the store before the broadcast, so the reload triggered by the
        // broadcast can find it.
        project.sendBroadcast(new Intent("com.lanlevan.baixiniu.project:created"));
        waitForTitles(project, List.of("王三号", "王二号", "王一号", "样板房"));

        // another user sees only his own
        NetUser.getInstance().logOut();
        login(project, li);
        waitForTitles(project, List.of("李一号", "样板房"));
    }

    @Test
    public void cloudListRefusesUnfinishedProjectsAndHidesDeletedSampleForThatUserOnly() throws Exception {
        JSONObject zhao = UserBackend.createUser(backend, null, PASSWORD, "赵经纪");
        JSONObject qian = UserBackend.createUser(backend, null, PASSWORD, "钱经纪");
        // Status 1 marks this project as unfinished; it still gets a row, above the sample.
        ProjectEndpoints.addProject(backend, zhao.getString("usercode"), new JSONObject().put("name", "处理中").put("status", 1));
        ProjectEndpoints.addCase(backend, new JSONObject().put("name", "样板房").put("complex", "示范小区"));
        AppCompatActivity project = projectScreen();
        login(project, zhao);
        waitForTitles(project, List.of("处理中", "样板房"));

        // an unfinished project neither plays nor shares
        View row = cloudRows(project).findViewHolderForAdapterPosition(0).itemView;
        // Tapping the info area of an unfinished row shows the not-complete toast and starts no
        // player.
        click(row.findViewById(R.id.itemInfoFrame));
        assertEquals(project.getString(R.string.project_unComplete), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(project).getNextStartedActivity());
        // Resetting the toasts and keeping the latest dialog lets the share check prove that a new
        // toast appeared and no share dialog opened.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        click(row.findViewById(R.id.viewUpload));
        assertEquals(project.getString(R.string.project_unComplete), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // a sample can't be edited; deleting it goes through the sample endpoint after the confirmation
        View sample = cloudRows(project).findViewHolderForAdapterPosition(1).itemView;
        click(sample.findViewById(R.id.viewEdit));
        // The expected toast is the app's own text for refusing to edit a sample.
        assertEquals("样片不能编辑", ShadowToast.getTextOfLatestToast());
        click(sample.findViewById(R.id.viewDel));
        // The sample row is removed only after bt_ok in the confirmation dialog is clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
        waitForTitles(project, List.of("处理中"));

        // the other user still has the sample
        NetUser.getInstance().logOut();
        // The second user's list still shows the sample, so the deletion was stored for the first
        // user only.
        login(project, qian);
        waitForTitles(project, List.of("样板房"));
    }

    // ---- search (nothing in the app opens ActivitySearch, so the test starts it) ----

    private static void search(Activity screen, String keyword) {
        EditText input = screen.findViewById(R.id.searchEditText);
        input.setText(keyword);
        // Only the Enter key-down is sent; the screen is expected to run the search on that key.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsOwnProjectsByNameOrComplexAndShowsEmptyOnNoHit() throws Exception {
        JSONObject sun = UserBackend.createUser(backend, null, PASSWORD, "孙经纪");
        JSONObject zhou = UserBackend.createUser(backend, null, PASSWORD, "周经纪");
        addProject(backend, sun, "阳光三号", "东方小区");
        addProject(backend, sun, "月光一号", "东方花园");
        addProject(backend, zhou, "阳光九号", "东方小区");
        login(projectScreen(), sun);

        // The search screen is started directly, after login, so the search runs as the first
        // user.
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        RecyclerView results = screen.findViewById(R.id.recyclerView);
        View list = screen.findViewById(R.id.searchLayout);
        View empty = screen.findViewById(R.id.emptyView);

        // Both of this user's projects have 东方 in their complex; the other user's match on 东方小区
        // must not appear. Newest comes first, so 月光一号 leads.
        search(screen, "东方");
        // The result layout turning visible is the signal that the response has arrived.
        Screens.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000);
        assertEquals(List.of("月光一号", "阳光三号"), titles(results));
        assertEquals(View.GONE, empty.getVisibility());

        // a hit opens the player without the owner's menu
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewPlay).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityNetPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("阳光三号", ((BxnProject) player.getParcelableExtra("extra_data")).getName());
        // The default of true makes a missing extra fail, so the player must be told explicitly
        // not to show the owner's menu.
        assertFalse(player.getBooleanExtra("MoreMenu", true));

        // the other user's project is not found
        search(screen, "阳光九号");
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, list.getVisibility());
        // The adapter is emptied as well, so old hits are not merely hidden.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void searchWhenLoggedOutShowsServerMessageAndEmptyView() throws Exception {
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        // Logged out, the search still reaches the server, and its refusal is shown as a toast.
        search(screen, "东方");
        View empty = screen.findViewById(R.id.emptyView);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The result layout stays hidden while the empty view shows.
        assertTrue(screen.findViewById(R.id.searchLayout).getVisibility() == View.GONE);
    }
}
