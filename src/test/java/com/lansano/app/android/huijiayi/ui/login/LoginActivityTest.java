/*
 * Walks through phone login, its refusals, the SMS countdown, third-party login and phone binding
 * the way a user does, against a backend server started once for the class. Each test starts from
 * an emptied preference store. It launches the app through MainActivity into home and taps the My
 * tab to reach the login screen. Captcha and SMS codes are read back from the server and typed in.
 * Checks cover the application's in-memory login state and the preferences it saves, the toast
 * each refused input gives, and whether a third-party identity must bind a phone before it logs
 * in. After each test the built screens are destroyed and the Rx computation hook is reset.
 */
package com.lansano.app.android.huijiayi.ui.login;

import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.click;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.enterCaptcha;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.idle;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.loginWithPhone;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.next;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.openLogin;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.startApp;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** J47 phone login (and its rules), J48 third-party login, J49 binding a phone after it, J56 login kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The server is kept so tests can read the captcha it issued and the SMS codes it sent for
     * each number.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void freshInstall() {
        // Preferences outlive a single test in the same JVM, so each test starts logged out only
        // after they are cleared.
        LoginFlow.freshInstall();
    }

    @After
    public void finishAll() {
        LoginFlow.finishAll();
    }

    @After
    public void resetClock() {
        // Setting the hook to null restores the default computation scheduler, so the
        // TestScheduler from the countdown test cannot freeze timers in later tests.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void logsInWithPhoneCaptchaAndSmsCode() {
        LoginActivity login = openLogin(startApp());

        loginWithPhone(login, server, "13900000002");

        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();
        assertTrue(app.isLogin);
        assertFalse(app.token.isEmpty());
        // The token and user id must also be saved in preferences, since a restart rebuilds the
        // login from them.
        assertEquals(app.token, PreferenceHelper.getValue(app, "token", ""));
        assertEquals(app.userId, PreferenceHelper.getValue(app, "user_id", 0));
        assertEquals(true, PreferenceHelper.getValue(app, "is_login", false));
    }

    @Test
    public void refusesInvalidPhoneWrongCaptchaAndUntickedContract() {
        LoginActivity login = openLogin(startApp());
        enterCaptcha(login, server, R.id.login_text_ver_code, R.id.login_edit_ver_code);
        // The correct captcha is remembered so the test can later type one that is known to differ
        // from it.
        String captcha = ((TextView) login.findViewById(R.id.login_edit_ver_code)).getText().toString();

        // A seven-digit number fails the phone check before any captcha or SMS request is made.
        type(login, R.id.login_edit_phone, "1234567");
        click(login.findViewById(R.id.login_text_message_code));
        waitToast("请输入正确的手机号");

        type(login, R.id.login_edit_phone, "13900000077");
        // Whichever code the backend issued, the typed one differs from it, so the captcha is
        // always wrong.
        type(login, R.id.login_edit_ver_code, captcha.equals("0000") ? "1111" : "0000");
        click(login.findViewById(R.id.login_text_message_code));
        waitToast("图形验证码输入有误");
        // A refused captcha must not lead to an SMS being sent for the number.
        assertNull(server.lastSmsCode("13900000077"));

        type(login, R.id.login_edit_message_code, "123456");
        ((CheckBox) login.findViewById(R.id.login_check_box)).setChecked(false);
        click(login.findViewById(R.id.login_text_submit));
        waitToast("请同意服务协议");
        assertFalse(HuiJiaYiApplication.getInstance().isLogin);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndLeavesUserLoggedOut() {
        LoginActivity login = openLogin(startApp());
        type(login, R.id.login_edit_phone, "13900000078");
        enterCaptcha(login, server, R.id.login_text_ver_code, R.id.login_edit_ver_code);
        click(login.findViewById(R.id.login_text_message_code));
        waitUntil("SMS code", () -> server.lastSmsCode("13900000078") != null);
        // A code is picked that cannot match the one the server sent.
        String wrong = server.lastSmsCode("13900000078").equals("000000") ? "111111" : "000000";

        type(login, R.id.login_edit_message_code, wrong);
        ((CheckBox) login.findViewById(R.id.login_check_box)).setChecked(true);
        click(login.findViewById(R.id.login_text_submit));

        waitToast("验证码错误");
        // A wrong code keeps the login screen open rather than finishing it.
        assertFalse(login.isFinishing());
        assertFalse(HuiJiaYiApplication.getInstance().isLogin);
    }

    @Test
    public void smsButtonCountsDownSixtySecondsBeforeResend() {
        LoginActivity login = openLogin(startApp());
        TestScheduler clock = new TestScheduler();
        // The countdown runs on the computation scheduler, so swapping in a TestScheduler makes it
        // advance only when the test moves the clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        type(login, R.id.login_edit_phone, "13900000079");
        enterCaptcha(login, server, R.id.login_text_ver_code, R.id.login_edit_ver_code);
        TextView button = (TextView) login.findViewById(R.id.login_text_message_code);

        click(button);
        waitUntil("countdown to start", () -> {
            // triggerActions runs work due at time zero; without it the first tick showing 60
            // would never appear.
            clock.triggerActions();
            return button.getText().toString().equals(login.getString(R.string.second, 60));
        });
        assertFalse(button.isEnabled());
        // 59 one-second steps take the label from 60 down to 1 while the button stays disabled;
        // one more second switches it to resend and enables it.
        for (int second = 1; second <= 59; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
        assertEquals(login.getString(R.string.second, 1), button.getText().toString());
        assertFalse(button.isEnabled());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals(login.getString(R.string.resend), button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void newThirdPartyIdentityAsksToBindPhoneAndNoPhoneLoginTakesIt() throws Exception {
        LoginActivity login = openLogin(startApp());

        click(login.findViewById(R.id.login_text_weibo));
        // Cancelling the bind screen leaves the user logged out.
        click(next(login, BindPhoneActivity.class).findViewById(R.id.bind_phone_text_cancel));
        assertFalse(HuiJiaYiApplication.getInstance().isLogin);

        // Someone logs in with a phone number elsewhere: the abandoned identity stays unlinked.
        TestBackend.login("13900000082");
        // A phone login by someone else does not link the abandoned third-party identity, so weibo
        // again asks for a phone.
        click(login.findViewById(R.id.login_text_weibo));
        next(login, BindPhoneActivity.class);
        assertFalse(HuiJiaYiApplication.getInstance().isLogin);
    }

    @Test
    public void thirdPartyLoginNeedsThePlatformApp() {
        LoginActivity login = openLogin(startApp());

        click(login.findViewById(R.id.login_text_qq));

        waitToast("请先安装QQ");
        // Without the QQ app installed the screen only shows a toast and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void bindingPhoneAfterThirdPartyLoginLogsInAndLinksTheIdentity() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the QQ package with the shadow package manager lets QQ login go past the
        // installed-app check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = openLogin(startApp());
        click(login.findViewById(R.id.login_text_qq));
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);

        type(bind, R.id.bind_phone_edit_phone, "13900000081");
        enterCaptcha(bind, server, R.id.bind_phone_text_ver_code, R.id.bind_phone_edit_ver_code);
        click(bind.findViewById(R.id.bind_phone_text_message_code));
        waitUntil("SMS code", () -> server.lastSmsCode("13900000081") != null);
        type(bind, R.id.bind_phone_edit_message_code, server.lastSmsCode("13900000081"));
        click(bind.findViewById(R.id.bind_phone_text_submit));

        waitUntil("bind", bind::isFinishing);
        // A successful bind closes the login screen that opened it as well.
        assertTrue(login.isFinishing());
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();
        assertTrue(app.isLogin);
        int userId = app.userId;

        // The same QQ identity now logs straight in, as the user the phone was bound to.
        app.isLogin = false;
        LoginActivity again = openLogin(startApp());
        click(again.findViewById(R.id.login_text_qq));
        waitUntil("login", again::isFinishing);
        // This time the QQ tap logs in straight away, without a bind screen, as the user created
        // by binding.
        assertEquals(userId, app.userId);
        assertTrue(app.isLogin);
    }

    @Test
    public void loginIsRememberedAcrossRestart() {
        loginWithPhone(openLogin(startApp()), server, "13900000001");
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();
        String token = app.token;
        int userId = app.userId;
        // A new process starts with nothing in memory.
        app.token = "";
        app.userId = 0;
        app.isLogin = false;

        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_my));

        // No login screen is started, because the login is restored from the saved preferences and
        // the in-memory values match the earlier ones.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(app.isLogin);
        assertEquals(token, app.token);
        assertEquals(userId, app.userId);
    }
}
