/*
 * Tests the network player opened from the cloud list and the actions in its menu dialog against
 * the stub backend. setUp creates one user with two finished projects, logs in through
 * CloudListTest's helpers and waits until both rows show, so every test starts with the newer
 * project, secondId, in row 0. Tests open the player from that row, use its menu, and check the
 * result through serverProject's view of the store, through toasts and dialogs, and through the
 * cloud list on the project screen held in a field.
 */
package com.norlavo.baixiniu.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.ActivityNetPlayer;
import com.norlavo.baixiniu.ui.project.data.cloud.AdapterNetDataList;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.Backend;

import static com.norlavo.baixiniu.cloud.CloudListTest.click;
import static com.norlavo.baixiniu.cloud.CloudListTest.cloudRows;
import static com.norlavo.baixiniu.cloud.CloudListTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud projects: the player page opened from the cloud list, and its menu (shelf, delete, copy link, share). */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayerTest {

    @After
    public void closeScreens() {
        // Closes the player and the project screen so no broadcast receiver or pending work
        // reaches the next test.
        Screens.closeAll();
    }

    private Backend backend;
    /**
     * The project screen stays open behind the player, so tests can check how its list follows
     * changes made in the player.
     */
    private AppCompatActivity project;
    /**
     * Ids the backend gave the two projects; secondId is the newer one, so it sits in row 0 and
     * the player opens it.
     */
    private long firstId;
    private long secondId;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        NetUser.getInstance().logOut();
        CloudListTest.clearSamples(backend);
        JSONObject user = UserBackend.createUser(backend, null, CloudListTest.PASSWORD, "吴经纪");
        firstId = CloudListTest.addProject(backend, user, "吴一号", "东方小区");
        secondId = CloudListTest.addProject(backend, user, "吴二号", "西湖小区");
        project = CloudListTest.projectScreen();
        CloudListTest.login(project, user);
        // Waiting for both rows makes sure the list has loaded before any test taps row 0.
        waitForTitles(project, List.of("吴二号", "吴一号"));
    }

    @SuppressWarnings("unchecked")
    private JSONObject serverProject(long id) {
        // Scans the backend's project list by id and returns null once the project is gone, which
        // the delete tests rely on.
        for (JSONObject item : (List<JSONObject>) backend.store.get("projects")) {
            if (item.optLong("id") == id) {
                return item;
            }
        }
        return null;
    }

    /** Opens the player from the cloud list's first row (the newest project), as a tap on the row does. */
    private Activity openPlayer() throws Exception {
        // A tap on the info area of the row is what starts the player; nextStarted waits up to 5 s
        // for that intent.
        cloudRows(project).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemInfoFrame).performClick();
        Intent intent = Screens.nextStarted(project, 5000);
        assertEquals(ActivityNetPlayer.class.getName(), intent.getComponent().getClassName());
        return Screens.start(intent);
    }

    /** Opens the player's menu (the top right button) and returns its dialog. */
    private static Dialog openMenu(Activity player) {
        // Comparing the dialog before and after the click proves that the click opened a new
        // dialog rather than finding an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(player.findViewById(R.id.dtmi_right));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotSame(before, menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls for up to 10 s because shelf, share and delete answer only after their request
        // returns.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void playerShowsProjectPageWithOwnersMenu() throws Exception {
        Activity player = openPlayer();
        BxnProject shown = player.getIntent().getParcelableExtra("extra_data");
        assertEquals(secondId, shown.getId());
        WebView webView = player.findViewById(R.id.mWebView);
        // The WebView must load the project's own preview URL, and the page served at that URL
        // must carry the project's name as its heading.
        Screens.waitFor(() -> shown.getPreview_url().equals(shadowOf(webView).getLastLoadedUrl()), 5000);
        assertTrue(CloudListTest.get(shown.getPreview_url()).contains("<h1>吴二号</h1>"));

        Dialog menu = openMenu(player);
        // The owner's menu part shows in full: the delete button, the id as text, and shelf-off as
        // the next shelf action.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLayout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_houseDel).getVisibility());
        assertEquals(String.valueOf(secondId), ((TextView) menu.findViewById(R.id.iv_houseId)).getText().toString());
        assertEquals(player.getString(R.string.share_text_shelf_off), ((TextView) menu.findViewById(R.id.iv_shelfState)).getText().toString());
        click(menu.findViewById(R.id.tv_cancel));
        assertFalse(menu.isShowing());
    }

    @Test
    public void shelfTakesProjectOffAndPutsItBackOn() throws Exception {
        Activity player = openPlayer();
        Dialog menu = openMenu(player);
        // The toast comes after the request, and by then the menu has closed and the store marks
        // the project as off the shelf.
        click(menu.findViewById(R.id.iv_shelfState));
        waitForToast(player.getString(R.string.project_toast_shelf_off));
        assertFalse(menu.isShowing());
        assertEquals(1, serverProject(secondId).getInt("is_off_shelf"));
        // the list's copy follows the broadcast
        Screens.advance(100);
        assertTrue(((AdapterNetDataList) cloudRows(project).getAdapter()).getItemAt(0).shelfOff());

        menu = openMenu(player);
        // After going off the shelf, the same button offers to put the project back on, and a
        // second click sets the flag back to 0.
        assertEquals(player.getString(R.string.share_text_shelf_on), ((TextView) menu.findViewById(R.id.iv_shelfState)).getText().toString());
        click(menu.findViewById(R.id.iv_shelfState));
        waitForToast(player.getString(R.string.project_toast_shelf_on));
        assertEquals(0, serverProject(secondId).getInt("is_off_shelf"));
    }

    @Test
    public void deleteAsksFirstThenRemovesProjectEverywhere() throws Exception {
        Activity player = openPlayer();
        click(openMenu(player).findViewById(R.id.iv_houseDel));
        Dialog check = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the project and the player in place; the project is
        // deleted only after bt_ok.
        click(check.findViewById(R.id.bt_cancel));
        assertFalse(check.isShowing());
        assertFalse(player.isFinishing());

        click(openMenu(player).findViewById(R.id.iv_houseDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
        // Once the delete succeeds, the player finishes, the project leaves the store, and the
        // list drops its row.
        Screens.waitFor(player::isFinishing, 10000);
        assertNull(serverProject(secondId));
        waitForTitles(project, List.of("吴一号"));
    }

    @Test
    public void copyLinkPutsShareUrlOnClipboard() throws Exception {
        Activity player = openPlayer();
        Dialog menu = openMenu(player);
        click(menu.findViewById(R.id.iv_copyLink));
        assertFalse(menu.isShowing());
        assertEquals(player.getString(R.string.share_copyLinkSuccess), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        BxnProject shown = player.getIntent().getParcelableExtra("extra_data");
        // The share URL is built from the project id with a share flag. The clipboard holds it as
        // a URI, so it is read back with getUri.
        assertTrue(shown.getShare_url().endsWith("/files/project/" + secondId + ".html?share=1"));
        assertEquals(shown.getShare_url(), clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void shareFromPlayerAndFromListReportsResult() throws Exception {
        Activity player = openPlayer();
        Dialog menu = openMenu(player);
        click(menu.findViewById(R.id.iv_share_weixin));
        assertFalse(menu.isShowing());
        // The share result is reported as a toast once sharing completes.
        waitForToast("分享成功");
        player.finish();

        // the list row's share button opens the same dialog without the owner's menu
        ShadowToast.reset();
        // Row 1 is the older project; sharing from the list is allowed for it because it is
        // finished.
        click(cloudRows(project).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewUpload));
        Dialog fromList = ShadowDialog.getLatestDialog();
        // The share dialog opened from the list hides the owner's menu part.
        assertEquals(View.GONE, fromList.findViewById(R.id.menuLayout).getVisibility());
        click(fromList.findViewById(R.id.iv_share_qq));
        waitForToast(project.getString(R.string.share_success));
    }

    @Test
    public void shelfAndDeleteOfProjectGoneFromServerReportFailureAndKeepPage() throws Exception {
        Activity player = openPlayer();
        // deleted elsewhere (another device) while the page is open
        ((List<?>) backend.store.get("projects")).remove(serverProject(secondId));

        Dialog menu = openMenu(player);
        click(menu.findViewById(R.id.iv_shelfState));
        waitForToast("项目不存在");
        assertFalse(menu.isShowing());
        // The failed shelf request leaves the page's state as it was, so the menu still offers
        // shelf-off.
        assertEquals(player.getString(R.string.share_text_shelf_off),
                ((TextView) openMenu(player).findViewById(R.id.iv_shelfState)).getText().toString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_houseDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
        waitForToast("删除失败");
        // A failed delete shows the server's message and keeps the player open.
        assertFalse(player.isFinishing());
    }
}
