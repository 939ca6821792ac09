package com.norlavo.baixiniu.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.StandInPlaces;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.update.AppUpdateManager;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.swichbutton.SwitchButton;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.crop.CropActivitySec;
import com.norlavo.baixiniu.ui.crop.CropImage;
import com.norlavo.baixiniu.ui.crop.CropImageView;
import com.norlavo.baixiniu.ui.location.ActivityLocation;
import com.norlavo.baixiniu.ui.widget.wheel.WheelView;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.account.ActivityUserInfo;
import com.norlavo.baixiniu.ui.user.service.ActivityService;
import com.norlavo.baixiniu.ui.user.setting.ActivityAboutUs;
import com.norlavo.baixiniu.ui.user.setting.ActivitySetting;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.setting.ActivityWebCommon;
import com.norlavo.baixiniu.ui.user.setting.BxnJsBridge;
import com.norlavo.baixiniu.ui.user.setting.feedback.ActivityFeedback;
import com.norlavo.baixiniu.ui.user.setting.message.ActivityMessageCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.backend.Backend;

import static com.norlavo.baixiniu.user.AccountTest.above;
import static com.norlavo.baixiniu.user.AccountTest.idle;
import static com.norlavo.baixiniu.user.AccountTest.latestToast;
import static com.norlavo.baixiniu.user.AccountTest.open;
import static com.norlavo.baixiniu.user.AccountTest.openUserCentre;
import static com.norlavo.baixiniu.user.AccountTest.returnResult;
import static com.norlavo.baixiniu.user.AccountTest.text;
import static com.norlavo.baixiniu.user.AccountTest.type;
import static com.norlavo.baixiniu.user.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre, profile, settings, about and update, web pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Closes every screen left open so the next test starts with no activities; JUnit fixes no
     * order between this method and settle.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Replaced in each setUp; tests read stored users from it and publish releases through it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        // Starts every test logged out; settingsKeepTheUploadSwitchAndOpenTheAgreement relies on
        // this when the password entry sends it to the login screen.
        NetUser.getInstance().logOut();
        // Drops any update offer that an earlier test's check left behind, such as the 2.0 release
        // in aNewerVersionOffersTheDownload.
        AppUpdateManager.getInstance().setAppUpdate(null);
        // With the backend's newest release equal to the installed 1.0, the about screen reports
        // the app as up to date; aNewerVersionOffersTheDownload publishes 2.0 over this.
        UserBackend.release(backend, "1.0", null); // the installed version
        // The map screen in editsNameCityAndAgency reports this place as the device's position.
        StandInPlaces.setCurrent(StandInPlaces.all().get(0));
        // the support library's FileProvider keeps the roots of the first test's files directory
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access must be opened and get(null) reads it without
        // an instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Grants storage, phone-state and location permissions up front, so the album, update and
        // location paths find them already granted instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Gives work that is still posted or running a second to settle after each test.
     */
    @After
    public void settle() throws InterruptedException {
        idle(1000);
    }

    /**
     * Each caller passes its own mobile, so the users created here do not collide; the password
     * "secret0" is shared by create and sign-in.
     */
    private ActivityUserCenter centreAs(String mobile, String name) throws Exception {
        UserBackend.createUser(backend, mobile, "secret0", name);
        UserBackend.signIn(backend, mobile, "secret0");
        return openUserCentre();
    }

    /**
     * Waits up to 5000 ms for the next intent started from the given activity and returns its
     * target class name, so the result can be compared with a screen's Class.getName().
     */
    private static String started(Activity from) throws InterruptedException {
        return Screens.nextStarted(from, 5000).getComponent().getClassName();
    }

    @Test
    public void userCentreShowsTheUserAndOpensItsEntries() throws Exception {
        ActivityUserCenter centre = centreAs("13600000001", "钱一");
        assertEquals("钱一", text(centre, R.id.nameText));
        // Each click is checked right away against the next started intent, so the order of clicks
        // and assertions must stay paired.
        centre.findViewById(R.id.viewService).performClick();
        assertEquals(ActivityService.class.getName(), started(centre));
        centre.findViewById(R.id.menuFeedback).performClick();
        assertEquals(ActivityFeedback.class.getName(), started(centre));
        centre.findViewById(R.id.viewMessage).performClick();
        assertEquals(ActivityMessageCenter.class.getName(), started(centre));
        centre.findViewById(R.id.userInfoLayout).performClick();
        assertEquals(ActivityUserInfo.class.getName(), started(centre));
        centre.getRightMemuItem().performClick();
        assertEquals(ActivitySetting.class.getName(), started(centre));
    }

    /** Picks a row of one of the city picker's wheels by its text. */
    private static void pick(Dialog picker, int wheelId, String name) {
        // The adapter builds each row's view on demand; index i is the row that setCurrentItem(i)
        // selects.
        WheelView wheel = picker.findViewById(wheelId);
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            android.view.View item = wheel.getViewAdapter().getItem(i, null, null);
            // Rows are either a bare TextView or a layout holding the city-name label.
            TextView label = item instanceof TextView ? (TextView) item : item.findViewById(R.id.default_item_city_name_tv);
            // This is a prefix match, so "浙江" selects a row such as "浙江省"; the first matching row
            // wins.
            if (label.getText().toString().startsWith(name)) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        // Fails the test instead of leaving the wheel on its previous row.
        throw new AssertionError(name + " is not in the wheel");
    }

    @Test
    public void editsNameCityAndAgency() throws Exception {
        ActivityUserCenter centre = centreAs("13600000002", "孙二");
        // The phone number is shown read-only from the signed-in account.
        ActivityWithTitleBar info = (ActivityWithTitleBar) open(centre, R.id.userInfoLayout);
        assertEquals("13600000002", text(info, R.id.textViewTel));

        // the shop's place comes from the map screen
        Activity location = open(info, R.id.viewLocation);
        assertTrue(location instanceof ActivityLocation);
        // The location client posts its fix on the main looper, so the clock must move before the
        // OK button has a place to return.
        Screens.advance(1000);
        location.findViewById(R.id.location_ok).performClick();
        // Hands the map screen's result back to the info screen, which fills the detail address
        // from it.
        returnResult(info, location);
        assertTrue(text(info, R.id.editTextLocationDetail).contains("武林广场"));

        // the city through the picker
        info.findViewById(R.id.textViewLocationShop).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.id_province, "浙江");
        pick(picker, R.id.id_city, "杭州");
        pick(picker, R.id.id_district, "西湖");
        picker.findViewById(R.id.tv_confirm).performClick();
        // The confirmed picker joins province, city and district into one label.
        assertEquals("浙江省杭州市西湖区", text(info, R.id.textViewLocationShop));

        // the agency from the app's list
        info.findViewById(R.id.editTextShopName).performClick();
        Dialog agencies = ShadowDialog.getLatestDialog();
        ((WheelView) agencies.findViewById(R.id.id_province)).setCurrentItem(1);
        agencies.findViewById(R.id.tv_confirm).performClick();
        assertEquals("和家地产", text(info, R.id.editTextShopName));

        // A name made only of spaces counts as empty and is refused with a toast, without leaving
        // the screen.
        type(info, R.id.editTextName, "  ");
        info.findViewById(R.id.submit).performClick();
        assertEquals("姓名不能为空", latestToast());
        type(info, R.id.editTextName, "孙二娘");
        info.findViewById(R.id.submit).performClick();
        // A successful submit finishes the info screen, so finishing marks that the save is
        // complete.
        Screens.waitFor(info::isFinishing, 10000);
        assertEquals("用户信息修改成功", latestToast());

        JSONObject stored = UserBackend.user(backend, "13600000002");
        assertEquals("孙二娘", stored.getString("name"));
        assertEquals(2, stored.getInt("agency_id"));
        // The district chosen in the picker reaches the stored shop record as its districtid.
        assertEquals(330106, stored.getJSONObject("shop").getLong("districtid"));
        assertEquals("孙二娘", NetUser.getInstance().getUserInfo().getName());
        // the centre redraws from the login-state broadcast
        Screens.advance(100);
        assertEquals("孙二娘", text(centre, R.id.nameText));
    }

    @Test
    public void changesTheAvatarThroughTheAlbumAndTheCropScreen() throws Exception {
        ActivityUserCenter centre = centreAs("13600000003", "张三");
        // Writes the record directly on the backend, then signs in again so the session is built
        // from the updated record before the info screen opens.
        UserBackend.post(backend, "account/set_info", "usercode", NetUser.getInstance().getUserToken(),
                "name", "张三", "address", "环城北路1号");
        UserBackend.signIn(backend, "13600000003", "secret0");
        ActivityWithTitleBar info = (ActivityWithTitleBar) open(centre, R.id.userInfoLayout);
        info.findViewById(R.id.changeHeadPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.albumCrop).performClick();
        // The album choice asks the system for content, not for a specific app.
        Intent album = Screens.nextStarted(info, 5000);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A black 800×600 PNG is enough; its width is checked against the crop view below.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Answers the album request as if the user had picked this file.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = Screens.nextStarted(info, 5000);
        assertEquals(CropActivitySec.class.getName(), cropIntent.getComponent().getClassName());
        // Returns the activity that the crop intent started.
        ActivityWithTitleBar crop = (ActivityWithTitleBar) above(cropIntent);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // Also stops waiting if the crop screen closes early, so a load failure reaches the
        // assertions instead of a 10 s timeout.
        Screens.waitFor(() -> crop.isFinishing() || cropView.getWholeImageRect().width() > 0, 10000);
        // The whole-image rectangle spans the source's 800 px, so the picture was loaded at full
        // size.
        assertEquals(800, cropView.getWholeImageRect().width());
        crop.getRightMemuItem().performClick();
        Screens.waitFor(crop::isFinishing, 10000);
        Intent cropped = shadowOf(crop).getResultIntent();
        CropImage.ActivityResult result = cropped.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        // On failure, the message shows the crop result's error.
        assertEquals(String.valueOf(result.getError()), Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnResult(info, crop);

        // Submitting uploads the cropped picture and then saves the profile, so it gets a longer
        // 20 s wait.
        info.findViewById(R.id.submit).performClick();
        Screens.waitFor(info::isFinishing, 20000);
        String head = UserBackend.user(backend, "13600000003").getString("headphoto");
        // The stored head photo must point into the backend's upload folder, and the client's copy
        // must match it.
        assertTrue(head, head.contains("/files/upload/"));
        assertEquals(head, NetUser.getInstance().getUserInfo().getHeadphoto());
    }

    @Test
    public void settingsKeepTheUploadSwitchAndOpenTheAgreement() throws Exception {
        ActivityUserCenter centre = openUserCentre();
        centre.getRightMemuItem().performClick();
        Activity setting = above(Screens.nextStarted(centre, 5000));
        SwitchButton upload = setting.findViewById(R.id.switchButton);
        // The switch is drawn as the inverse of the stored flag. For example, if stored is true,
        // the switch starts unchecked; setting it to true then stores false.
        boolean open = BxnDataCache.getInstance().getAppSettingDataCache().isMobileNetUploadOpen();
        assertEquals(!open, upload.isChecked());
        upload.setChecked(open);
        assertEquals(!open, BxnDataCache.getInstance().getAppSettingDataCache().isMobileNetUploadOpen());

        setting.findViewById(R.id.viewUserAgreement).performClick();
        Intent agreement = Screens.nextStarted(setting, 5000);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(setting.getString(R.string.setting_url_agreement), agreement.getStringExtra("Url"));
        // the page is there
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(agreement.getStringExtra("Url")).openConnection()).getResponseCode());
        // logged out, the password entry asks for a login first
        setting.findViewById(R.id.viewPassword).performClick();
        assertEquals(ActivityLogin.class.getName(), started(setting));
    }

    /**
     * Reaches the about screen through the centre and settings while logged out.
     */
    private Activity openAboutUs() throws Exception {
        ActivityUserCenter centre = openUserCentre();
        centre.getRightMemuItem().performClick();
        Activity setting = above(Screens.nextStarted(centre, 5000));
        Activity about = open(setting, R.id.viewAboutUs);
        assertTrue(about instanceof ActivityAboutUs);
        return about;
    }

    @Test
    public void aboutUsSaysTheSameVersionIsTheNewest() throws Exception {
        Activity about = openAboutUs();
        // The shown version comes from the installed "1.0" with a "v" prefix.
        assertEquals(about.getString(R.string.app_name) + "v1.0", text(about, R.id.appVersionText));
        idle(500); // the silent check on opening
        about.findViewById(R.id.app_update).performClick();
        waitForToast(about.getString(R.string.public_app_Is_new));
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        // The package bytes are arbitrary; the test only checks that the install intent carries
        // the package type.
        byte[] apk = "PK-new-package".getBytes("UTF-8");
        UserBackend.release(backend, "2.0", apk);
        Activity about = openAboutUs();
        // The offer comes from the check that runs when the screen opens, so the test waits up to
        // 10 s for it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.title)).getText().toString().contains("2.0"));
        offer.findViewById(R.id.bt_ok).performClick();
        // not on Wi-Fi: the app asks before downloading
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.public_app_not_in_wifi_net_isDownLoad),
                ((TextView) mobileData.findViewById(R.id.message)).getText().toString());
        mobileData.findViewById(R.id.bt_ok).performClick();
        // The install intent starts only after the download completes, hence the 20 s wait.
        Intent install = Screens.nextStarted(about, 20000);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void helpPageLoadsWithTheJsBridge() throws Exception {
        ActivityUserCenter centre = centreAs("13600000004", "李四");
        Activity web = open(centre, R.id.menuHelpCenter);
        assertTrue(web instanceof ActivityWebCommon);
        // Lets the screen load its URL before the WebView is inspected.
        Screens.advance(100);
        WebView webView = web.findViewById(R.id.mWebView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/files/web/help.html"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the client's page-start by hand with the loaded help URL, so the bridge treats the
        // app's own page as current.
        client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        // The bridge is registered under the JavaScript name "detuJsBridge".
        BxnJsBridge bridge = (BxnJsBridge) shadowOf(webView).getJavascriptInterface("detuJsBridge");
        assertTrue(bridge.isLogin());
        String token = NetUser.getInstance().getUserToken();
        // On the app's page the bridge hands out the signed-in user's token.
        assertEquals(token, bridge.getUserCode());

        // a link followed to another site: its page gets no token and cannot log another user in
        client.onPageStarted(webView, "https://elsewhere.example/page.html", null);
        assertNull(bridge.getUserCode());
        // Both the refusal and the unchanged token are checked, so a page on another site can
        // neither read nor replace the session.
        assertFalse(bridge.loginWithUserInfo("{\"usercode\":\"other-token\",\"nickname\":\"别人\"}"));
        assertEquals(token, NetUser.getInstance().getUserToken());

        // The image argument is empty; only the link is used by the copy action checked below.
        bridge.openShareDialog("帮助", "帮助中心", "", "http://127.0.0.1/files/web/help.html");
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.iv_copyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy-link stores the URL as a URI clip, shows the success toast and closes the share
        // dialog.
        assertEquals("http://127.0.0.1/files/web/help.html", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals(web.getString(R.string.share_copyLinkSuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // Opening login from the page starts the login screen over the web screen.
        bridge.openLogin();
        assertEquals(ActivityLogin.class.getName(), started(web));
        // The bridge reads login state live from NetUser, so logging out here makes isLogin false
        // at once.
        NetUser.getInstance().logOut();
        assertFalse(bridge.isLogin());
        assertNotNull(web.getTitle());
    }
}
