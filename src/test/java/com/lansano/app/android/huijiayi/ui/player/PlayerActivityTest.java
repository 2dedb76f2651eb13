/*
 * Drives the player screen through the whole app against the test backend. openPlayer starts a
 * lesson from the home list, taps the player tab and builds PlayerActivity from the Intent that
 * tap produced. Each test then checks playback controls, the seek bar, the doctor link, closing,
 * or a pick from the playlist screen. openPlayer sets the four fields that the tests and pick
 * read, so every test calls it first. The backend starts once for the class, and finishAll runs
 * after each test.
 */
package com.lansano.app.android.huijiayi.ui.player;

import static com.lansano.app.android.huijiayi.PlayerFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.MediaSessionHost;
import com.lansano.app.android.huijiayi.PlayerFlow;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J11 the player screen, J12 picking from the playlist (and the pay dialog for a locked pick). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.ShadowController.class, PlayerFlow.PlatformMediaPlayer.class})
public class PlayerActivityTest {

    // Runs once before any test of the class, so all tests here share one backend and whatever
    // state it keeps between them.
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        // @After runs even when a test fails, so finishAll is reached after every test and not
        // only after passing ones.
        finishAll();
    }

    // Set by openPlayer; the tests read the playback state, the metadata and the media player's
    // position through it.
    private PlayerService player;
    private HomeActivity home;
    // The home lesson list as JSON. Its size is the total in the player title and the playlist row
    // count that pick waits for.
    private JsonArray lessons;
    // The lesson openPlayer started. pick expects its course_id in the playlist request, and the
    // free-pick test skips this exact object.
    private JsonObject playing;

    /** A free home lesson plays; the player tab opens the player screen. */
    private PlayerActivity openPlayer() throws Exception {
        player = setUpDevice();
        home = startApp();
        lessons = homeLessons();
        int free = firstLesson(lessons, 1);
        playing = lessons.get(free).getAsJsonObject();
        tapLesson(home, free);
        deliverStart();
        // Playback of this course_id is awaited before the tab is tapped, so the player screen
        // opens on a lesson that is already playing.
        waitPlaying(player, playing.get("course_id").getAsString());
        click(home.findViewById(R.id.tab_image_player));
        // The tab tap only yields an Intent; building the activity from that same Intent gives the
        // screen under test the extras the app sent.
        PlayerActivity screen = build(PlayerActivity.class, nextIntent(home, PlayerActivity.class));
        TextView subject = (TextView) screen.findViewById(R.id.player_text_subject);
        // Polled with waitUntil rather than asserted, because the subject need not be set yet when
        // build returns.
        waitUntil("player shows the lesson", () -> playing.get("subject").getAsString().equals(subject.getText().toString()));
        return screen;
    }

    private int tabIcon() {
        // Reads which drawable resource the player tab icon was created from, so the J13 checks
        // can tell the paused icon from the playing one.
        return shadowOf(((android.widget.ImageView) home.findViewById(R.id.tab_image_player)).getDrawable()).getCreatedFromResId();
    }

    private static String text(PlayerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlayerScreenControlsPlayback() throws Exception {
        PlayerActivity screen = openPlayer();
        // The index comes from the controller's metadata bundle. The expected title is the playing
        // string formatted with it and the lesson count, for example index 2 of 6 home lessons.
        int index = player.getMediaController().getMetadata().getBundle().getInt("index");
        assertEquals(screen.getString(R.string.playing, index, lessons.size()), text(screen, R.id.player_text_title));

        // The same button toggles: the first tap pauses and the second resumes. Each state is
        // awaited before the matching tab icon is checked.
        click(screen.findViewById(R.id.player_button));
        waitUntil("paused", () -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        waitUntil("J13 tab paused", () -> tabIcon() == R.mipmap.ic_tab_player_paused);
        click(screen.findViewById(R.id.player_button));
        waitUntil("playing", () -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        waitUntil("J13 tab playing", () -> tabIcon() == R.mipmap.ic_tab_player_playing);

        // Starting near 0 ms, forward must land near 15 000 and back near 0 again, so each button
        // moves 15 s. The 500 ms delta absorbs time played in between.
        click(screen.findViewById(R.id.player_button_forward));
        assertEquals(15_000, player.getMediaPlayer().getCurrentPosition(), 500);
        click(screen.findViewById(R.id.player_button_back));
        assertEquals(0, player.getMediaPlayer().getCurrentPosition(), 500);

        SeekBar bar = (SeekBar) screen.findViewById(R.id.player_seek_bar);
        // The bar counts whole seconds, so its max is the test duration in milliseconds divided by
        // 1000.
        assertEquals(DURATION_MS / 1000, bar.getMax());
        // The tracking callbacks wrap setProgress the way a drag would. Progress 20 must end as a
        // seek to 20 000 ms once pending work has run through idle.
        screen.onStartTrackingTouch(bar);
        bar.setProgress(20);
        screen.onStopTrackingTouch(bar);
        idle();
        assertEquals(20_000, player.getMediaPlayer().getCurrentPosition(), 500);

        click(screen.findViewById(R.id.player_text_doctor));
        Intent doctor = nextIntent(screen, DoctorDetailActivity.class);
        // Only checks that the doctor id appears somewhere in the extras' text, not under which
        // key.
        assertTrue(doctor.getExtras().toString().contains(playing.get("doctor_id").getAsString()));

        click(screen.findViewById(R.id.player_button_close));
        assertTrue(screen.isFinishing());
    }

    /** J12: the playlist screen lists the playlist; the picked lesson plays. */
    private void pick(PlayerActivity screen, String courseId) {
        click(screen.findViewById(R.id.player_button_list));
        Intent request = nextIntent(screen, PlayListActivity.class);
        // The playlist screen is told which lesson is playing through EXTRA_PLAYING_ID, and it
        // must be the one openPlayer started.
        assertEquals(playing.get("course_id").getAsString(), request.getStringExtra(PlayListActivity.EXTRA_PLAYING_ID));
        PlayListActivity list = build(PlayListActivity.class, request);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.hjy_recycler_view);
        // Waits for one adapter item per home lesson and for at least one row to be laid out
        // before searching.
        waitUntil("playlist rows", () -> rows.getAdapter().getItemCount() == lessons.size() && rows.getChildCount() > 0);
        int position = -1;
        PlayerListAdapter adapter = (PlayerListAdapter) rows.getAdapter();
        // Finds the adapter position by course_id, and a later match overwrites an earlier one.
        // With no match the position stays -1, no view holder ever exists for it, and the wait
        // below cannot succeed.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (courseId.equals(adapter.getData().get(i).mCourseId)) {
                position = i;
            }
        }
        // A separate effectively final copy is needed because the lambda below captures it, and
        // position is reassigned in the loop.
        int row = position;
        // Scrolls first, since a RecyclerView only has view holders for rows that are laid out.
        rows.scrollToPosition(row);
        waitUntil("row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
        click(rows.findViewHolderForAdapterPosition(row).itemView);
        assertTrue(list.isFinishing());
        assertEquals(PlayListActivity.RESULT_CODE_SELECT, shadowOf(list).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself. The result code
        // and Intent are handed to the player screen here, as onActivityResult would receive them.
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    @Test
    public void aLessonPickedFromThePlaylistPlays() throws Exception {
        PlayerActivity screen = openPlayer();
        // Looks for another free lesson with a file_url. The != check works by reference because
        // playing is the very object taken from lessons. If none exists, other stays null and pick
        // fails on courseId.equals.
        String other = null;
        for (int i = 0; i < lessons.size(); i++) {
            JsonObject lesson = lessons.get(i).getAsJsonObject();
            if (lesson.get("is_free").getAsInt() == 1 && !lesson.get("file_url").getAsString().isEmpty()
                    && lesson != playing) {
                other = lesson.get("course_id").getAsString();
            }
        }
        pick(screen, other);
        waitPlaying(player, other);
    }

    @Test
    public void aLockedLessonPickedFromThePlaylistAsksToPay() throws Exception {
        PlayerActivity screen = openPlayer();
        JsonObject paid = lessons.get(firstLesson(lessons, 0)).getAsJsonObject();
        pick(screen, paid.get("course_id").getAsString());
        // The pay dialog is found as the latest shown dialog. It is awaited until it is showing,
        // not merely created.
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.view_common_dialog_tv_content);
        // The message must contain this lesson's price followed by the fixed pay prompt, which
        // ties the dialog to the picked lesson.
        assertTrue(message.getText().toString(), message.getText().toString()
                .contains(paid.get("price").getAsString() + "元立即收听本篇医说"));
        // Picking a locked lesson must not start playback of it.
        assertFalse(player.getMediaPlayer().isPlaying());
        // The confirm button must lead to LoginActivity. nextIntent is called only for that check,
        // and its result is not used.
        click(dialog.findViewById(R.id.view_common_dialog_tv_determine));
        nextIntent(screen, LoginActivity.class);
    }
}
