/*
 * Drives the brokerage screens the way a user reaches them: each test creates a user in the test
 * backend, seeds bills or watches its stored Alipay accounts, logs in with the MessagesTest
 * helpers and opens the brokerage screen from the user centre. Before each test, setUp logs out
 * any earlier user and grants permissions, and afterwards all screens are closed. Child screens
 * are started from the intents their parent fired, and their results are handed back with
 * receiveResult. Network answers arrive asynchronously, so checks poll with Screens.waitFor and a
 * timeout instead of asserting at once.
 */
package com.norlavo.baixiniu.messages;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.setting.brokerage.ActivityBillDetail;
import com.norlavo.baixiniu.ui.user.setting.brokerage.ActivityBindZfb;
import com.norlavo.baixiniu.ui.user.setting.brokerage.ActivityBindZfbManager;
import com.norlavo.baixiniu.ui.user.setting.brokerage.ActivityBrokerage;
import com.norlavo.baixiniu.user.UserBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.MessageEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brokerage: balance, bills, the rule page, and the Alipay account for withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class BrokerageTest {

    /**
     * Closes every screen the test opened so the next test starts without leftover activities.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Test backend fetched fresh in setUp; tests seed bills through it and read its "alipay"
     * store.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        // Starts every test logged out, so a user saved by an earlier test cannot change which
        // screens open or what they load.
        NetUser.getInstance().logOut();
        // Grants the phone-state and storage permissions up front so screens that check them go on
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The user centre's brokerage entry: this version hides it (ActivityUserCenter sets it GONE)
     * but keeps its listener; it is shown here to open the screen the way the app joins it.
     */
    private Activity openBrokerage() throws Exception {
        ActivityController<ActivityUserCenter> centre = MessagesTest.openUserCentre();
        View entry = centre.get().findViewById(R.id.viewBrokerage);
        entry.setVisibility(View.VISIBLE);
        entry.performClick();
        // next() waits for the intent the centre fired for ActivityBrokerage, and Screens.start
        // launches that intent as a real activity.
        Activity brokerage = Screens.start(MessagesTest.next(centre.get(), ActivityBrokerage.class));
        // Runs 1500 ms of scheduled work so the brokerage screen's first requests are under way
        // before the caller starts polling.
        Screens.advance(1500);
        return brokerage;
    }

    /**
     * Casts the found view to TextView, so an id missing from the layout fails with an exception
     * rather than returning null.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceBillsAndRulePage() throws Exception {
        // The "usercode" field is the token the backend keys this user's bills and accounts by.
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "林一");
        String token = user.getString("usercode");
        MessageEndpoints.addBill(backend, token, "全景套餐A", "88.50", "0", "2024-05-12 10:00:00");
        MessageEndpoints.addBill(backend, token, "全景套餐B", "120.00", "1", "2024-04-03 09:30:00");
        MessagesTest.logIn(user);

        Activity brokerage = openBrokerage();
        // Unwithdrawn 88.50 and withdrawn 120.00 come from the two bills; the total polled next is
        // their sum, 88.50 + 120.00 = 208.50.
        Screens.waitFor(() -> "88.50".equals(text(brokerage, R.id.textViewMoneyUnCheckout)), 10000);
        assertEquals("120.00", text(brokerage, R.id.textViewMoneyCheckout));
        Screens.waitFor(() -> "208.50".equals(text(brokerage, R.id.textViewBrokerage)), 10000);
        assertEquals("¥", text(brokerage, R.id.textViewBrokerageMoney));
        // With no Alipay account bound, the bind button keeps its default label.
        assertEquals(brokerage.getString(R.string.brokerage_bind_zfb), text(brokerage, R.id.brokerage_bind_zfb));

        brokerage.findViewById(R.id.brokerage_rule).performClick();
        // The rule entry opens the shared web view with the rule address passed in the "Url"
        // extra.
        Intent rule = MessagesTest.next(brokerage, WebViewActivity.class);
        assertEquals(brokerage.getString(R.string.setting_url_brokerage_rule), rule.getStringExtra("Url"));

        brokerage.findViewById(R.id.brokerage_bill_detail).performClick();
        // The bill detail screen loads its list asynchronously, hence the polling below.
        Activity bills = Screens.start(MessagesTest.next(brokerage, ActivityBillDetail.class));
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        // a month header before each bill
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10000);
        // Joins each row's three texts with '|' so a failed check prints the whole list; a header
        // row has no second or third text, which MessagesTest.text returns as null and the builder
        // appends as "null".
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = MessagesTest.row(list, i);
            shown.append(MessagesTest.text(row, R.id.textView1)).append('|').append(MessagesTest.text(row, R.id.textView2))
                    .append('|').append(MessagesTest.text(row, R.id.textView3)).append('\n');
        }
        // Only containment is checked, so the order of the two month groups is not asserted.
        assertTrue(shown.toString(), shown.toString().contains("2024年05月|"));
        assertTrue(shown.toString(), shown.toString().contains("全景套餐A|未提现|88.50"));
        assertTrue(shown.toString(), shown.toString().contains("2024年04月|"));
        assertTrue(shown.toString(), shown.toString().contains("全景套餐B|已提现|120.00"));

        // pulling up at the end asks for more (there is none), pulling down shows a new bill
        View refresh = bills.findViewById(R.id.twinklingRefreshLayout);
        // Dragging from y=1500 up to y=200 is a pull-up at the list end, which starts a load-more.
        MessagesTest.drag(refresh, 1500, 200);
        // Waits until the refresh layout leaves its load-more state; the row count staying 4 shows
        // no further page arrived.
        Screens.waitFor(() -> !((TwinklingRefreshLayout) refresh).isInLoadMoreState(), 10000);
        assertEquals(4, list.getAdapter().getItemCount());
        // A May bill with state "-1" is added after the first load, so only a refresh can show it.
        MessageEndpoints.addBill(backend, token, "全景套餐C", "50.00", "-1", "2024-05-20 08:00:00");
        // Back at the top so the following pull-down counts as a refresh and not a scroll.
        list.scrollToPosition(0);
        Screens.advance(100);
        MessagesTest.drag(refresh, 200, 1500);
        // Five rows and not six: the new May bill joins the existing May header (2 headers + 3
        // bills).
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000);
    }

    @Test
    public void noBillsShowTheEmptyPages() throws Exception {
        // A user with no bills at all.
        MessagesTest.logIn(UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "林二"));
        Activity brokerage = openBrokerage();
        // With no income the total shows a text instead of an amount, the currency sign is blank
        // and the unwithdrawn amount reads 0.00.
        Screens.waitFor(() -> "暂无收益".equals(text(brokerage, R.id.textViewBrokerage)), 10000);
        assertEquals("", text(brokerage, R.id.textViewBrokerageMoney));
        assertEquals("0.00", text(brokerage, R.id.textViewMoneyUnCheckout));

        brokerage.findViewById(R.id.brokerage_bill_detail).performClick();
        Activity bills = Screens.start(MessagesTest.next(brokerage, ActivityBillDetail.class));
        // The empty page is inflated only after the empty answer arrives, so the test waits for
        // descText to exist before reading it.
        Screens.waitFor(() -> bills.findViewById(R.id.descText) != null, 10000);
        assertEquals(bills.getString(R.string.brokerage_detail_empty), text(bills, R.id.descText));
    }

    /** Fills the bind screen and confirms in its dialog. */
    private static void bind(Activity bindScreen, String account, String name) throws Exception {
        ((EditText) bindScreen.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) bindScreen.findViewById(R.id.nameEditText)).setText(name);
        // Submit opens a confirmation dialog repeating both entries; getLatestDialog picks it, so
        // no other dialog may open in between.
        bindScreen.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(account, ((TextView) dialog.findViewById(R.id.messageAccount)).getText().toString());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.messageName)).getText().toString());
        // Confirming sends the bind request; the screen finishes with RESULT_OK only after it
        // succeeds, which the wait below covers.
        dialog.findViewById(R.id.bt_ok).performClick();
        Screens.waitFor(bindScreen::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(bindScreen).getResultCode());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void alipayBindShowAndChange() throws Exception {
        JSONObject user = UserBackend.createUser(backend, null, MessagesTest.PASSWORD, "林三");
        MessagesTest.logIn(user);
        // Accounts stored per user token; the checks below read this map after each step to see
        // what the backend holds.
        Map<String, JSONObject> accounts = (Map<String, JSONObject>) backend.store.get("alipay");
        Activity brokerage = openBrokerage();

        Screens.waitFor(() -> "暂无收益".equals(text(brokerage, R.id.textViewBrokerage)), 10000);
        // unbound: the button opens the bind screen, which refuses empty fields
        brokerage.findViewById(R.id.brokerage_bind_zfb).performClick();
        Intent bindIntent = MessagesTest.next(brokerage, ActivityBindZfb.class);
        Activity bindScreen = Screens.start(bindIntent);
        // Submitting with both fields empty is refused first for the account, so the account hint
        // is the toast shown.
        bindScreen.findViewById(R.id.submit).performClick();
        assertEquals(bindScreen.getString(R.string.brokerage_zfb_account_hint), MessagesTest.toast());
        ((EditText) bindScreen.findViewById(R.id.accountEditText)).setText("linsan@example.com");
        ((EditText) bindScreen.findViewById(R.id.nameEditText)).setText("   ");
        bindScreen.findViewById(R.id.submit).performClick();
        assertEquals(bindScreen.getString(R.string.brokerage_zfb_real_name_hint), MessagesTest.toast());
        assertNull(accounts.get(user.getString("usercode")));

        bind(bindScreen, "linsan@example.com", "林小三");
        assertEquals("林小三", accounts.get(user.getString("usercode")).getString("name"));
        // Hands the bind result back to the brokerage screen, which reloads and relabels the
        // button.
        shadowOf(brokerage).receiveResult(bindIntent, Activity.RESULT_OK, null);
        // The label keeps only the last character of the bound name behind two asterisks: 林小三
        // becomes **三.
        Screens.waitFor(() -> "**三 已绑定支付宝".equals(text(brokerage, R.id.brokerage_bind_zfb)), 10000);

        // bound: the button opens the manager, which changes the account
        brokerage.findViewById(R.id.brokerage_bind_zfb).performClick();
        Intent managerIntent = MessagesTest.next(brokerage, ActivityBindZfbManager.class);
        Activity manager = Screens.start(managerIntent);
        // From the manager, changing the account reopens the same bind screen.
        manager.findViewById(R.id.changeZfb).performClick();
        Intent changeIntent = MessagesTest.next(manager, ActivityBindZfb.class);
        Activity change = Screens.start(changeIntent);
        bind(change, "13911112222", "林大山");
        // On RESULT_OK from the bind screen the manager finishes itself, which the next assertion
        // checks.
        shadowOf(manager).receiveResult(changeIntent, Activity.RESULT_OK, null);
        assertTrue(manager.isFinishing());
        // The change replaces the account under the same user token; it does not add a second
        // entry.
        assertEquals("13911112222", accounts.get(user.getString("usercode")).getString("alipay_account"));
        // Forwards whatever result the manager set, so the brokerage screen reacts exactly as it
        // would in the app.
        shadowOf(brokerage).receiveResult(managerIntent, shadowOf(manager).getResultCode(), null);
        Screens.waitFor(() -> "**山 已绑定支付宝".equals(text(brokerage, R.id.brokerage_bind_zfb)), 10000);

        // unbinding after the confirmation
        brokerage.findViewById(R.id.brokerage_bind_zfb).performClick();
        Intent again = MessagesTest.next(brokerage, ActivityBindZfbManager.class);
        Activity manager2 = Screens.start(again);
        // Unbinding asks for confirmation; only after bt_ok is the request sent and the manager
        // finished.
        manager2.findViewById(R.id.unBind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Screens.waitFor(manager2::isFinishing, 10000);
        // The whole entry for the user is removed, not just emptied.
        assertFalse(accounts.containsKey(user.getString("usercode")));
        shadowOf(brokerage).receiveResult(again, shadowOf(manager2).getResultCode(), null);
        // After unbinding the button returns to its default unbound label.
        Screens.waitFor(() -> brokerage.getString(R.string.brokerage_bind_zfb).equals(text(brokerage, R.id.brokerage_bind_zfb)), 10000);
    }
}
