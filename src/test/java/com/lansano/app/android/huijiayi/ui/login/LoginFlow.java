package com.lansano.app.android.huijiayi.ui.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test steps for the login and settings screens: start the app as the system would and act as a user. */
public final class LoginFlow {

    /** The screens built here, kept for {@link #finishAll()}. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private LoginFlow() {
    }

    /**
     * A fresh install: the app keeps its preferences in a process-wide store that outlives the
     * Application of a previous test in the same JVM, so a test that starts logged out empties it.
     */
    public static void freshInstall() {
        PreferenceHelper.clear(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network calls answer on Rx io threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds at most, then the test fails with a description of what it was waiting for.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The pause gives the Rx io threads time to answer before the looper is idled
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        // performClick returns false when no click listener ran, so tapping a view that does
        // nothing fails here.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that {@code from} starts next, created as the system would (waits for it). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue. The array carries it out of the
        // lambda.
        waitUntil(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        // Any other screen being started fails the test.
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        return build(type, started[0]);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume. Its controller is kept so
        // finishAll can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys the screens built here, so that an answer that comes after the test finds no live window. */
    public static void finishAll() {
        finish(started);
    }

    /** Destroys the given screens, newest first, and forgets them. */
    public static void finish(List<ActivityController<?>> screens) {
        // Newest first, so a screen goes before the one that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        screens.clear();
    }

    /** Starts the app from its launcher and returns the home screen it opens. */
    public static HomeActivity startApp() {
        // Built with no intent of its own, as a launch from the launcher.
        MainActivity main = build(MainActivity.class, null);
        return next(main, HomeActivity.class);
    }

    /** From the home screen, a tab that needs a login opens the login screen. */
    public static LoginActivity openLogin(HomeActivity home) {
        click(home.findViewById(R.id.tab_text_my));
        return next(home, LoginActivity.class);
    }

    /** Waits for the captcha picture and types the code it shows (the one the backend issued). */
    public static void enterCaptcha(Activity screen, BackendServer server, int viewId, int editId) {
        VerificationCodeView picture = (VerificationCodeView) screen.findViewById(viewId);
        // The picture can briefly show an older code, so this waits until it shows the one the
        // backend holds now.
        waitUntil("captcha", () -> picture.getVerCode() != null && picture.getVerCode().equals(server.currentCaptcha()));
        type(screen, editId, picture.getVerCode());
    }

    /** Logs in on the login screen with phone, captcha and SMS code, as a user does. */
    public static void loginWithPhone(LoginActivity login, BackendServer server, String mobile) {
        type(login, R.id.login_edit_phone, mobile);
        enterCaptcha(login, server, R.id.login_text_ver_code, R.id.login_edit_ver_code);
        // The previous code for this number is kept so the wait below accepts only a freshly sent
        // one.
        String used = server.lastSmsCode(mobile);
        click(login.findViewById(R.id.login_text_message_code));
        waitUntil("new SMS code", () -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(used));
        type(login, R.id.login_edit_message_code, server.lastSmsCode(mobile));
        ((android.widget.CheckBox) login.findViewById(R.id.login_check_box)).setChecked(true);
        click(login.findViewById(R.id.login_text_submit));
        // The login screen finishes only when the login succeeds.
        waitUntil("login", login::isFinishing);
    }
}
