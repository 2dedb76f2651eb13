/*
 * Tests PlayerService through PlayerFlow's steps. A test sets up the simulated device (session
 * host, fixed-length media, network, bound service), starts the app from its launcher, taps a
 * lesson and hands the resulting start request to the service. It then checks the controller's
 * state and metadata, the MediaPlayer's data source, the backend's listen count, the playlist
 * table, the foreground notification and the events posted on the app's MessageBus. Events
 * collects those posts; finish() unregisters it and destroys what the test started. The class-wide
 * config installs the controller and media-player shadows; one test replaces the player shadow
 * with LocalFileMediaPlayer. TestBackend is started once for the class.
 */
package com.lansano.app.android.huijiayi;

import static com.lansano.app.android.huijiayi.PlayerFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J10 background playback (PlayerService) and J52 media keys / notification buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.ShadowController.class, PlayerFlow.PlatformMediaPlayer.class})
public class PlayerServiceTest {

    /** What the app posts on its event bus while a test runs. */
    public static class Events {
        /**
         * Kept in arrival order; repeated events are kept as often as they arrive.
         */
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        /**
         * Compares with equals against everything received so far.
         */
        boolean has(Object event) {
            return posted.contains(event);
        }

        /**
         * Returns the object of the first RxBusData whose code is 16, cast to DoctorSaid. It
         * returns null until such an event arrives, so callers poll it with waitUntil.
         */
        DoctorSaid payRequest() {
            for (Object e : posted) {
                if (e instanceof RxBusData && ((RxBusData) e).code == 16) {
                    return (DoctorSaid) ((RxBusData) e).object;
                }
            }
            return null;
        }
    }

    // JUnit creates a new test instance per test, so each test starts with an empty list.
    private final Events events = new Events();

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        // Runs after failing tests too, so one test's collector does not go on receiving events
        // during the next test.
        MessageBus.get().unregister(events);
        finishAll();
    }

    private PlayerService player;
    private HomeActivity home;
    private JsonArray lessons;

    // The order matters. The device is set up first, so the service runs against the session host.
    // Events is registered before the app starts, so nothing is missed. Sets player, home and
    // lessons for the calling test and returns the tapped lesson's JSON.
    private JsonObject tapFreeLesson() throws Exception {
        player = setUpDevice();
        MessageBus.get().register(events);
        home = startApp();
        lessons = homeLessons();
        int free = firstLesson(lessons, 1);
        tapLesson(home, free);
        deliverStart();
        return lessons.get(free).getAsJsonObject();
    }

    /** Course ids of the playlist in the order the service plays them (its own query: rows inserted in one millisecond tie). */
    private static List<String> playlist() {
        // Opened read-only, so the test never writes to the app's database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("huijiayi.db")
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> ids = new ArrayList<>();
        // Runs the app's own PlayList.QUERY, so rows that tie on time come back in the order the
        // service uses.
        try (Cursor c = db.rawQuery(com.lansano.app.android.huijiayi.model.PlayList.QUERY, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndexOrThrow("id")));
            }
        } finally {
            db.close();
        }
        return ids;
    }

    // Linear search of the home lessons; fails the test when the id is absent.
    private JsonObject lesson(String courseId) {
        for (com.google.gson.JsonElement e : lessons) {
            if (courseId.equals(e.getAsJsonObject().get("course_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no lesson " + courseId);
    }

    /** The notification's custom view as the status bar shows it. */
    private static View notificationView(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        // Inflates the big content view into a throwaway FrameLayout, so its views can be found by
        // id and clicked.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void aFreeLessonPlaysInTheForegroundIsCountedAndTheListGoesOn() throws Exception {
        JsonObject lesson = tapFreeLesson();
        String id = lesson.get("course_id").getAsString();
        // Read before playback starts, while the list is still in the service's loading order.
        List<String> order = playlist();
        int listens = listens(id);

        waitPlaying(player, id);
        assertEquals(DataSource.toDataSource(streamUrl(lesson)), source(player.getMediaPlayer()));
        // The count is updated asynchronously, so it is polled. Checked exceptions from the
        // backend call become AssertionErrors, which the lambda is allowed to throw.
        waitUntil("listen recorded", () -> {
            try {
                return listens(id) == listens + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Notification notification = shadowOf(player).getLastForegroundNotification();
        assertNotNull("foreground notification", notification);
        assertEquals(lesson.get("subject").getAsString(),
                ((TextView) notificationView(notification).findViewById(R.id.notification_text_title)).getText().toString());
        // The row stores seconds: 30000 / 1000 = 30, so it must contain "duration=30".
        assertTrue(playlistRow(id), playlistRow(id).contains("duration=" + DURATION_MS / 1000));

        // the end of the track: the next item of the list follows (a locked one asks for payment)
        play(DURATION_MS);
        assertTrue(events.has(Constants.PLAY_COMPLETED));
        // Takes the item after the tapped lesson in the order read before playback.
        String next = order.get(order.indexOf(id) + 1);
        JsonObject nextLesson = lesson(next);
        // A free item with a file plays next, a locked item raises a pay request, and a free item
        // with an empty file_url is not checked.
        if (nextLesson.get("is_free").getAsInt() == 1 && !nextLesson.get("file_url").getAsString().isEmpty()) {
            waitPlaying(player, next);
            assertEquals(DataSource.toDataSource(streamUrl(nextLesson)), source(player.getMediaPlayer()));
        } else if (nextLesson.get("is_free").getAsInt() != 1) {
            waitUntil("pay request for " + next, () -> events.payRequest() != null);
            assertEquals(next, events.payRequest().mCourseId);
        }
    }

    /** A duck ends at full volume; the item playing, picked again on the player screen, still goes on to the next at its end. */
    @Test
    public void aDuckedOrRepickedLessonGoesOnAsBefore() throws Exception {
        String id = tapFreeLesson().get("course_id").getAsString();
        String next = playlist().get(playlist().indexOf(id) + 1);
        waitPlaying(player, id);
        // A duck followed by a gain must leave the left volume at exactly 1.0.
        player.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        player.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(player.getMediaPlayer()).getLeftVolume(), 0f);

        // A start with no extras, like the player screen's. The start id 99 only has to be
        // distinct.
        player.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), PlayerService.class), 0, 99); // the player screen's start
        player.getMediaController().getTransportControls().playFromMediaId(id, null);
        idle();
        play(DURATION_MS);
        assertTrue(events.has(Constants.PLAY_COMPLETED));
        waitUntil("next item", () -> next.equals(playingId(player)));
        // After the repick only one registered receiver may list ACTION_NEXT.
        assertEquals("one control receiver", 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(PlayerService.ACTION_NEXT)).count());
    }

    @Test
    public void aLockedItemAsksForPaymentInsteadOfPlaying() throws Exception {
        JsonObject free = tapFreeLesson();
        waitPlaying(player, free.get("course_id").getAsString());
        // The first lesson whose is_free is 0.
        String paid = lessons.get(firstLesson(lessons, 0)).getAsJsonObject().get("course_id").getAsString();

        player.getMediaController().getTransportControls().playFromMediaId(paid, null);
        waitUntil("pay request", () -> events.payRequest() != null);
        assertEquals(paid, events.payRequest().mCourseId);
        // The locked item must not start the MediaPlayer.
        assertFalse(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void onMobileDataTheHomePageAsksFirstThenItPlays() throws Exception {
        player = setUpDevice();
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        // With mobile data not yet allowed, the first play request is expected to be blocked.
        PreferenceHelper.putValue(RuntimeEnvironment.getApplication(), "allow_mobile", false);
        MessageBus.get().register(events);
        home = startApp();
        lessons = homeLessons();
        int free = firstLesson(lessons, 1);
        String id = lessons.get(free).getAsJsonObject().get("course_id").getAsString();
        tapLesson(home, free);
        deliverStart();
        waitUntil("mobile data event", () -> events.has(Constants.MOBILE_NETWORK_BLOCKED));
        assertFalse(player.getMediaPlayer().isPlaying());

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming the dialog is expected to send a new start request, so deliverStart is called
        // a second time.
        click(ask.findViewById(R.id.view_common_dialog_tv_determine));
        deliverStart();
        waitPlaying(player, id);
    }

    /**
     * A local file prepares at once: a prepareAsync called off the main thread returns only after the main
     * thread has run the prepared listener.
     */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class LocalFileMediaPlayer extends PlatformMediaPlayer {
        /**
         * Written by the thread that runs the prepared listener and read by the thread that called
         * prepareAsync.
         */
        private volatile boolean prepared;

        @org.robolectric.annotation.Implementation
        @Override
        protected void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener) {
            // The flag is set only after the app's listener returns, so the wait in prepareAsync
            // ends after the listener has run.
            super.setOnPreparedListener(mp -> {
                listener.onPrepared(mp);
                prepared = true;
            });
        }

        @org.robolectric.annotation.Implementation
        @Override
        protected void prepareAsync() {
            prepared = false;
            super.prepareAsync();
            // Waits at most 2000 × 5 ms, about 10 seconds, and stops early once prepared. On the
            // main looper it does not wait, because the main looper must run for the prepared
            // event to be delivered.
            for (int i = 0; i < 2000 && android.os.Looper.myLooper() != android.os.Looper.getMainLooper() && !prepared; i++) {
                sleep(5);
            }
        }
    }

    @Test
    @Config(shadows = LocalFileMediaPlayer.class)
    public void aDownloadedLessonPlaysFromItsFile() throws Exception {
        player = setUpDevice();
        Application app = RuntimeEnvironment.getApplication();
        lessons = homeLessons();
        JsonObject lesson = lessons.get(firstLesson(lessons, 1)).getAsJsonObject();
        // Named with the download library's generateFileName from the lesson's subject. The test
        // then expects this path as the player's data source.
        File file = new File(app.getExternalFilesDir(null), "download/"
                + com.liulishuo.filedownloader.util.FileDownloadUtils.generateFileName(lesson.get("subject").getAsString()));
        // mkdirs returns false when the directory already exists, so the second check accepts that
        // case.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        assertTrue(file.createNewFile() || file.isFile());
        try {
            home = startApp();
            tapLesson(home, firstLesson(lessons, 1));
            deliverStart();
            waitPlaying(player, lesson.get("course_id").getAsString());
            assertEquals(DataSource.toDataSource(file.getPath()), source(player.getMediaPlayer()));
        } finally {
            // Deleted even when an assertion fails, so the file does not affect later tests.
            file.delete();
        }
    }

    /** J52: a media key as the system delivers it to the app's media-button receiver. */
    private static void pressKey(int keyCode) {
        // Joins the receivers first, so a receiver registered several times gets each key event
        // once.
        joinReceivers();
        Application app = RuntimeEnvironment.getApplication();
        // Each key is sent as two broadcasts, a down event and then an up event, both aimed at the
        // app's media-button receiver.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(new ComponentName(app, HuiJiaYiMediaButtonReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
            app.sendBroadcast(intent);
        }
        idle();
    }

    @Test
    public void mediaKeysAndNotificationButtonsControlPlayback() throws Exception {
        JsonObject lesson = tapFreeLesson();
        String id = lesson.get("course_id").getAsString();
        List<String> order = playlist(); // as the service loads it, before the played item moves to the front
        waitPlaying(player, id);

        // The headset hook pauses. Each step waits for the controller's state before pressing the
        // next key.
        pressKey(KeyEvent.KEYCODE_HEADSETHOOK);
        waitUntil("paused by the headset key", () -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        waitUntil("playing again", () -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        waitUntil("paused", () -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitUntil("playing", () -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        // Clamped: if the tapped lesson is last, next is the lesson itself.
        String next = order.get(Math.min(order.indexOf(id) + 1, order.size() - 1));
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitUntil("next item", () -> next.equals(playingId(player)));
        // Previous must return to the tapped lesson and have it playing again.
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitPlaying(player, id);

        // the notification's buttons: pause, then open the player
        View view = notificationView(shadowOf(player).getLastForegroundNotification());
        // Joined again before each notification action, because receivers registered since the
        // last join would be listed separately.
        joinReceivers();
        click(view.findViewById(R.id.notification_button_play));
        waitUntil("paused from the notification", () -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        joinReceivers();
        shadowOf(player).getLastForegroundNotification().contentIntent.send();
        idle();
        boolean playerOpened = false;
        // Drains every started activity. The check passes if any of them targets a class ending in
        // PlayerActivity or carries open_player set to true.
        for (Intent opened; (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            playerOpened |= opened.getComponent().getClassName().endsWith("PlayerActivity")
                    || opened.getBooleanExtra("open_player", false);
        }
        assertTrue("the notification opens the player", playerOpened);

        pressKey(KeyEvent.KEYCODE_MEDIA_STOP);
        // Stop is expected to take the service out of the foreground.
        waitUntil("stopped", () -> shadowOf(player).isForegroundStopped());
    }
}
