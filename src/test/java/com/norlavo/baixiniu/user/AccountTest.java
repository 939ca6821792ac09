/*
 * Robolectric tests of the account flows, driven through the real screens against the shared
 * backend: log in and out, login errors, register, forgotten password, password change and phone
 * change. Static helpers chain screens together. open clicks a view and starts the intent it
 * fired, above starts an activity as a non-root screen, and returnResult hands a finished child's
 * result to its parent by hand, since the parent only reacts when its result is delivered. Each
 * test starts logged out with storage and phone-state permissions granted. After each test, 1000
 * ms of idling lets late replies land, and the opened screens are closed. Several helpers are
 * package-visible so other tests can reuse them.
 */
package com.norlavo.baixiniu.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.user.account.ActivityChangePwd;
import com.norlavo.baixiniu.ui.user.account.ActivityForgetPwdMain;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.account.ActivityMobileSetInfo;
import com.norlavo.baixiniu.ui.user.account.ActivityMobileSetInputCode;
import com.norlavo.baixiniu.ui.user.account.ActivityMobileSetInputTel;
import com.norlavo.baixiniu.ui.user.account.ActivityRegister;
import com.norlavo.baixiniu.ui.user.setting.ActivitySetting;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: log in, register, forgotten and changed password, phone change, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        NetUser.getInstance().logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** ActivityProject's back arrow ("我的") opens the user centre. */
    static ActivityUserCenter openUserCentre() throws Exception {
        // The project screen is the entry point, and its back arrow, not a separate menu, leads to
        // the user centre.
        ActivityWithTitleBar project = (ActivityWithTitleBar) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class));
        project.getBackMemuItem().performClick();
        // Waits up to 5000 ms for the started intent and opens it as a non-root screen.
        return (ActivityUserCenter) above(Screens.nextStarted(project, 5000));
    }

    @After
    public void settle() throws InterruptedException {
        // Idles after each test so network replies started by the test are handled before the next
        // test begins.
        idle(1000);
    }

    /** Lets late network replies of the screens still open arrive within this test. */
    static void idle(long ms) throws InterruptedException {
        // Worked number: ms = 1000 runs 10 steps, each advancing 100 ms of scheduled time and
        // sleeping 50 ms of real time. That is 1000 ms scheduled and about 500 ms real, so
        // background threads can post their replies between steps.
        for (long t = 0; t < ms; t += 100) {
            Screens.advance(100);
            Thread.sleep(50);
        }
    }

    /** Clicks a view and starts the screen it opens. */
    static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        // Waits up to 5000 ms for the screen that the click starts.
        return above(Screens.nextStarted(from, 5000));
    }

    /** Starts a screen on top of others (it is not the root of its task, as on a device). */
    static Activity above(Intent intent) throws Exception {
        Activity activity = Screens.start(intent);
        // Without this, the screen would count as its task's root, and code that branches on task
        // root would behave differently than it does on a device.
        shadowOf(activity).setIsTaskRoot(false);
        return activity;
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own intent serves as the request, so it must be the intent the parent
        // started the child with, or the result does not match.
        Intent request = child.getIntent();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the latest DialogSettingInput and confirms. */
    static void confirmInputDialog(String text) {
        // Takes the latest dialog shown, so the click that opens the input dialog must come right
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        // Confirming triggers the screen's own check of the typed text, which in these tests is a
        // password.
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Polls for up to 10000 ms for the exact toast text.
        try {
            Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        } catch (AssertionError e) {
            // The timeout is rethrown with the latest toast text, so a failure shows what appeared
            // instead.
            throw new AssertionError("expected toast " + text + " but the latest was " + latestToast());
        }
    }

    /** Toasts are posted to the screen's handler: runs it and returns the latest toast. */
    static String latestToast() {
        // Runs 10 ms of scheduled work so a toast posted to the handler is shown before it is
        // read.
        Screens.advance(10);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logsInFromTheUserCentreAndLogsOut() throws Exception {
        UserBackend.createUser(backend, "13800000001", "secret1", "张三");
        ActivityUserCenter centre = openUserCentre();
        // While logged out, the name field shows the not-logged-in label.
        assertEquals(centre.getString(R.string.setting_menu_user_unLogin), text(centre, R.id.nameText));
        Activity login = open(centre, R.id.userInfoLayout);
        assertTrue(login instanceof ActivityLogin);
        type(login, R.id.editTextName, "13800000001");
        type(login, R.id.editTextPwd, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing, 10000);
        // A successful login finishes the login screen with RESULT_OK, which the centre needs in
        // order to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(login.getString(R.string.login_success), latestToast());
        assertTrue(NetUser.getInstance().isLogin());

        // The centre redraws the user's name only once the login result is handed back.
        returnResult(centre, login);
        assertEquals("张三", text(centre, R.id.nameText));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.logout).getVisibility());
        // Logging out takes effect at once: the name, the login tip and the hidden logout button
        // are checked straight after the click, without waiting.
        centre.findViewById(R.id.logout).performClick();
        assertFalse(NetUser.getInstance().isLogin());
        assertEquals(centre.getString(R.string.setting_menu_user_unLogin), text(centre, R.id.nameText));
        assertEquals(centre.getString(R.string.user_center_login_tip), text(centre, R.id.loginStateTextView));
        assertEquals(View.GONE, centre.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void loginShowsWrongPasswordAndEmptyFieldMessagesAndTheAgreement() throws Exception {
        UserBackend.createUser(backend, "13800000002", "secret2", "李四");
        ActivityLogin login = (ActivityLogin) open(openUserCentre(), R.id.userInfoLayout);
        type(login, R.id.editTextName, "13800000002");
        type(login, R.id.editTextPwd, "wrong22");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password message comes from the server reply, so the test waits for it.
        waitForToast("手机号或密码错误");
        // Emptying the password is caught before any request, and the screen stays open and logged
        // out.
        type(login, R.id.editTextPwd, "");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("请输入手机号和密码");
        assertFalse(login.isFinishing());
        assertFalse(NetUser.getInstance().isLogin());

        login.findViewById(R.id.textViewUserAgent).performClick();
        Intent agreement = Screens.nextStarted(login, 5000);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(login.getString(R.string.setting_url_agreement), agreement.getStringExtra("Url"));
        // Starts the agreement page on top, so pressing back afterwards acts on the login screen.
        above(agreement);

        login.onBackPressed();
        // Leaving by back returns RESULT_CANCELED, so a parent screen sees no login.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    /** Nothing in the app opens ActivityRegister (the login screen hides its register entry), so it is started directly. */
    @Test
    public void registersWithAnSmsCodeAndIsLoggedIn() throws Exception {
        // Started from the application context with no parent, so its result is read only through
        // the shadow.
        Activity register = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityRegister.class));
        type(register, R.id.telText, "13900000003");
        register.findViewById(R.id.getSmSCodeView).performClick();
        // The code button is disabled as soon as it is clicked, while the countdown runs.
        assertFalse(register.findViewById(R.id.getSmSCodeView).isEnabled());
        waitForToast(register.getString(R.string.login_toast_code_send));
        // The code is read from the backend store under the signup purpose and this number.
        type(register, R.id.codeText, UserBackend.smsCode(backend, "signup", "13900000003"));
        type(register, R.id.pwdText, "secret3");
        register.findViewById(R.id.resisterBtn).performClick();
        Screens.waitFor(register::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(NetUser.getInstance().isLogin());
        assertEquals("13900000003", NetUser.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void registerRejectsBadInputAndWrongCodes() throws Exception {
        UserBackend.createUser(backend, "13800000004", "secret4", "王五");
        Activity register = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityRegister.class));
        // With no number typed, the register button stops at the number prompt.
        register.findViewById(R.id.resisterBtn).performClick();
        assertEquals(register.getString(R.string.login_toast_input_tel), latestToast());
        // A seven-digit number fails the local format check, so no code is requested and the
        // button stays enabled.
        type(register, R.id.telText, "1380000");
        register.findViewById(R.id.getSmSCodeView).performClick();
        assertEquals(register.getString(R.string.login_toast_tel_error), latestToast());
        assertTrue(register.findViewById(R.id.getSmSCodeView).isEnabled());

        // a taken number: the server refuses the code and the countdown ends at once
        type(register, R.id.telText, "13800000004");
        register.findViewById(R.id.getSmSCodeView).performClick();
        waitForToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.getSmSCodeView).isEnabled());

        type(register, R.id.telText, "13900000005");
        register.findViewById(R.id.getSmSCodeView).performClick();
        waitForToast(register.getString(R.string.login_toast_code_send));
        // A code was sent but none was typed, so the register button asks for the code.
        register.findViewById(R.id.resisterBtn).performClick();
        assertEquals(register.getString(R.string.login_toast_input_code), latestToast());
        String code = UserBackend.smsCode(backend, "signup", "13900000005");
        // Chooses a six-digit code that surely differs from the real one: 000001 if the real code
        // is 000000, otherwise 000000.
        type(register, R.id.codeText, code.equals("000000") ? "000001" : "000000");
        // A five-character password is rejected locally before the code is checked, while the
        // seven-character one below passes.
        type(register, R.id.pwdText, "12345");
        register.findViewById(R.id.resisterBtn).performClick();
        assertEquals(register.getString(R.string.login_toast_input_pwd_length_error), latestToast());
        type(register, R.id.pwdText, "secret5");
        register.findViewById(R.id.resisterBtn).performClick();
        // The wrong code is refused by the server, and the user is neither registered nor logged
        // in.
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        assertFalse(NetUser.getInstance().isLogin());
    }

    @Test
    public void resetsAForgottenPasswordFromTheLoginScreen() throws Exception {
        UserBackend.createUser(backend, "13800000006", "secret6", "赵六");
        Activity login = open(openUserCentre(), R.id.userInfoLayout);
        Activity forget = open(login, R.id.login_forget_pwd);
        assertTrue(forget instanceof ActivityForgetPwdMain);
        type(forget, R.id.telText, "13800000006");
        forget.findViewById(R.id.getSmSCodeView).performClick();
        waitForToast(forget.getString(R.string.login_toast_code_send));
        // The reset code is stored under the find_password purpose.
        type(forget, R.id.codeText, UserBackend.smsCode(backend, "find_password", "13800000006"));
        type(forget, R.id.pwdText, "newpass6");
        forget.findViewById(R.id.submit).performClick();
        Screens.waitFor(forget::isFinishing, 10000);
        assertEquals(forget.getString(R.string.login_pwd_reset_success), latestToast());
        // Hands the reset result back so the login screen is live again for the new password.
        returnResult(login, forget);

        type(login, R.id.editTextName, "13800000006");
        type(login, R.id.editTextPwd, "newpass6");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing, 10000);
        assertTrue(NetUser.getInstance().isLogin());
    }

    /** Logs in as the user through the login screen the user centre opens, then opens the settings. */
    static Activity settingsAs(String mobile, String password) throws Exception {
        // The password, not only the mobile, must match a user created beforehand, or the login
        // screen never finishes.
        ActivityUserCenter centre = openUserCentre();
        Activity login = open(centre, R.id.userInfoLayout);
        type(login, R.id.editTextName, mobile);
        type(login, R.id.editTextPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing, 10000);
        returnResult(centre, login);
        // Once logged in, the centre's right menu item opens the settings.
        centre.getRightMemuItem().performClick();
        Activity setting = above(Screens.nextStarted(centre, 5000));
        assertTrue(setting instanceof ActivitySetting);
        return setting;
    }

    @Test
    public void changesThePasswordAndLogsInAgain() throws Exception {
        UserBackend.createUser(backend, "13800000007", "secret7", "孙七");
        Activity setting = settingsAs("13800000007", "secret7");
        setting.findViewById(R.id.viewPassword).performClick();
        // The password prompt in the settings is checked by the server, so a wrong one only shows
        // a toast and opens nothing.
        confirmInputDialog("wrong77");
        waitForToast("手机号或密码错误");

        setting.findViewById(R.id.viewPassword).performClick();
        confirmInputDialog("secret7");
        // Only the correct password leads on to ActivityChangePwd, and the test waits up to 10000
        // ms for it.
        Intent next = Screens.nextStarted(setting, 10000);
        assertEquals(ActivityChangePwd.class.getName(), next.getComponent().getClassName());
        ActivityWithTitleBar change = (ActivityWithTitleBar) above(next);
        // The change screen applies the same local length rule as registering, so five characters
        // are rejected.
        type(change, R.id.passwordEditView, "12345");
        change.getRightMemuItem().performClick();
        assertEquals(change.getString(R.string.login_toast_input_pwd_length_error), latestToast());
        type(change, R.id.passwordEditView, "newpass7");
        change.getRightMemuItem().performClick();
        Screens.waitFor(change::isFinishing, 10000);

        // Handing back the change result logs the user out and makes the settings start the login
        // screen.
        returnResult(setting, change);
        assertFalse(NetUser.getInstance().isLogin());
        Intent login = Screens.nextStarted(setting, 5000);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // The new password is checked directly against the backend, where code 1 is the success
        // value that createUser also asserts.
        assertEquals(1, UserBackend.post(backend, "auth/login", "username", "13800000007", "password", "newpass7").getInt("code"));
    }

    @Test
    public void changesTheBoundPhone() throws Exception {
        UserBackend.createUser(backend, "13800000008", "secret8", "周八");
        // This second user exists only so that its number counts as taken.
        UserBackend.createUser(backend, "13800000009", "secret9", "吴九");
        Activity setting = settingsAs("13800000008", "secret8");
        Activity info = open(setting, R.id.viewTel);
        assertTrue(info instanceof ActivityMobileSetInfo);
        assertEquals("13800000008", text(info, R.id.textViewMobile));
        info.findViewById(R.id.resetConfirmView).performClick();
        // The phone change is guarded by the current password, and the next screen opens only
        // after it is confirmed.
        confirmInputDialog("secret8");
        Intent next = Screens.nextStarted(info, 10000);
        assertEquals(ActivityMobileSetInputTel.class.getName(), next.getComponent().getClassName());
        Activity inputTel = above(next);

        type(inputTel, R.id.mobileEditView, "13800000009"); // another user's number
        inputTel.findViewById(R.id.inputSubmitView).performClick();
        waitForToast("该手机号已被使用");
        // A number that belongs to no user is accepted and leads to the code screen.
        type(inputTel, R.id.mobileEditView, "13700000010");
        inputTel.findViewById(R.id.inputSubmitView).performClick();
        ActivityWithTitleBar inputCode = (ActivityWithTitleBar) above(Screens.nextStarted(inputTel, 10000));
        assertTrue(inputCode instanceof ActivityMobileSetInputCode);
        assertEquals("13700000010", text(inputCode, R.id.telTextView));
        // The code is stored under the change_mobile purpose and the new number.
        type(inputCode, R.id.codeEditView, UserBackend.smsCode(backend, "change_mobile", "13700000010"));
        inputCode.getRightMemuItem().performClick();
        Screens.waitFor(inputCode::isFinishing, 10000);
        assertEquals(inputCode.getString(R.string.login_mobile_reset_success), latestToast());

        // Results are handed back one level at a time, and each screen that receives the success
        // finishes itself, so the chain closes down to the settings.
        returnResult(inputTel, inputCode);
        assertTrue(inputTel.isFinishing());
        returnResult(info, inputTel);
        assertTrue(info.isFinishing());
        assertEquals("13700000010", NetUser.getInstance().getUserInfo().getMobile());
        // The backend now stores the user under the new number and keeps the same name.
        assertEquals("周八", UserBackend.user(backend, "13700000010").getString("name"));
        // back in the settings: logged out, at the login screen
        returnResult(setting, info);
        assertFalse(NetUser.getInstance().isLogin());
        assertEquals(ActivityLogin.class.getName(), Screens.nextStarted(setting, 5000).getComponent().getClassName());
    }
}
