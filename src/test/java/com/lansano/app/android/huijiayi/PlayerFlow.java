package com.lansano.app.android.huijiayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test steps for the player jobs: the system's part (the media session service, the MediaPlayer's media,
 * the network, starting and binding PlayerService, starting the activities the app asks for) and a user's
 * part (taps) on the app started from its launcher.
 */
public final class PlayerFlow {

    /** Length of every lesson's audio as the host's MediaPlayer plays it. */
    public static final int DURATION_MS = 30_000;

    /**
     * Static state shared by every step of one test. finishAll destroys the service and clears the
     * service field.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static ServiceController<PlayerService> service;
    /**
     * Reset by setUpDevice, so the first deliverStart of a test passes start id 1, the next 2, and
     * so on.
     */
    private static int startId;

    private PlayerFlow() {
    }

    /**
     * The host's MediaPlayer as the platform has it for a call in the wrong state: getDuration() on an
     * idle player (no data source) returns 0 and reports an error through the player's event handler,
     * which, with no error listener taking it, calls the completion listener. (Robolectric's shadow
     * fails with a NullPointerException there.) Tests name it in {@code @Config(shadows = ...)}.
     */
    @org.robolectric.annotation.Implements(MediaPlayer.class)
    public static class PlatformMediaPlayer extends ShadowMediaPlayer {
        @org.robolectric.annotation.Implementation
        @Override
        protected int getDuration() {
            // With a data source set, the shadow's MediaInfo gives the duration, which is
            // DURATION_MS once setUpDevice has run.
            if (getMediaInfo() != null) {
                return super.getDuration();
            }
            // The listeners run later from the player's event handler, not inside getDuration, so
            // the caller still gets 0 first.
            postEvent((player, shadow) -> {
                // Read from the shadow's own fields, because MediaPlayer keeps no public getters
                // for its listeners.
                MediaPlayer.OnErrorListener onError = org.robolectric.util.ReflectionHelpers.getField(shadow, "errorListener");
                MediaPlayer.OnCompletionListener onCompletion =
                        org.robolectric.util.ReflectionHelpers.getField(shadow, "completionListener");
                // An error listener that returns true takes the error, and then completion is not
                // called. With no completion listener, nothing happens.
                if ((onError == null || !onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, -38)) && onCompletion != null) {
                    onCompletion.onCompletion(player);
                }
            });
            return 0;
        }
    }

    /** The device: media session service, audio of any source, Wi-Fi; PlayerService ready to be bound. */
    public static PlayerService setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the service is built, because the session is created while the service
        // is created.
        MediaSessionHost.install(app);
        // Every source gets DURATION_MS of audio and no prepare delay, so prepareAsync completes
        // on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        useNetwork(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(PlayerService.class).create();
        // bindService by the app is answered with this one service's binder, so the bound path and
        // deliverStart both reach the same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.get().onBind(new Intent(app, PlayerService.class)));
        startId = 0;
        return service.get();
    }

    public static void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Connected and available; type is a ConnectivityManager.TYPE_* value.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    public static void idle() {
        LoginFlow.idle();
    }

    /** Idles the main looper until the condition holds (database and network work runs on Rx io threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        LoginFlow.waitUntil(what, condition);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the host's media clock run (prepare delays, the end of a track, progress timers). */
    public static void play(long ms) {
        // Advances the main looper's clock by ms and runs what falls due. For example,
        // play(DURATION_MS) reaches the end of a track.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * The system delivers a broadcast once to a receiver registered several times (its filters add up);
     * Robolectric keeps one entry per registration. Joins each receiver's registrations into one.
     */
    public static void joinReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Map<android.content.BroadcastReceiver, List<org.robolectric.shadows.ShadowApplication.Wrapper>> byReceiver =
                new java.util.LinkedHashMap<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            byReceiver.computeIfAbsent(w.broadcastReceiver, r -> new ArrayList<>()).add(w);
        }
        for (java.util.Map.Entry<android.content.BroadcastReceiver, List<org.robolectric.shadows.ShadowApplication.Wrapper>> e
                : byReceiver.entrySet()) {
            // Receivers registered once are left as they are.
            if (e.getValue().size() > 1) {
                android.content.IntentFilter joined = new android.content.IntentFilter();
                for (org.robolectric.shadows.ShadowApplication.Wrapper w : e.getValue()) {
                    for (int i = 0; i < w.intentFilter.countActions(); i++) {
                        // Only actions are carried over, each once; categories and data parts of
                        // the filters are not joined.
                        if (!joined.hasAction(w.intentFilter.getAction(i))) {
                            joined.addAction(w.intentFilter.getAction(i));
                        }
                    }
                }
                // unregisterReceiver removes every registration of the receiver. It comes back
                // once, under the first registration's context.
                android.content.Context context = e.getValue().get(0).context;
                context.unregisterReceiver(e.getKey());
                context.registerReceiver(e.getKey(), joined);
            }
        }
    }

    public static void click(View view) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so finishAll can destroy every activity the test started.
        started.add(controller);
        return controller.get();
    }

    /** The Intent with which {@code from} starts its next activity (waits for it); checks its target. */
    public static Intent nextIntent(Activity from, Class<?> type) {
        // A one-element array, so the lambda can hand back the intent it consumed.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns; a non-null result is kept for the
        // checks below.
        waitUntil(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the app from its launcher activity and returns the home screen it opens. */
    public static HomeActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        MainActivity main = build(MainActivity.class, launch);
        HomeActivity home = build(HomeActivity.class, nextIntent(main, HomeActivity.class));
        idle();
        return home;
    }

    /**
     * The system's part of startService: hands the next play request (a start with a media id) to the
     * running PlayerService. Robolectric also lists bindService calls as started services, and a start
     * without extras changes nothing in a running service with a playlist, so those are passed over.
     */
    public static void deliverStart() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil("PlayerService play request", () -> {
            // Drains the started-service list. Each entry must target PlayerService; entries
            // without media_id are consumed and discarded.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                assertEquals(PlayerService.class.getName(), i.getComponent().getClassName());
                if (i.hasExtra("media_id")) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Flags 0; the start id grows by one with each delivered start.
        service.get().onStartCommand(next[0], 0, ++startId);
    }

    /** The home page's lessons, as the backend lists them. */
    public static JsonArray homeLessons() throws Exception {
        return TestBackend.post("service/index", "").getAsJsonObject("data").getAsJsonArray("lesson_list");
    }

    /** Index in {@code lessons} of the first lesson with the given is_free. */
    public static int firstLesson(JsonArray lessons, int isFree) {
        for (int i = 0; i < lessons.size(); i++) {
            // is_free is compared as a number: 1 for a free lesson, 0 for a paid one in the tests'
            // use.
            if (lessons.get(i).getAsJsonObject().get("is_free").getAsInt() == isFree) {
                return i;
            }
        }
        throw new AssertionError("no lesson with is_free " + isFree);
    }

    /** Taps lesson row {@code position} of the home page once it is shown. */
    public static void tapLesson(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.fragment_home_list_doctor_said);
        // Only laid-out rows are children, so the row must be on screen.
        waitUntil("lesson row " + position, () -> list.getChildCount() > position);
        // getChildAt counts visible rows. Here it matches the adapter position only while the list
        // shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static int state(PlayerService player) {
        PlaybackStateCompat state = player.getMediaController().getPlaybackState();
        // A session with no state yet reads as STATE_NONE rather than null.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    /** Id of the lesson the service has loaded. */
    public static String playingId(PlayerService player) {
        return player.getMediaController().getMetadata() == null ? null
                : player.getMediaController().getMetadata().getString(
                        android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    /** Waits until the service plays the lesson with the given id. */
    public static void waitPlaying(PlayerService player, String courseId) {
        try {
            // All three must hold at once: the loaded id, the session state and the MediaPlayer
            // itself.
            waitUntil("lesson " + courseId + " playing", () -> courseId.equals(playingId(player))
                    && state(player) == PlaybackStateCompat.STATE_PLAYING && player.getMediaPlayer().isPlaying());
        } catch (AssertionError e) {
            // Adds what the service actually holds to the timeout message.
            throw new AssertionError(e.getMessage() + " (service: lesson " + playingId(player) + ", state " + state(player)
                    + ", player " + shadowOf(player.getMediaPlayer()).getState() + ")");
        }
    }

    /** The data source the host's MediaPlayer was given. */
    public static DataSource source(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    /** The URL the service streams a lesson from: the decrypted file_url through the app's caching proxy. */
    public static String streamUrl(JsonObject lesson) throws Exception {
        // file_url comes encrypted from the backend; the MediaPlayer is given the proxy URL of the
        // decrypted address.
        String url = new com.lansano.app.android.huijiayi.util2.AesCipher().decrypt(lesson.get("file_url").getAsString());
        return HuiJiaYiApplication.getProxy(RuntimeEnvironment.getApplication()).getProxyUrl(url);
    }

    /** Listen count the backend has for a lesson of the home page. */
    public static int listens(String courseId) throws Exception {
        for (com.google.gson.JsonElement lesson : homeLessons()) {
            if (courseId.equals(lesson.getAsJsonObject().get("course_id").getAsString())) {
                return lesson.getAsJsonObject().get("listen_num").getAsInt();
            }
        }
        throw new AssertionError("no lesson " + courseId);
    }

    /** One row of the app's playlist table as column=value pairs. */
    public static String playlistRow(String courseId) {
        // A separate read-only connection, closed after the query, so the app's own connection is
        // not disturbed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("huijiayi.db")
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT progress, duration, last_play_time FROM playlist WHERE id = ?",
                new String[]{courseId})) {
            // Fails if the playlist has no row for the lesson.
            assertTrue(c.moveToFirst());
            return "progress=" + c.getInt(0) + " duration=" + c.getInt(1) + " last_play_time=" + c.getLong(2);
        } finally {
            db.close();
        }
    }

    /** Destroys what a test started, newest first, and the service. */
    public static void finishAll() {
        LoginFlow.finish(started);
        if (service != null) {
            // The service is destroyed after the activities.
            service.destroy();
            service = null;
        }
    }
}
