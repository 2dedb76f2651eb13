/*
 * Robolectric tests that drive the settings screen from the app's start against one backend server
 * shared by the whole class. Before each test the install is reset, and after each test every
 * activity is finished. openSettings logs in, waits for the my page to show that user, then
 * follows the started intent to SettingsActivity, keeping the home screen in a field for later
 * checks. Tests then check preferences, files in the cache directory, started intents, toasts and
 * what the backend reports. Because the server lives for the whole class, each test logs in with a
 * number no other test in this class uses.
 */
package com.lansano.app.android.huijiayi.ui.my;

import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.click;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.enterCaptcha;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.loginWithPhone;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.next;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.openLogin;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.startApp;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** J41 mobile data, J42 cache, J43 help and agreement, J44 about us, J45 log out, J46 change phone, J54 session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Started once before any test runs and shared by all of them, so accounts and orders made in
     * one test remain on the server for the rest.
     */
    private static BackendServer server;

    /**
     * Set by openSettings; tests read home-screen views through it while or after the settings
     * screen is open.
     */
    private HomeActivity home;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void freshInstall() {
        // Runs before every test, so each test starts logged out with the default preferences.
        LoginFlow.freshInstall();
    }

    @After
    public void finishAll() {
        LoginFlow.finishAll();
    }

    /** Logs in from the app's start, goes to the "my" tab and opens the settings. */
    private SettingsActivity openSettings(String mobile) {
        home = startApp();
        loginWithPhone(openLogin(home), server, mobile);
        TextView name = (TextView) home.findViewById(R.id.my_text_name);
        // The name label ends with the number's tail: for "13900000111", substring(7) is "0111".
        // Waiting for it makes sure the user info has loaded before the settings are opened.
        waitUntil("user info", () -> name.getText().toString().endsWith(mobile.substring(7)));
        click(home.findViewById(R.id.my_text_settings));
        // next waits for the intent the home screen started and builds that activity, so settings
        // is a fresh SettingsActivity instance.
        return next(home, SettingsActivity.class);
    }

    /** From the settings, 退出登录, confirmed in its dialog. */
    public static void logOut(SettingsActivity settings) {
        click(settings.findViewById(R.id.settings_text_exit));
        // The exit dialog is a DialogFragment added under the tag "SettingsActivity"; a different
        // tag would make this null.
        DialogFragment exit = (DialogFragment) settings.getFragmentManager().findFragmentByTag("SettingsActivity");
        click(exit.getDialog().findViewById(R.id.exit_dialog_text_logout));
    }

    private boolean homeShowsLessons() {
        android.widget.ListView lessons = (android.widget.ListView) home.findViewById(R.id.fragment_home_list_doctor_said);
        // The home list counts as filled only once it has an adapter holding at least one item.
        return lessons.getAdapter() != null && lessons.getAdapter().getCount() > 0;
    }

    /** J02/J03/J45: the pages are made anew for each login state, and show their content again. */
    @Test
    public void pagesFillAgainAfterLoginLogoutAndAnotherLogin() {
        SettingsActivity settings = openSettings("13900000111");
        // Switching to the home tab puts the lesson list on screen before it is checked.
        click(home.findViewById(R.id.tab_text_home));
        waitUntil("lessons after login", this::homeShowsLessons);

        logOut(settings);
        // The settings screen finishing is the sign that the logout call has completed.
        waitUntil("logout", settings::isFinishing);
        // After logout the home list must fill again for the logged-out state.
        waitUntil("lessons after logout", this::homeShowsLessons);

        loginWithPhone(openLogin(home), server, "13900000112");
        TextView name = (TextView) home.findViewById(R.id.my_text_name);
        // The second login must replace the first user's page: "13900000112" ends in "0112".
        waitUntil("second user's page", () -> name.getText().toString().endsWith("0112"));
    }

    /** From the settings, account security, change phone: the new number with captcha and SMS code, submitted. */
    private static void changePhoneTo(SettingsActivity settings, String mobile) {
        click(settings.findViewById(R.id.settings_text_account_security));
        Activity security = next(settings, AccountSecurityActivity.class);
        click(security.findViewById(R.id.account_text_change_phone_number));
        ChangePhoneNumberActivity change = next(security, ChangePhoneNumberActivity.class);

        type(change, R.id.change_phone_number_edit_phone, mobile);
        enterCaptcha(change, server, R.id.change_phone_number_text_ver_code, R.id.change_phone_number_edit_ver_code);
        click(change.findViewById(R.id.change_phone_number_text_code));
        // The SMS code is read back from the server once the send button has been tapped, so the
        // wait lasts until the server has issued one for this number.
        waitUntil("SMS code", () -> server.lastSmsCode(mobile) != null);
        type(change, R.id.change_phone_number_edit_code, server.lastSmsCode(mobile));
        click(change.findViewById(R.id.change_phone_number_text_submit));
    }

    private static void confirmDialog() {
        // Taps the confirm button of whichever dialog was shown last, so it must run right after
        // the step that opens the dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_determine));
    }

    @Test
    public void mobileDataToggleIsKept() {
        SettingsActivity settings = openSettings("13900000101");
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();

        click(settings.findViewById(R.id.settings_toggle_allow_mobile));
        // The default is false, so true can only come from a value the toggle wrote.
        assertEquals(true, PreferenceHelper.getValue(app, "allow_mobile", false));
        // Reopening settings builds a new instance, which must read the stored value and show the
        // toggle as checked.
        click(home.findViewById(R.id.my_text_settings));
        assertTrue(((ToggleButton) next(home, SettingsActivity.class).findViewById(R.id.settings_toggle_allow_mobile)).isChecked());

        // This taps the first settings instance again, turning the option off.
        click(settings.findViewById(R.id.settings_toggle_allow_mobile));
        // The default is true here, so false proves the off state was written.
        assertEquals(false, PreferenceHelper.getValue(app, "allow_mobile", true));
    }

    @Test
    public void clearingCacheDropsTheShownSize() throws Exception {
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();
        // A 64 KiB file is written to the cache directory before settings opens, so the shown size
        // cannot be zero KB.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        SettingsActivity settings = openSettings("13900000102");
        TextView size = (TextView) settings.findViewById(R.id.settings_text_cache);
        assertNotEquals(settings.getString(R.string.zero_kb), size.getText().toString());

        click(settings.findViewById(R.id.settings_text_clean_cache));
        // Clearing asks for confirmation first; nothing is deleted until the dialog is confirmed.
        confirmDialog();

        // The size label is reset in place to the zero-KB text, then the toast appears and the
        // file is gone.
        assertEquals(settings.getString(R.string.zero_kb), size.getText().toString());
        waitToast("已清除");
        assertFalse(cached.exists());
    }

    @Test
    public void helpCentreAndAgreementOpenInTheWebView() {
        SettingsActivity settings = openSettings("13900000103");

        click(settings.findViewById(R.id.settings_text_help_center));
        // getNextStartedActivity takes intents in the order they were started, so the help intent
        // must be read before the agreement is tapped.
        Intent help = shadowOf(settings).getNextStartedActivity();
        click(settings.findViewById(R.id.settings_text_service_agreement));
        Intent service = shadowOf(settings).getNextStartedActivity();

        assertEquals(HuiJiaYiWebViewActivity.class.getName(), help.getComponent().getClassName());
        // Both pages are built from the server's base URL plus "page/help" or "page/service".
        assertEquals(server.baseUrl() + "page/help", help.getStringExtra(HuiJiaYiWebViewActivity.EXTRA_URL));
        assertEquals(server.baseUrl() + "page/service", service.getStringExtra(HuiJiaYiWebViewActivity.EXTRA_URL));
    }

    @Test
    public void aboutUsShowsVersionPhoneAndMail() throws Exception {
        SettingsActivity settings = openSettings("13900000104");
        click(settings.findViewById(R.id.settings_text_about_us));
        AboutUsActivity about = next(settings, AboutUsActivity.class);

        assertEquals(about.getString(R.string.ver_code, AppUtils.getVersionName(about)),
                ((TextView) about.findViewById(R.id.about_us_text_version_value)).getText().toString());
        assertEquals("contact@mail.example", ((TextView) about.findViewById(R.id.about_us_text_email_value)).getText().toString());
        TextView phone = (TextView) about.findViewById(R.id.about_us_text_phone_number);
        assertEquals("0000-12345678", phone.getText().toString());

        ((Spanned) phone.getText()).getSpans(0, phone.length(), ClickableSpan.class)[0].onClick(phone);
        // Tapping the clickable span of the phone number opens a confirm dialog, and only
        // confirming it starts the dial intent.
        confirmDialog();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The dial URI drops the dash: "0000-12345678" becomes "tel:000012345678".
        assertEquals("tel:000012345678", dial.getDataString());
    }

    @Test
    public void logOutClearsTheLoginAndGoesHome() {
        SettingsActivity settings = openSettings("13900000105");
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();

        logOut(settings);

        waitUntil("logout", settings::isFinishing);
        // Logout must clear the login in memory and in the stored preferences, then leave home
        // showing its home title.
        assertFalse(app.isLogin);
        assertEquals("", app.token);
        assertEquals("", PreferenceHelper.getValue(app, "token", ""));
        assertEquals(false, PreferenceHelper.getValue(app, "is_login", false));
        assertEquals(home.getString(R.string.home), ((TextView) home.findViewById(R.id.home_text_title)).getText().toString());
    }

    @Test
    public void changesTheBoundPhoneNumber() throws Exception {
        SettingsActivity settings = openSettings("13900000106");
        // The user id is taken before the change so it can be compared with the account that the
        // new number logs in to.
        int userId = HuiJiaYiApplication.getInstance().userId;
        changePhoneTo(settings, "13900000107");

        waitToast("已修改");
        // Logging in with the new number returns the same user id, so the number was moved to the
        // existing account and no new account was made.
        assertEquals(userId, TestBackend.login("13900000107").getAsJsonObject("user_info").get("userid").getAsInt());
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() {
        SettingsActivity settings = openSettings("13900000110");
        // 13800000002 is already bound to another account on the server, so the change is refused
        // with a toast.
        changePhoneTo(settings, "13800000002");

        waitToast("该手机号已被其他账号绑定");
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRetried() {
        SettingsActivity settings = openSettings("13900000108");
        // The server marks the current token as expired before logout is tapped. Logout still has
        // to finish, so the app must renew the token and repeat the call.
        server.expireToken(HuiJiaYiApplication.getInstance().token);

        logOut(settings);

        waitUntil("logout after renewal", settings::isFinishing);
        assertFalse(HuiJiaYiApplication.getInstance().isLogin);
    }

    @Test
    public void rejectedSessionOpensTheLoginScreen() {
        SettingsActivity settings = openSettings("13900000109");
        // The token is replaced with one the server never issued, so the logout call is rejected.
        HuiJiaYiApplication.getInstance().token = "0123456789abcdef0123456789abcdef";

        logOut(settings);

        LoginActivity login = next(settings, LoginActivity.class);
        // The login screen opens on top, and settings is left open under it rather than finished.
        assertFalse(settings.isFinishing());

        // J30: logging in again there shows the my page the user was on
        loginWithPhone(login, server, "13900000109");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.home_view_pager);
        TextView name = (TextView) home.findViewById(R.id.my_text_name);
        // Page index 3 of the home pager is the my page this test expects to come back to, showing
        // the same user again.
        waitUntil("my page again", () -> pager.getCurrentItem() == 3 && name.getText().toString().endsWith("0109"));
    }
}
