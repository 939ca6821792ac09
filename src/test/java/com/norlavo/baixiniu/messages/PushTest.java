/*
 * Checks the push handling: a notification push is delivered through
 * JPushInterface.deliverNotification, read back from the shadow NotificationManager, opened by
 * firing its content intent, and the activity the app then starts is returned. setUp registers a
 * receiver that stores every MESSAGE_RECEIVED and PROJECT_STATE_CHANGE broadcast in broadcasts, so
 * tests can check which pushes told the lists to refresh. Consultation and message pushes name
 * their target by an id in url_scheme; pushes without a usable target start nothing, and a pano
 * push only broadcasts the project id.
 */
package com.norlavo.baixiniu.messages;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.setting.message.sys.ActivitySysMessageList;
import com.norlavo.baixiniu.ui.user.setting.message.user.ActivityUserMessageDetail;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.Backend;
import stubs.backend.MessageEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a notification push is shown, and opening it opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private Backend backend;
    private Application app;
    /**
     * Broadcasts collected by the receiver from setUp, in arrival order; assertions read index 0
     * as the first one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        NetUser.getInstance().logOut();
        app = RuntimeEnvironment.getApplication();
        // Listens only to the two actions the push handling sends.
        IntentFilter filter = new IntentFilter("MESSAGE_RECEIVED");
        filter.addAction("PROJECT_STATE_CHANGE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Delivers the push, checks its notification, taps it and returns what the app started. */
    private Intent pushAndOpen(String title, JSONObject extras) throws Exception {
        // The extras travel as a JSON string; the returned id is used to find the notification
        // that was posted.
        int id = JPushInterface.deliverNotification(app, title, "内容", extras.toString());
        // Lets the posted notification and any broadcast run on the main looper before checking
        // them.
        Screens.advance(100);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // Firing the content intent is what tapping the notification does.
        notification.contentIntent.send();
        Screens.advance(100);
        // Null when the push named no screen the app opens, which pushesWithoutATargetOpenNothing
        // relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void consultationPushOpensTheConsultation() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "郑七");
        MessagesTest.logIn(user);
        JSONObject consultation = MessageEndpoints.addConsultation(backend, user.getString("usercode"),
                "钱先生", "13712345678", 1, "周末能看房吗", 0);

        // The consultation id is carried in url_scheme; the detail screen loads that record.
        Intent opened = pushAndOpen("新的咨询", new JSONObject().put("type", "consultation")
                .put("url_scheme", "baixiniu://consultation?id=" + consultation.getLong("id")));
        assertEquals(ActivityUserMessageDetail.class.getName(), opened.getComponent().getClassName());
        Activity detail = Screens.start(opened);
        View root = detail.getWindow().getDecorView();
        Screens.waitFor(() -> "钱先生".equals(MessagesTest.text(root, R.id.textNameView)), 10000);
        assertEquals("13712345678", MessagesTest.text(root, R.id.telTextView));
        assertEquals("周末能看房吗", MessagesTest.text(root, R.id.messageDetail));
        // Opening the detail marks the consultation read in the backend.
        Screens.waitFor(() -> consultation.optInt("is_read") == 1, 10000);
    }

    @Test
    public void systemMessagePushOpensTheListAndRefreshesIt() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "冯八");
        MessagesTest.logIn(user);
        JSONObject notice = MessageEndpoints.addNotice(backend, user.getString("usercode"), "活动通知", "本周活动", "", "");

        Intent opened = pushAndOpen("系统消息", new JSONObject().put("type", "message")
                .put("url_scheme", "baixiniu://message?id=" + notice.getLong("id")));
        assertEquals(ActivitySysMessageList.class.getName(), opened.getComponent().getClassName());
        // A message push also broadcasts MESSAGE_RECEIVED so open lists can refresh.
        assertEquals("MESSAGE_RECEIVED", broadcasts.get(0).getAction());
        Activity list = Screens.start(opened);
        android.support.v7.widget.RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The list opened from the push shows the user's single notice.
        Screens.waitFor(() -> recycler.getAdapter().getItemCount() == 1, 10000);
    }

    @Test
    public void pushesWithoutATargetOpenNothing() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "陈九");
        MessagesTest.logIn(user);
        // no id in the link, an unknown type, no type at all
        assertNull(pushAndOpen("咨询", new JSONObject().put("type", "consultation").put("url_scheme", "baixiniu://consultation")));
        assertNull(pushAndOpen("其它", new JSONObject().put("type", "coupon").put("url_scheme", "baixiniu://coupon?id=3")));
        assertNull(pushAndOpen("空", new JSONObject()));
        // None of those three pushes sent a broadcast either.
        assertTrue(broadcasts.isEmpty());

        // a finished house: received, it tells the lists that the project changed
        pushAndOpen("全景生成完成", new JSONObject().put("type", "pano").put("url_scheme", "baixiniu://pano?id=42"));
        assertEquals("PROJECT_STATE_CHANGE", broadcasts.get(0).getAction());
        assertEquals("42", broadcasts.get(0).getStringExtra("ID"));

        // a consultation of another user: the detail says so and closes
        JSONObject other = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "褚十");
        JSONObject foreign = MessageEndpoints.addConsultation(backend, other.getString("usercode"),
                "蒋先生", "13700000000", 1, "别人的咨询", 0);
        // A push for a consultation owned by another user still starts the detail screen.
        Intent opened = pushAndOpen("新的咨询", new JSONObject().put("type", "consultation")
                .put("url_scheme", "baixiniu://consultation?id=" + foreign.getLong("id")));
        Activity detail = Screens.start(opened);
        // The detail finds no such consultation for this user, shows a toast and finishes, leaving
        // the record unread.
        Screens.waitFor(detail::isFinishing, 10000);
        assertEquals("咨询不存在", MessagesTest.toast());
        assertEquals(0, foreign.getInt("is_read"));
    }
}
