package com.lansano.app.android.huijiayi.ui.doctor;

import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.click;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.next;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.startApp;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.buy.DownloadRulesTest;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;

/**
 * J14 doctor profile, J15 share it, J16 course page, J17 play from it, J21 share a course, J22 comment,
 * J23 reply, J24 delete a reply: from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DoctorPagesTest {

    /**
     * Kept so that tests can make the next call to a backend path fail.
     */
    private static BackendServer server;

    private HomeActivity home;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void finishAll() {
        LoginFlow.finishAll();
    }

    /** The stored session outlives the test's application (PreferenceHelper keeps its store): log out. */
    @After
    public void forgetSession() {
        HuiJiaYiApplication app = (HuiJiaYiApplication) RuntimeEnvironment.getApplication();
        PreferenceHelper.putValue(app, "token", "");
        PreferenceHelper.putValue(app, "user_id", 0);
        PreferenceHelper.putValue(app, "is_login", false);
    }

    // ------------------------------------------------------------------------------------ steps

    /** Lets layout passes and posted work run (RecyclerView lays out on the next frame). */
    private static void settle() {
        // Advances the paused main looper by 50 ms so that delayed posts run as well as immediate
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Starts the app (with the session a past login as mobile left, unless null) and opens the doctor
     * list from "全部专家".
     */
    private DoctorListActivity openDoctorList(String mobile) {
        HuiJiaYiApplication app = (HuiJiaYiApplication) RuntimeEnvironment.getApplication();
        String token = "";
        int userId = 0;
        if (mobile != null) {
            try {
                JsonObject login = TestBackend.login(mobile);
                token = login.get("token").getAsString();
                userId = login.getAsJsonObject("user_info").get("userid").getAsInt();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // All three keys are always written, so that with a null mobile no session left by an
        // earlier test remains.
        PreferenceHelper.putValue(app, "token", token);
        PreferenceHelper.putValue(app, "user_id", userId);
        PreferenceHelper.putValue(app, "is_login", mobile != null);
        // The session is stored before the app starts, because startup reads it from there.
        home = startApp();
        // Lets the home screen lay out before its link is clicked.
        settle();
        click(home.findViewById(R.id.fragment_home_text_all_experts));
        return next(home, DoctorListActivity.class);
    }

    /** The doctor list row of that doctor → the profile page. */
    private DoctorDetailActivity openDoctor(String mobile, String doctorName) {
        DoctorListActivity list = openDoctorList(mobile);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.hjy_recycler_view);
        click(waitRow(rows, R.id.doctor_column_text_name, doctorName));
        DoctorDetailActivity doctor = next(list, DoctorDetailActivity.class);
        TextView name = (TextView) doctor.findViewById(R.id.doctor_detail_text_title);
        waitUntil("doctor profile", () -> doctorName.equals(name.getText().toString()));
        return doctor;
    }

    /** Profile → the lesson row with that subject → the course page (the player service bound as the system does). */
    private DoctorSaidDetailActivity openCourse(String mobile, String doctorName, String subject) {
        return openCourse(mobile, doctorName, subject, true);
    }

    /** The same, with the player service connecting at once (bound) or not at all. */
    private DoctorSaidDetailActivity openCourse(String mobile, String doctorName, String subject, boolean bound) {
        DoctorDetailActivity doctor = openDoctor(mobile, doctorName);
        RecyclerView rows = (RecyclerView) doctor.findViewById(R.id.hjy_recycler_view);
        View row = waitRow(rows, R.id.item_doctor_detail_text_title, subject);
        // Binding is prepared before the click, so the page's bindService finds the service at
        // once.
        if (bound) {
            bindPlayerService();
        }
        click(row);
        DoctorSaidDetailActivity course = next(doctor, DoctorSaidDetailActivity.class);
        // Empties the started-service queue so that later getNextStartedService checks see only
        // what this page starts.
        while (shadowOf(course).getNextStartedService() != null) {
            // services the app started on its way here (the home screen's player) are not this page's
        }
        waitUntil("course header", () -> course.findViewById(R.id.doctor_said_detail_text_subject) != null
                && subject.equals(((TextView) course.findViewById(R.id.doctor_said_detail_text_subject)).getText().toString()));
        return course;
    }

    /**
     * What the system does for bindService: create the player service and hand its binder over (a local
     * service connects at once, well before the page's network answer).
     */
    private static void bindPlayerService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerService.class);
        // The service is created here, because Robolectric never creates a bound service by
        // itself.
        PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class), service.onBind(intent));
        // Makes onServiceConnected run inside bindService itself rather than on a later looper
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /** Waits for a list row showing that text in the view with that id; returns the row. */
    private static View waitRow(RecyclerView list, int id, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        waitUntil("row " + text, () -> {
            // Settles on every try so that the previous scroll has laid out new rows before they
            // are searched.
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                View label = child.findViewById(id);
                if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                    found[0] = child;
                    return true;
                }
            }
            // Scrolls half a screen down; at the end it jumps back to the top, so the search keeps
            // cycling through the list until the wait ends.
            list.scrollBy(0, list.canScrollVertically(1) ? list.getHeight() / 2 : -100000);
            return false;
        });
        return found[0];
    }

    /** Scrolls to the end of the list so the load-more footer asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // The last position is the load-more footer; bringing it on screen triggers the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Waits until the page's spinner is off, i.e. its request has answered. */
    private static void waitLoaded(Activity page) {
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) page.findViewById(R.id.hjy_swipe_refresh);
        waitUntil("request to answer", () -> !spinner.isRefreshing());
    }

    private static Dialog shareSheet(Activity activity, String tag) {
        DialogFragment sheet = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("share sheet", sheet);
        return sheet.getDialog();
    }

    private static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_determine));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_content)).getText()
                .toString();
    }

    /** A signed call made outside the app (own session and device id, token from TestBackend.login), to seed data. */
    private static JsonObject signedPost(String token, String path, String form) throws IOException {
        // A device id of its own keeps this seed session apart from the app's.
        return TestBackend.signedPost(token, "seed-device", path, form);
    }

    // ------------------------------------------------------------------------------------ jobs

    /** J14: the own profile shows the edit/manage links and its lessons, and loads the next page. */
    @Test
    public void ownProfileShowsLessonsLoadMoreAndManageLink() throws Exception {
        String token = TestBackend.login("13800000003").get("token").getAsString();
        // The 10 seeded drafts and the doctor's own lessons must overflow the first page, so that
        // a second page brings the total to 11.
        for (int i = 1; i <= 10; i++) {
            JsonObject saved = signedPost(token, "course/courseStore", "course_id=&subject="
                    + TestBackend.encode("草稿医说" + i) + "&content=x&status=0&is_free=1&price=&has_file=0&file_url=&head_pic=");
            // The message carries the whole answer, so a refused seed shows why.
            assertEquals(saved.toString(), 0, saved.get("errorCode").getAsInt());
        }
        DoctorDetailActivity doctor = openDoctor("13800000003", "张伟");
        RecyclerView rows = (RecyclerView) doctor.findViewById(R.id.hjy_recycler_view);
        DoctorDetailAdapter adapter = (DoctorDetailAdapter) rows.getAdapter();
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.header_doctor_detail_text_manage_said).getVisibility());

        scrollToEnd(rows);
        waitUntil("second page", () -> adapter.getData().size() == 11);

        // Back to the top so that the header and its manage link are attached again before the
        // click.
        rows.scrollToPosition(0);
        settle();
        click(doctor.findViewById(R.id.header_doctor_detail_text_manage_said));
        assertEquals(DoctorSaidManageActivity.class.getName(),
                shadowOf(doctor).getNextStartedActivity().getComponent().getClassName());
    }

    /** J14: a next page of lessons that failed (a lost connection) is asked for again. */
    @Test
    public void profileAsksForAFailedPageAgain() throws Exception {
        String token = TestBackend.login("13800000005").get("token").getAsString();
        for (int i = 1; i <= 10; i++) {
            signedPost(token, "course/courseStore", "course_id=&subject=" + TestBackend.encode("重试医说" + i)
                    + "&content=x&status=0&is_free=1&price=&has_file=0&file_url=&head_pic=");
        }
        DoctorDetailActivity doctor = openDoctor("13800000005", "赵磊");
        RecyclerView rows = (RecyclerView) doctor.findViewById(R.id.hjy_recycler_view);
        DoctorDetailAdapter adapter = (DoctorDetailAdapter) rows.getAdapter();
        // Only the next request to this path fails, here as a lost connection.
        server.failNext("service/doctorLessonList", true);
        scrollToEnd(rows);
        // Reaching 11 proves the failed page was asked for again rather than loading stopping.
        waitUntil("second page", () -> adapter.getData().size() == 11);
    }

    /** J14: another doctor's profile lists only its published lessons and hides the manage link. */
    @Test
    public void otherProfileHidesManageLinkAndHiddenLessons() {
        DoctorDetailActivity doctor = openDoctor(null, "王建国");
        RecyclerView rows = (RecyclerView) doctor.findViewById(R.id.hjy_recycler_view);
        // Two published lessons; the hidden one must not be listed.
        assertEquals(2, ((DoctorDetailAdapter) rows.getAdapter()).getData().size());
        assertEquals(View.GONE, doctor.findViewById(R.id.header_doctor_detail_text_manage_said).getVisibility());
    }

    /** J08: unfollowing on a profile that opened followed shows the server's follower count. */
    @Test
    public void unfollowOnAProfileOpenedFollowedShowsTheServersCount() throws Exception {
        // Follows doctor 3 directly on the server so that the profile opens already followed.
        signedPost(TestBackend.login("13900000031").get("token").getAsString(), "user/doctorFollow", "doctor_id=3");
        DoctorDetailActivity doctor = openDoctor("13900000031", "张伟");
        TextView follow = (TextView) doctor.findViewById(R.id.header_doctor_detail_text_follow);
        assertEquals("已关注", follow.getText().toString());

        click(follow);
        waitUntil("unfollowed", () -> "加关注".equals(follow.getText().toString()));
        // Compared with the count freshly read from the server, not with a local decrement.
        assertEquals(TestBackend.post("service/doctorDetail", "doctor_id=3").getAsJsonObject("data")
                        .getAsJsonObject("doctor_info").get("fans_num").getAsString(),
                ((TextView) doctor.findViewById(R.id.header_doctor_detail_text_follow_count)).getText().toString());
    }

    /** J15: sharing a profile sends the stand-in's share config to the share service. */
    @Test
    public void shareProfile() {
        DoctorDetailActivity doctor = openDoctor(null, "王建国");
        click(doctor.findViewById(R.id.doctor_detail_text_share));
        Dialog sheet = shareSheet(doctor, "DoctorDetailActivity");
        // The target is chosen only after the page's request has answered.
        waitLoaded(doctor);
        click(sheet.findViewById(R.id.share_text_weibo));
        waitToast("分享成功");
    }

    /** J15: WeChat needs its app installed; without it only a hint shows. */
    @Test
    public void shareToWeChatWithoutWeChatOnlyHints() {
        DoctorDetailActivity doctor = openDoctor(null, "王建国");
        click(doctor.findViewById(R.id.doctor_detail_text_share));
        click(shareSheet(doctor, "DoctorDetailActivity").findViewById(R.id.share_text_wechat));
        // No WeChat app is installed in the test environment, so only the hint can show.
        waitToast("请先安装微信");
    }

    /** J16: a locked course shows the price bar; the statement phone opens the dialer after a confirm. */
    @Test
    public void lockedCoursePageShowsPriceAndDialsStatementPhone() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "冠心病的早期信号");
        TextView buy = (TextView) course.findViewById(R.id.doctor_side_detail_text_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("购买本期：9.90元", buy.getText().toString());

        TextView statement = (TextView) course.findViewById(R.id.doctor_said_detail_text_declare);
        ClickableSpan[] spans = ((Spanned) statement.getText()).getSpans(0, statement.getText().length(), ClickableSpan.class);
        // Calling the first clickable span directly stands in for a tap on the phone text.
        spans[0].onClick(statement);
        settle();
        assertTrue(dialogMessage().contains("400-000-0000"));
        confirmDialog();
        // ACTION_VIEW with a tel: URI opens the dialer without placing the call.
        Intent dial = shadowOf(course).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** J16: comments come with the page, the next page comes on scrolling to the end. */
    @Test
    public void coursePageLoadsMoreComments() throws Exception {
        String token = TestBackend.login("13900000002").get("token").getAsString();
        // 11 comments fill the first page and leave at least one for the second.
        for (int i = 1; i <= 11; i++) {
            JsonObject added = signedPost(token, "user/courseCommentAdd", "course_id=9&content="
                    + TestBackend.encode("留言" + i));
            assertEquals(added.toString(), 0, added.get("errorCode").getAsInt());
        }
        DoctorSaidDetailActivity course = openCourse(null, "赵磊", "腰椎间盘突出的保守治疗");
        assertEquals(View.GONE, course.findViewById(R.id.doctor_side_detail_text_buy).getVisibility());
        RecyclerView rows = (RecyclerView) course.findViewById(R.id.hjy_recycler_view);
        DoctorSaidDetailAdapter adapter = (DoctorSaidDetailAdapter) rows.getAdapter();
        waitUntil("first page", () -> adapter.getData().size() >= 10);
        scrollToEnd(rows);
        waitUntil("second page", () -> adapter.getData().size() == 11);
    }

    /** J16: a next page of comments that failed (a lost connection, then a server error) is asked for again. */
    @Test
    public void coursePageAsksForAFailedPageAgain() throws Exception {
        String token = TestBackend.login("13900000001").get("token").getAsString();
        // 21 comments: pages of 10 give 10, 20, then 21, so each failure below hits a different
        // page.
        for (int i = 1; i <= 21; i++) {
            signedPost(token, "user/courseCommentAdd", "course_id=6&content=" + TestBackend.encode("重试" + i));
        }
        DoctorSaidDetailActivity course = openCourse(null, "李敏", "血糖监测怎么做");
        RecyclerView rows = (RecyclerView) course.findViewById(R.id.hjy_recycler_view);
        DoctorSaidDetailAdapter adapter = (DoctorSaidDetailAdapter) rows.getAdapter();
        waitUntil("first page", () -> adapter.getData().size() == 10);
        server.failNext("service/courseCommentList", true);
        scrollToEnd(rows);
        waitUntil("second page", () -> adapter.getData().size() == 20);
        // This time the failure is a server error instead of a lost connection.
        server.failNext("service/courseCommentList", false);
        scrollToEnd(rows);
        waitUntil("third page", () -> adapter.getData().size() == 21);
    }

    /** J16: the page's answer may come before the player service connects; the header is bound all the same. */
    @Test
    public void coursePageShowsBeforeThePlayerConnects() {
        // Unbound: the player service never connects, yet the page must still bind its header.
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "冠心病的早期信号", false);
        assertEquals(View.VISIBLE, course.findViewById(R.id.doctor_side_detail_text_buy).getVisibility());
        assertTrue(((TextView) course.findViewById(R.id.doctor_said_detail_text_declare)).getText().toString()
                .contains("400-000-0000"));
    }

    /** J17: a locked course asks to buy before playing; paying needs a login first. */
    @Test
    public void lockedCourseAsksToBuyBeforePlaying() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "冠心病的早期信号");
        click(course.findViewById(R.id.doctor_said_detail_button_play));
        assertEquals("9.90元立即收听本篇医说", dialogMessage());
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
        // Refusing to pay must not start playback.
        assertNull(shadowOf(course).getNextStartedService());
    }

    /** J17: a free course plays through the player service. */
    @Test
    public void freeCoursePlays() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "高血压患者的日常饮食");
        click(course.findViewById(R.id.doctor_said_detail_button_play));
        Intent[] started = new Intent[1];
        // Assigning inside the condition keeps the intent that ended the wait.
        waitUntil("play request", () -> (started[0] = shadowOf(course).getNextStartedService()) != null);
        assertEquals(PlayerService.class.getName(), started[0].getComponent().getClassName());
        // The course id goes to the service as a string extra.
        assertEquals("1", started[0].getStringExtra("media_id"));
    }

    /** J17: played again after another course was played, the course is put back in the playlist. */
    @Test
    public void playingAgainAfterAnotherCoursePutsTheCourseInThePlaylist() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "高血压患者的日常饮食");
        for (int i = 0; i < 3; i++) {
            // Before the third press the stored playlist entry is rewritten to course 3.
            if (i == 2) {
                playlist("UPDATE playlist SET id = '3'"); // course 3 was played meanwhile
            }
            click(course.findViewById(R.id.doctor_said_detail_button_play));
            waitUntil("play request", () -> shadowOf(course).getNextStartedService() != null);
        }
        // Exactly one entry for course 1: it is put back once, not added again on every press.
        assertEquals(1, playlist("SELECT COUNT(*) FROM playlist WHERE id = '1'"));
    }

    /** Runs SQL on the app's database; returns the first column of a query's first row. */
    private static long playlist(String sql) {
        // Opens the database file directly each time and closes it in finally, so no handle is
        // left open between calls.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("huijiayi.db")
                .getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            if (sql.startsWith("SELECT")) {
                return DatabaseUtils.longForQuery(db, sql, null);
            }
            db.execSQL(sql);
            return 0;
        } finally {
            db.close();
        }
    }

    /** J18: another course's download starting and finishing leaves this course not downloaded: a tap downloads it. */
    @Test
    public void anotherCoursesDownloadDoesNotMarkThisCourseDownloaded() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "高血压患者的日常饮食");
        for (int status : new int[] {6, -3}) { // lesson 4's task (tagged "4"): started, then completed
            BaseDownloadTask other = DownloadRulesTest.task("4", status);
            // Both listener callbacks get a task tagged for another course; this page must ignore
            // them.
            course.downloadListener.onTaskProgress(other, 0, 0);
            course.downloadListener.onTaskChanged(other);
        }
        ImageView download = (ImageView) course.findViewById(R.id.doctor_said_detail_button_download);
        // The icon is still the plain download one, not the downloaded state.
        assertEquals(R.mipmap.ic_download, shadowOf(download.getDrawable()).getCreatedFromResId());
        click(download); // downloads: the progress shows (not "已下载" with a download row for a file not there)
        assertEquals(View.VISIBLE, course.findViewById(R.id.doctor_said_detail_text_progress).getVisibility());
    }

    /** J21: sharing a course sends the course link. */
    @Test
    public void shareCourse() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "高血压患者的日常饮食");
        click(course.findViewById(R.id.doctor_side_detail_text_share));
        Dialog sheet = shareSheet(course, "DoctorSaidDetailActivity");
        waitLoaded(course);
        click(sheet.findViewById(R.id.share_text_weibo));
        waitToast("分享成功");
    }

    /** J22: a comment on an unlocked course; empty and over-long texts are refused before sending. */
    @Test
    public void leaveComment() {
        DoctorSaidDetailActivity course = openCourse("13900000002", "李敏", "糖尿病饮食的五个误区");
        click(course.findViewById(R.id.doctor_said_detail_text_send_msg));
        SendLeaveMessageActivity send = next(course, SendLeaveMessageActivity.class);

        click(send.findViewById(R.id.send_leave_msg_text_submit));
        waitToast("请输入留言内容");
        // 501 characters, one past the 500 limit; the NUL characters of a new char array are each
        // replaced.
        type(send, R.id.send_leave_msg_edit, new String(new char[501]).replace('\0', '好'));
        click(send.findViewById(R.id.send_leave_msg_text_submit));
        waitToast("留言内容不能超过500字");

        type(send, R.id.send_leave_msg_edit, "饮食要注意什么？");
        click(send.findViewById(R.id.send_leave_msg_text_submit));
        // Success is reported in a dialog, not a toast, so the wait is on its text.
        waitUntil("remark", () -> ShadowDialog.getLatestDialog() != null && dialogMessage().startsWith("留言成功"));
        confirmDialog();
        assertTrue(send.isFinishing());
        // Read back from the server; the newest comment is expected first.
        JsonArray comments = commentsOf(4);
        assertEquals("饮食要注意什么？", comments.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** J22: a locked course offers to buy instead of opening the comment screen. */
    @Test
    public void lockedCourseOffersToBuyBeforeComment() {
        DoctorSaidDetailActivity course = openCourse(null, "王建国", "冠心病的早期信号");
        click(course.findViewById(R.id.doctor_said_detail_text_send_msg));
        assertEquals("留言功能将在购买后开启", dialogMessage());
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    /** J23: the course's doctor replies to a comment. */
    @Test
    public void replyToComment() throws Exception {
        DoctorSaidDetailActivity course = openCourse("13800000002", "李敏", "糖尿病饮食的五个误区");
        RecyclerView rows = (RecyclerView) course.findViewById(R.id.hjy_recycler_view);
        View row = waitRow(rows, R.id.item_doctor_said_text_content, "原来水果也可以适量吃。");
        click(row.findViewById(R.id.item_doctor_said_text_reply));
        SendLeaveMessageActivity send = next(course, SendLeaveMessageActivity.class);
        type(send, R.id.send_leave_msg_edit, "可以，注意总量。");
        click(send.findViewById(R.id.send_leave_msg_text_submit));
        waitToast("回复成功");
        assertTrue(send.isFinishing());
        assertEquals("可以，注意总量。", replyOf(4, "原来水果也可以适量吃。"));
    }

    /** J24: the course's doctor deletes the reply under a comment; a comment without one offers no delete. */
    @Test
    public void deleteReply() throws Exception {
        DoctorSaidDetailActivity course = openCourse("13800000001", "王建国", "高血压患者的日常饮食");
        RecyclerView rows = (RecyclerView) course.findViewById(R.id.hjy_recycler_view);
        View plain = waitRow(rows, R.id.item_doctor_said_text_content, "请问每天吃盐多少合适？");
        // INVISIBLE rather than GONE: the delete link keeps its space even with nothing to delete.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.item_doctor_said_text_delete).getVisibility());
        View row = waitRow(rows, R.id.item_doctor_said_text_content, "讲得很清楚，谢谢王医生！");
        click(row.findViewById(R.id.item_doctor_said_text_delete));
        waitToast("删除成功");
        assertNull(replyOf(1, "讲得很清楚，谢谢王医生！"));
    }

    // ------------------------------------------------------------------------------------ backend

    private static JsonArray commentsOf(int courseId) {
        try {
            // Reads only the first page of comments.
            return TestBackend.post("service/courseCommentList", "course_id=" + courseId + "&page=1")
                    .getAsJsonObject("data").getAsJsonArray("list");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String replyOf(int courseId, String comment) {
        for (JsonElement e : commentsOf(courseId)) {
            JsonObject c = e.getAsJsonObject();
            if (comment.equals(c.get("content").getAsString())) {
                JsonArray replies = c.getAsJsonArray("reply_list");
                // An empty reply list gives null; only the first reply is read.
                return replies.size() == 0 ? null : replies.get(0).getAsJsonObject().get("content").getAsString();
            }
        }
        // A missing comment fails here, so a null result always means a comment without a reply.
        throw new AssertionError("no comment " + comment);
    }
}
