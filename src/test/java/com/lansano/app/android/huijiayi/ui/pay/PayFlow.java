/*
 * Shared steps for the pay tests. They move the paused main looper forward a frame at a time and
 * poll conditions against a 10 s deadline. They also follow each started-activity intent by
 * building the target activity through Robolectric, and they record every controller in started so
 * finishAll can close them all after a test. rememberLogin writes a login into the preferences
 * before startApp launches MainActivity and follows it to HomeActivity. The navigation helpers
 * chain these steps. wechatAnswers delivers a payment response through the WeChat SDK's own
 * message path, and signedPost calls the server with the same device id the app was given.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of the buying, tipping and purchase-history tests; the app started as the system starts it. */
public final class PayFlow {

    /**
     * Stored as the app's device id by rememberLogin and passed with every signedPost, so calls
     * made from the test and from the app carry the same device id.
     */
    private static final String DEVICE = "ui10ui10ui10ui10ui10ui10ui10ui10";
    /**
     * Static, so it holds every activity built through these steps across tests until finishAll
     * hands the list on to LoginFlow.finish.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Runs what is due on the main looper, the next frame included. */
    static void idle() {
        // Advances the main looper's clock by 17 ms, about one frame at 60 Hz, so posted work and
        // the next layout pass run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        // The deadline is measured in real time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Sleeps 20 ms of real time so work on other threads can progress, then runs the main
            // looper so their results are delivered.
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
            idle();
        }
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing fails the test at once.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    static void waitToast(String text) {
        // Only the most recent toast is compared, so a toast that a later one replaces before the
        // check runs is never seen.
        waitUntil("toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The activity {@code from} starts next, created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        // Reading the next started intent removes it from the queue, so each started activity can
        // be followed only once.
        waitUntil(type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent it was started
        // with, as the system would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        started.add(controller);
        return controller.get();
    }

    /** A login left on the device by an earlier session; returns the token. */
    static String rememberLogin(String mobile) throws Exception {
        // Logs in on the server directly, then writes the token, user id and login flag where the
        // app reads them on start.
        JsonObject login = TestBackend.login(mobile);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.putValue(app, "device_uuid", DEVICE);
        PreferenceHelper.putValue(app, "token", login.get("token").getAsString());
        PreferenceHelper.putValue(app, "user_id", login.getAsJsonObject("user_info").get("userid").getAsInt());
        PreferenceHelper.putValue(app, "is_login", true);
        return login.get("token").getAsString();
    }

    static HomeActivity startApp() {
        // MainActivity is started without an intent, as a launcher would start it; the screen it
        // starts next must be HomeActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        return next(main.get(), HomeActivity.class);
    }

    /** Taps the home lesson lesson[0] (if null, the first paid one, put in lesson[0]). */
    static void tapLesson(HomeActivity home, DoctorSaid[] lesson) {
        ListView list = (ListView) home.findViewById(R.id.fragment_home_list_doctor_said);
        waitUntil("home lessons", () -> list.getAdapter() != null && list.getChildCount() > 0);
        int row = 0;
        // With no lesson given, rows are skipped while mIsFree is not 0, so the first row with
        // mIsFree 0 is taken. Otherwise rows are skipped until the course id matches.
        while (lesson[0] == null ? ((DoctorSaid) list.getAdapter().getItem(row)).mIsFree != 0
                : !((DoctorSaid) list.getAdapter().getItem(row)).mCourseId.equals(lesson[0].mCourseId)) {
            row++;
        }
        // lesson[0] is replaced with the list's own item, so the caller sees the values the list
        // currently holds, such as mHasBuy.
        lesson[0] = (DoctorSaid) list.getAdapter().getItem(row);
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /** Home → a paid lesson of the home list → "去付款" → checkout. */
    static PayActivity openCheckout(HomeActivity home, DoctorSaid[] lesson) {
        tapLesson(home, lesson);
        // Tapping a paid lesson opens a dialog; the wait lasts until it is showing before its
        // confirm button is tapped.
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_determine));
        return next(home, PayActivity.class);
    }

    /** Home → "全部专家" → the doctor → the lesson → the course page (the player service bound as the system does). */
    public static DoctorSaidDetailActivity openCourse(HomeActivity home, String doctor, String subject) {
        waitUntil("home", () -> home.findViewById(R.id.fragment_home_text_all_experts) != null);
        click(home.findViewById(R.id.fragment_home_text_all_experts));
        DoctorListActivity doctors = next(home, DoctorListActivity.class);
        click(row(doctors, R.id.doctor_column_text_name, doctor));
        DoctorDetailActivity page = next(doctors, DoctorDetailActivity.class);
        View lesson = row(page, R.id.item_doctor_detail_text_title, subject);
        // Registers a real PlayerService's binder for the service intent and answers bindService
        // calls directly. This has to happen before the lesson is tapped so the course page's bind
        // succeeds.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), PlayerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(PlayerService.class, bind).create().get().onBind(bind));
        click(lesson);
        return next(page, DoctorSaidDetailActivity.class);
    }

    static View row(Activity screen, int id, String text) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.hjy_recycler_view);
        View[] found = new View[1];
        waitUntil("row " + text, () -> {
            // Only laid-out children are searched, so the row must be on screen. If several rows
            // match, the last one is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = (TextView) list.getChildAt(i).findViewById(id);
                if (label != null && text.equals(label.getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** WeChat hands its pay answer back to the app's entry activity, as its SDK sends it. */
    static void wechatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // The response is written into a bundle the same way the SDK writes it, with the token key
        // the SDK checks for.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // MMessageActV2.send starts WXPayEntryActivity on the application context; that intent is
        // read back to build the entry activity.
        MMessageActV2.send(app, args);
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        started.add(entry);
        // The entry activity finishes once it has handled the response, which marks the payment
        // result as delivered.
        waitUntil("WeChat entry to close", entry.get()::isFinishing);
    }

    /** A signed call made outside the app. */
    static JsonObject signedPost(String token, String path, String form) throws Exception {
        return TestBackend.signedPost(token, DEVICE, path, form);
    }

    public static void finishAll() {
        LoginFlow.finish(started);
    }
}
