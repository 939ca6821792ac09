/*
 * Tests the message centre, the system message list and the consultation detail, and holds the
 * static helpers that BrokerageTest and PushTest also call. The helpers log in through NetUser,
 * open the user centre from the project screen's back arrow, catch the next intent aimed at a
 * given screen, lay RecyclerViews out at 1080×1920 so rows exist, read texts, simulate finger
 * drags and read toasts. Each test seeds notices or consultations in the test backend for a new
 * user, moves between screens by clicking, and waits for asynchronous loads with timeouts. logIn
 * has to finish before a screen is opened if that screen should load the user's data.
 */
package com.norlavo.baixiniu.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.project.FragmentEmpty;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.setting.message.ActivityMessageCenter;
import com.norlavo.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.norlavo.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.Backend;
import stubs.backend.MessageEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, system messages and consultations, reached from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Closes every screen so activities from one test do not receive answers in the next.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Every helper-created user gets this password, and logIn always sends it, so the two must
     * stay equal.
     */
    static final String PASSWORD = "secret1";
    /**
     * Fresh test backend per test, taken in setUp.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        NetUser.getInstance().logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---- helpers shared by this area's tests ----

    /** Logs the user in with NetUser as ActivityLogin does (password PASSWORD). */
    static void logIn(JSONObject user) throws Exception {
        // Calls the same login request the login screen uses; only the success path is handled,
        // saving the first user in the answer.
        NetUser.login(user.getString("mobile"), PASSWORD, new JsonToDataListener<BxnUser>() {
            @Override
            public void onSuccess(int code, String msg, NetDataBase<BxnUser> data) {
                NetUser.getInstance().saveUserInfo(data.getData().get(0));
            }
        });
        // The callback runs asynchronously, so the helper polls isLogin instead of returning right
        // away.
        Screens.waitFor(() -> NetUser.getInstance().isLogin(), 10000);
    }

    /** ActivityProject's back arrow ("我的") opens the user centre. */
    public static ActivityController<ActivityUserCenter> openUserCentre() throws Exception {
        // Starts the project screen, the entry point from which the user centre is reached.
        ActivityWithTitleBar project = (ActivityWithTitleBar) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        project.getBackMemuItem().performClick();
        // Waits up to 5000 ms for the project screen to start something, then checks that it is
        // the user centre.
        Intent next = Screens.nextStarted(project, 5000);
        assertEquals(ActivityUserCenter.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume; returning the controller lets tests pause and
        // resume the centre to make it reload.
        return Robolectric.buildActivity(ActivityUserCenter.class, next).setup();
    }

    /** Waits until the activity starts the given screen (other intents, e.g. permission requests, skipped). */
    public static Intent next(Activity activity, Class<?> screen) throws InterruptedException {
        // One-element array so the lambda can hand the matching intent out.
        final Intent[] found = new Intent[1];
        Screens.waitFor(() -> {
            Intent intent;
            // Drains started intents one by one; those for other screens or with no component,
            // such as permission requests, are dropped, so an intent is never matched twice.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 5000);
        // Stays null if no matching intent was seen before the wait ended.
        return found[0];
    }

    /** Lays the list out on a phone-sized screen so that its rows exist. */
    static RecyclerView layOut(RecyclerView list) {
        // Exact 1080×1920 specs give the list a real size; without a measure and layout pass the
        // RecyclerView creates no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Lays out, scrolls, then lays out again: the scroll only takes effect on the second
        // layout, and without it findViewHolderForAdapterPosition would return null for an
        // offscreen row.
        layOut(list);
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the id, or null when the view has none. */
    static String text(View parent, int id) {
        // Returns null for a missing view rather than throwing, which lets rows without that field
        // be read in a loop.
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A finger drag on the view from fromY to toY (px), as the user pulls a list. */
    static void drag(View view, float fromY, float toY) {
        // The gesture is a down, ten moves 16 ms apart and an up at 200 ms, all at x=500; for
        // 300→1500 the fifth move is at y = 300 + 1200·5/10 = 900.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 500, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    /** The latest toast (the app's toasts go through the main looper first). */
    static String toast() {
        // Advances 50 ms so a toast posted to the main looper is shown; the result is null if no
        // toast was shown.
        Screens.advance(50);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message centre's header: the system messages entry. */
    static View header(RecyclerView list) {
        // The header is the view at row 0; in emptyLists the adapter reports 0 items, yet row 0
        // still holds this header.
        return row(list, 0).findViewById(R.id.messageHeadLayout);
    }

    static Fragment fragmentIn(Activity activity, int id) {
        // Throws ClassCastException if the activity is not an AppCompatActivity.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(id);
    }

    // ---- tests ----

    @Test
    public void messageCentreShowsConsultationsAndUnreadCounts() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, PASSWORD, "李四");
        String token = user.getString("usercode");
        // One unread notice, counted in the badge below.
        MessageEndpoints.addNotice(backend, token, "服务协议更新", "", "", "");
        MessageEndpoints.addConsultation(backend, token, "王先生", "13711112222", 1, "想看看这套房", 0);
        MessageEndpoints.addConsultation(backend, token, "赵女士", "13733334444", 0, "价格能谈吗", 0);
        // put on the returned record marks it read in the backend, so this consultation is left
        // out of the unread count.
        MessageEndpoints.addConsultation(backend, token, "孙先生", "13755556666", 1, "已经看过了", 0).put("is_read", 1);

        // not logged in: the message entry asks for a login first, then opens the message centre
        ActivityController<ActivityUserCenter> centreController = openUserCentre();
        ActivityUserCenter centre = centreController.get();
        // Logged out, the centre hides the unread badge.
        assertEquals(View.GONE, centre.findViewById(R.id.messageUnReadTextView).getVisibility());
        centre.findViewById(R.id.viewMessage).performClick();
        Intent loginIntent = next(centre, ActivityLogin.class);
        Activity login = Screens.start(loginIntent);
        ((EditText) login.findViewById(R.id.editTextName)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.editTextPwd)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing, 10000);
        // Hands the login result back; only then does the centre go on and start the message
        // centre.
        shadowOf(centre).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        Intent centreIntent = next(centre, ActivityMessageCenter.class);

        // the badge counts the unread notice and the two unread consultations
        centreController.pause().resume();
        TextView badge = centre.findViewById(R.id.messageUnReadTextView);
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000);
        // 3 = 1 unread notice + 2 unread consultations (the third is already read).
        assertEquals("3", badge.getText().toString());

        // a phone slow to draw: the lists answer before the screen is laid out; the system row still shows the notice
        ActivityController<ActivityMessageCenter> opening = Robolectric.buildActivity(ActivityMessageCenter.class, centreIntent).create().start();
        RecyclerView list = opening.get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000);
        // Finishing the lifecycle only after the data has arrived checks that the rows still bind
        // correctly.
        Activity messages = opening.postCreate(null).resume().visible().get();
        Screens.waitFor(() -> "服务协议更新".equals(text(row(list, 0), R.id.messageDescView)), 10000);
        // pulling the list down reloads it; the system messages entry shows the newest notice
        MessageEndpoints.addNotice(backend, token, "系统维护通知", "今晚22点维护", "", "");
        // The list needs a size before the drag, or the touch events would not reach a laid-out
        // list.
        layOut(list);
        drag(list, 300, 1500);
        Screens.waitFor(() -> "系统维护通知".equals(text(row(list, 0), R.id.messageDescView)), 10000);
        // newest first; the read one has no unread mark
        assertEquals("孙先生", text(row(list, 1), R.id.messageNameView));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.viewRead).getVisibility());
        View first = row(list, 2);
        assertEquals("赵女士", text(first, R.id.messageNameView));
        assertEquals(View.VISIBLE, first.findViewById(R.id.viewRead).getVisibility());

        // seeing the notices and opening a consultation leave one unread message
        first.performClick();
        Intent detailIntent = next(messages, ActivityUserMessageDetail.class);
        Activity detail = Screens.start(detailIntent);
        assertEquals("赵女士", text(detail.getWindow().getDecorView(), R.id.textNameView));
        assertEquals("女", text(detail.getWindow().getDecorView(), R.id.textSexView));
        assertEquals("价格能谈吗", text(detail.getWindow().getDecorView(), R.id.messageDetail));
        // The consultation carries no house, so the empty house block is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutHouseInfoEmpty).getVisibility());
        centreController.pause().resume();
        // Resuming the centre again refreshes the badge to the single unread consultation.
        Screens.waitFor(() -> "1".equals(badge.getText().toString()), 10000);
    }

    @Test
    public void systemMessagesPageAndOpenTheOneWithALink() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, PASSWORD, "周五");
        String token = user.getString("usercode");
        // The link points at a page served by the test backend on its own port.
        String link = "http://127.0.0.1:" + backend.port() + "/files/web/help.html";
        // 24 plain notices plus the linked one make 25, more than one page of 20.
        for (int i = 1; i <= 24; i++) {
            MessageEndpoints.addNotice(backend, token, "通知" + i, "内容" + i, "", "");
        }
        MessageEndpoints.addNotice(backend, token, "新功能上线", "点击查看说明", "", link);
        logIn(user);

        ActivityController<ActivityUserCenter> centre = openUserCentre();
        centre.get().findViewById(R.id.viewMessage).performClick();
        Activity messages = Screens.start(next(centre.get(), ActivityMessageCenter.class));
        RecyclerView header = messages.findViewById(R.id.recyclerView);
        // The adapter is set only after the first answer, so the header cannot be clicked before
        // that.
        Screens.waitFor(() -> header.getAdapter() != null, 10000);
        header(header).performClick();
        Intent sysIntent = next(messages, ActivitySysMessageList.class);

        Activity sys = Screens.start(sysIntent);
        RecyclerView list = sys.findViewById(R.id.recyclerView);
        // The first page holds 20 notices.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20, 10000);
        // the newest, with a link, gets the full layout; a plain one does nothing when tapped
        View linked = row(list, 0);
        assertEquals("新功能上线", text(linked, R.id.titleTextView));
        View plain = row(list, 1);
        assertEquals("内容24", text(plain, R.id.messageTextView));
        plain.performClick();
        // A notice without a link starts nothing when tapped.
        assertNull(shadowOf(sys).getNextStartedActivity());
        // The row is fetched again because the layouts inside row() may have rebound the earlier
        // view.
        row(list, 0).performClick();
        Intent web = shadowOf(sys).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("Url"));

        // scrolling to the end loads the next page
        list.scrollToPosition(19);
        Screens.advance(100);
        drag(list, 400, 100);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 25, 10000);
        // The second page brings the remaining 5; the oldest notice is last.
        assertEquals("内容1", text(row(list, 24), R.id.messageTextView));

        // pulling down at the top shows a new notice first
        MessageEndpoints.addNotice(backend, token, "", "刚刚发布的通知", "", "");
        list.scrollToPosition(0);
        Screens.advance(100);
        drag(list, 100, 400);
        Screens.waitFor(() -> "刚刚发布的通知".equals(text(row(list, 0), R.id.messageTextView)), 10000);
        // A refresh reloads only the first page: the new notice plus 19 older ones make 20,
        // dropping the page loaded earlier.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyLists() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, PASSWORD, "吴六");
        logIn(user);
        ActivityController<ActivityUserCenter> centre = openUserCentre();
        centre.get().findViewById(R.id.viewMessage).performClick();
        Activity messages = Screens.start(next(centre.get(), ActivityMessageCenter.class));
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // no consultation: the system messages entry stays, with its "no message" text
        Screens.waitFor(() -> list.getAdapter() != null, 10000);
        // Lets the empty answer settle for 2 s so the zero count is not read before loading ends.
        Screens.advance(2000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(messages.getString(R.string.message_sys_null), text(row(list, 0), R.id.messageDescView));

        // no notice: the system messages page shows its empty page
        header(list).performClick();
        Activity sys = Screens.start(next(messages, ActivitySysMessageList.class));
        // The system list swaps its fragment for FragmentEmpty when there are no notices.
        Screens.waitFor(() -> fragmentIn(sys, R.id.fragment) instanceof FragmentEmpty, 10000);
        assertEquals(sys.getString(R.string.message_sys_null), text(sys.getWindow().getDecorView(), R.id.descText));
    }
}
