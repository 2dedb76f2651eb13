package com.lansano.app.android.huijiayi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test steps for the start and the home screen: start the app from its launcher as the system would, act as a
 * user, and take the system's part for the activities the app starts. Activities are destroyed after each test
 * so none of them stays on the process-wide event bus.
 */
final class HomeFlow {

    /**
     * Thirty-two lowercase hex characters, the form the app gives its own device id. It is stored
     * as the app's device id and also sent with signedPost, so the backend sees both callers as
     * one device.
     */
    static final String DEVICE = "0123456789abcdef0123456789abcdef";

    /**
     * Every controller built here, across the whole test class; finishAll hands it over so each
     * activity gets destroyed.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private HomeFlow() {
    }

    /** Runs what is due on the main looper, including the next frame (layout after data changes). */
    static void idle() {
        // 17 ms is about one 60 Hz frame. Advancing the clock that far also runs anything posted
        // with a short delay, such as a layout pass after notifyDataSetChanged.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
    }

    /** Idles the main looper until the condition holds (network calls answer on Rx io threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // This is a wall-clock deadline of 10 s, because the answers come from real threads and
        // not from the looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle before checking, so that results posted to the main thread by io threads have
            // been delivered.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so this is the only way out besides the condition holding.
                fail("timed out waiting for " + what);
            }
            // Give the io threads real time to finish before the next idle.
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure, not a silent early return.
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener; that case is reported as
        // a failure, not ignored.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    /** Taps row {@code position} of a list, as a finger on it does. */
    static void tapRow(ListView list, int position) {
        // getChildCount counts only the rows laid out on screen, so this waits until the row
        // exists as a view. The position must be among the visible rows.
        waitUntil("row " + position, () -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, as a launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Recreates a screen built here, as turning the device does; returns the new instance. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            // This compares identity, because only the exact instance returned by build or
            // recreate is found.
            if (controller.get() == activity) {
                // The controller stays in started, so finishAll destroys the new instance.
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not built here: " + activity);
    }

    /** The Intent with which {@code from} starts its next activity (waits for it); checks its target. */
    static Intent nextIntent(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is kept in the array; a
        // second call would not see it again.
        waitUntil(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the app from the manifest's launcher activity and returns the home screen it opens. */
    static HomeActivity startApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        // The manifest's launcher must be MainActivity; otherwise the start path tested here is
        // not the real one.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = build(MainActivity.class, launch);
        // HomeActivity is built from the intent that MainActivity itself started, as the system
        // would do.
        HomeActivity home = build(HomeActivity.class, nextIntent(main, HomeActivity.class));
        idle();
        return home;
    }

    /** Leaves a login on the device, as an earlier session in the app does (token, user id, device id). */
    static JsonObject rememberLogin(String mobile) throws IOException {
        JsonObject login = TestBackend.login(mobile);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // These keys are the ones the app reads at start. The device id equals DEVICE, so
        // signedPost calls match this session.
        PreferenceHelper.putValue(app, "device_uuid", DEVICE);
        PreferenceHelper.putValue(app, "token", login.get("token").getAsString());
        PreferenceHelper.putValue(app, "user_id", login.getAsJsonObject("user_info").get("userid").getAsInt());
        PreferenceHelper.putValue(app, "is_login", true);
        return login;
    }

    /** A signed call to the backend outside the app, from the same device as the app. */
    static JsonObject signedPost(String token, String path, String form) throws Exception {
        // device_type=1 always comes first. An empty form adds no trailing "&": "doctor_id=5"
        // gives "device_type=1&doctor_id=5", and "" gives "device_type=1".
        return TestBackend.signedPost(token, DEVICE, path, "device_type=1" + (form.isEmpty() ? "" : "&" + form));
    }

    /** The page fragment of the home pager that is of the given type. */
    static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        // The first fragment of the type wins; the order is whatever the fragment manager returns.
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** A finger tap (down, up) on a view: unlike performClick, it does nothing on a view that is not clickable. */
    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events carry the same down time and the centre point. The up event comes 50 ms
        // later, short enough to count as a tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the link (clickable span) in a text. */
    static void clickSpan(android.widget.TextView view) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertTrue("no link in " + text, spans.length > 0);
        // Only the first link is tapped.
        spans[0].onClick(view);
        idle();
    }

    /** Whether {@code from} has started an activity (waits a moment for a late one). */
    static boolean startedAny(Activity from) {
        // A fixed wait, not waitUntil, because the expected answer is often "none". This consumes
        // the intent it finds.
        sleep(200);
        idle();
        return shadowOf(from).getNextStartedActivity() != null;
    }

    /** Swipes the banner to page {@code position} and taps the picture shown there. */
    static void clickBanner(android.view.ViewGroup banner, int position) {
        android.support.v4.view.ViewPager pager = null;
        // If several children are ViewPagers, the last one is used.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                pager = (android.support.v4.view.ViewPager) banner.getChildAt(i);
            }
        }
        assertNotNull("banner has no pages", pager);
        // Without smooth scrolling, the page is current after a single idle.
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too. The one on screen is the one
            // whose left edge sits at the current scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                click(page);
                return;
            }
        }
        fail("no banner page on screen");
    }

    /** The course id of the next play request the app sent to PlayerService (startService), or null. */
    static String nextPlayRequest() {
        Intent intent = nextPlayIntent();
        return intent == null ? null : intent.getStringExtra("media_id");
    }

    /** The next play request (startService) the app sent to PlayerService, or null. */
    static Intent nextPlayIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Service starts without media_id are read and dropped. Each call empties the queue up to
        // the first play request.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasExtra("media_id")) {
                assertEquals(com.lansano.app.android.huijiayi.PlayerService.class.getName(),
                        intent.getComponent().getClassName());
                return intent;
            }
        }
        return null;
    }

    /** Text of a CommonDialog's message. */
    static String dialogText(android.app.Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(
                com.lansano.app.android.huijiayi.R.id.view_common_dialog_tv_content)).getText().toString();
    }

    /** Taps a CommonDialog's positive button. */
    static void clickPositive(android.app.Dialog dialog) {
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(com.lansano.app.android.huijiayi.R.id.view_common_dialog_tv_determine));
    }

    private static com.chad.library.adapter.base.BaseQuickAdapter<?, ?> followAdapter(Fragment follow) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                follow.getView().findViewById(com.lansano.app.android.huijiayi.R.id.hjy_recycler_view);
        return (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Whether the follow tab has shown a server answer (its header is added with the first one). */
    static boolean followLoaded(Fragment follow) {
        // Check in this order: the view is null before onCreateView, and the adapter is null until
        // the fragment sets it.
        return follow.getView() != null && followAdapter(follow) != null && followAdapter(follow).getHeaderLayoutCount() > 0;
    }

    /** Names of the doctors the follow tab lists. */
    static List<String> followedNames(Fragment follow) {
        List<String> names = new ArrayList<>();
        if (followLoaded(follow)) {
            for (Object doctor : followAdapter(follow).getData()) {
                // The adapter's data items are treated as Doctor.
                names.add(((com.lansano.app.android.huijiayi.model.Doctor) doctor).mTruename);
            }
        }
        return names;
    }

    /**
     * A device on which the app has not run yet. The app keeps one preference store per process
     * (PreferenceHelper), which outlives a test's application here, so it is emptied first.
     */
    static void freshDevice() {
        PreferenceHelper.clear(RuntimeEnvironment.getApplication());
    }

    /** Destroys what a test started, newest first. */
    static void finishAll() {
        LoginFlow.finish(started);
    }
}
