/*
 * End-to-end Robolectric tests of the Buy tab's bought list, its downloads tab and the
 * batch-delete screen, run against a backend seeded once per class. Logins and purchases are made
 * over HTTP outside the app. The app is then started from its launcher and driven by clicks
 * through BuyFlow, which also waits on the main looper. Download progress is read from the app's
 * local download table, and a held network keeps a download in its first status long enough to
 * pause it. Each test starts on a ready device and ends with finishAll, so screens, services and
 * dialogs do not carry over.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.click;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.downloadColumn;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.downloadFile;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.nextIntent;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.row;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.ui.my.SettingsActivity;
import com.lansano.app.android.huijiayi.ui.my.SettingsActivityTest;
import com.lansano.app.android.huijiayi.ui.pay.PayFlow;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;

/** J26 bought courses, J18 downloading, J27 the downloads tab, J28 batch delete, J55 download state in the table. */
@RunWith(RobolectricTestRunner.class)
public class BuyTabsTest {

    /**
     * Download files are named from these titles (see downloadFile), and rows and files are
     * matched by them.
     */
    private static final String HEART = "冠心病的早期信号";       // lesson 2, paid 9.90
    private static final String INSULIN = "胰岛素使用入门";       // lesson 5, paid 19.90

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /**
     * Each test gets free storage, a freshly bound download service and no settings left by an
     * earlier test.
     */
    @Before
    public void device() {
        BuyFlow.deviceReady();
    }

    /**
     * Finishes every activity BuyFlow built and drops its service controllers and dialogs, so
     * nothing stays on screen for the next test.
     */
    @After
    public void finish() {
        BuyFlow.finishAll();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A new user who has bought lessons 2 then 5, logged in, on the Buy tab; returns its bought page. */
    private static BuyedFragment boughtTab(HomeActivity[] home, String mobile) throws Exception {
        // The login and both purchases happen before the app starts, so the app's first
        // bought-list request already sees two courses.
        JsonObject login = BuyFlow.rememberLogin(mobile);
        BuyFlow.buy(login, 2);
        BuyFlow.buy(login, 5);
        home[0] = BuyFlow.startApp();
        click(home[0].findViewById(R.id.tab_text_buy));
        BuyedFragment bought = BuyFlow.page(home[0], BuyedFragment.class);
        // The list fills asynchronously. The field and the adapter are null until the fragment has
        // made its view and received its first response.
        waitUntil("bought rows", () -> bought.mRecyclerView != null && bought.mRecyclerView.getAdapter() != null
                && ((BuyedAdapter) bought.mRecyclerView.getAdapter()).getData().size() == 2);
        // Adapter position 0 is the header, so a holder at position 2 means both data rows are
        // laid out and row(…, 1) can be found.
        waitUntil("rows shown", () -> bought.mRecyclerView.findViewHolderForAdapterPosition(2) != null);
        return bought;
    }

    /** Rows in the local download table. */
    private static int rows() {
        // COUNT(*) always yields one row. However, query returns null before the app has created
        // its database, and parseInt would then throw. Tests call this only after a download has
        // made the table.
        return Integer.parseInt(BuyFlow.query("SELECT COUNT(*) FROM download"));
    }

    private static BuyedAdapter adapter(BuyedFragment bought) {
        return (BuyedAdapter) bought.mRecyclerView.getAdapter();
    }

    /** Downloads bought row {@code position} (mobile data already allowed) while the link is slow, then lets it finish. */
    private static void download(BuyedFragment bought, int position, String courseId) throws Exception {
        // The held sockets keep the server's workers busy, so the download stalls at its
        // connection and status 1 can be seen. Closing the handle frees the workers, and the
        // download runs on to status 3.
        try (Closeable slow = BuyFlow.slowNetwork()) {
            click(row(bought.mRecyclerView, position).findViewById(R.id.item_buyed_button_download));
            waitUntil("download row", () -> "1".equals(downloadColumn(courseId, "status")));
        }
        waitUntil("download done", () -> "3".equals(downloadColumn(courseId, "status")));
    }

    @Test
    public void boughtTabListsOpensAndPlaysAll() throws Exception {
        // A one-slot array lets boughtTab hand back the home screen along with the fragment.
        HomeActivity[] home = new HomeActivity[1];
        BuyedFragment bought = boughtTab(home, "13900000311");
        // The header counts the bought courses. Rows run newest purchase first, so course 5,
        // bought second, is row 0 and course 2 is row 1.
        assertEquals("共2期", text(bought.getView(), R.id.header_buyed_text));
        assertEquals(INSULIN, text(row(bought.mRecyclerView, 0), R.id.item_buyed_text_title));
        assertEquals(HEART, text(row(bought.mRecyclerView, 1), R.id.item_buyed_text_title));

        // Tapping the row itself, not a button, opens the course page with the course id and the
        // source list as extras.
        click(row(bought.mRecyclerView, 1));
        Intent open = nextIntent(home[0], DoctorSaidDetailActivity.class);
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("buyed", open.getStringExtra("from"));

        // Play on row 0 marks course 5 as playing and puts both bought courses in the local
        // playlist with is_buy = 1, so the COUNT must reach 2.
        click(row(bought.mRecyclerView, 0).findViewById(R.id.item_buyed_button_play));
        assertEquals("5", adapter(bought).getPlayingId());
        waitUntil("playlist of the bought courses", () -> "2".equals(BuyFlow.query(
                "SELECT COUNT(*) FROM playlist WHERE is_buy = 1 AND id IN ('2', '5')")));

        // A second tap on the same play button stops playback, leaving the playing id empty rather
        // than null.
        click(row(bought.mRecyclerView, 0).findViewById(R.id.item_buyed_button_play));
        assertEquals("", adapter(bought).getPlayingId());
    }

    /** Logs in from the Buy tab, as a user who is logged out does; returns the bought page then on screen. */
    private static BuyedFragment loginFromBuyTab(HomeActivity home, String mobile) {
        // While logged out, the Buy tab starts LoginActivity instead of showing the list. The test
        // builds that activity from the started intent, as the system would.
        click(home.findViewById(R.id.tab_text_buy));
        LoginFlow.loginWithPhone(BuyFlow.build(LoginActivity.class, nextIntent(home, LoginActivity.class)), TestBackend.server(), mobile);
        BuyedFragment[] shown = new BuyedFragment[1];
        // The home screen may hold more than one BuyedFragment across logins. Only a fragment
        // whose view is attached to the window is the page on screen, and the loop keeps the last
        // such one.
        waitUntil("bought page on screen", () -> {
            for (android.app.Fragment page : home.getFragmentManager().getFragments()) {
                if (page instanceof BuyedFragment && page.getView() != null && page.getView().isAttachedToWindow()) {
                    shown[0] = (BuyedFragment) page;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** J26: after a logout, the next user's login from the Buy tab makes its pages anew, with that user's list. */
    @Test
    public void boughtPageIsMadeAnewForTheNextUser() throws Exception {
        // This purchase skips rememberLogin, so the app starts logged out and the login has to go
        // through the Buy tab.
        BuyFlow.buy(TestBackend.login("13900000325"), 2);
        HomeActivity home = BuyFlow.startApp();
        BuyedFragment first = loginFromBuyTab(home, "13900000325");
        waitUntil("A's bought course", () -> first.mRecyclerView.getAdapter() != null && adapter(first).getData().size() == 1);

        click(home.findViewById(R.id.tab_text_my));
        click(home.findViewById(R.id.my_text_settings));
        SettingsActivity settings = BuyFlow.build(SettingsActivity.class, nextIntent(home, SettingsActivity.class));
        // The logout finishes the settings screen. Waiting on isFinishing makes sure the logout is
        // done before the second login.
        SettingsActivityTest.logOut(settings);
        waitUntil("logout", settings::isFinishing);

        BuyedFragment second = loginFromBuyTab(home, "13900000326");
        // The second user bought nothing, so the page shows its empty view and an adapter with no
        // rows, not the first user's course.
        waitUntil("B's empty list", () -> second.getView().findViewById(R.id.view_empty_text) != null);
        assertTrue(second.getView().isShown());
        assertEquals(0, adapter(second).getData().size());
    }

    /** A user who has bought twelve new courses, on the Buy tab with the first page of ten shown. */
    private static BuyedFragment twelveBought(String mobile, String subject) throws Exception {
        // A doctor account creates twelve new priced courses through course/courseStore, and the
        // user buys each one at once. The first load shows only ten of them.
        JsonObject doctor = TestBackend.login("13800000004");
        JsonObject login = BuyFlow.rememberLogin(mobile);
        for (int i = 1; i <= 12; i++) {
            BuyFlow.buy(login, TestBackend.signedPost(doctor.get("token").getAsString(), BuyFlow.DEVICE, "course/courseStore", "subject=" + TestBackend.encode(subject + i)
                    + "&content=x&status=1&is_free=0&price=1&has_file=0").getAsJsonObject("data").get("course_id").getAsInt());
        }
        HomeActivity home = BuyFlow.startApp();
        click(home.findViewById(R.id.tab_text_buy));
        BuyedFragment bought = BuyFlow.page(home, BuyedFragment.class);
        waitUntil("first page", () -> bought.mRecyclerView != null && bought.mRecyclerView.getAdapter() != null
                && adapter(bought).getData().size() == 10);
        return bought;
    }

    @Test
    public void boughtListLoadsTheNextPageOnScroll() throws Exception {
        BuyedFragment bought = twelveBought("13900000316", "已购分页");
        assertEquals("共12期", text(bought.getView(), R.id.header_buyed_text));
        // Scrolling to the last item is what requests the next page, and the two remaining courses
        // bring the data to 12.
        bought.mRecyclerView.scrollToPosition(adapter(bought).getItemCount() - 1);
        waitUntil("second page", () -> adapter(bought).getData().size() == 12);
    }

    /** A next page lost on the network is asked for again, the same page. */
    @Test
    public void aFailedNextPageOfTheBoughtListIsAskedForAgain() throws Exception {
        BuyedFragment bought = twelveBought("13900000342", "已购重试");
        // The next bought-list request is made to fail. The same page must be requested again and
        // arrive, and the adapter must not be left loading.
        TestBackend.server().failNext("user/userCourseList", true);
        bought.mRecyclerView.scrollToPosition(adapter(bought).getItemCount() - 1);
        waitUntil("second page", () -> adapter(bought).getData().size() == 12);
        assertFalse(adapter(bought).isLoading());
    }

    @Test
    public void downloadFromTheBoughtListAsksForMobileDataPausesAndResumes() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        BuyedFragment bought = boughtTab(home, "13900000312");
        // allow_mobile is not set in this test, so the first download tap asks whether mobile data
        // may be used. Confirming stores allow_mobile = true before the download starts.
        try (Closeable slow = BuyFlow.slowNetwork()) {
            click(row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_button_download));
            Dialog prompt = BuyFlow.dialog();
            assertEquals("当前无WiFi, 是否允许用流量下载？", text(prompt.getWindow().getDecorView(), R.id.view_common_dialog_tv_content));
            click(prompt.findViewById(R.id.view_common_dialog_tv_determine));
            assertTrue((Boolean) PreferenceHelper.getValue(RuntimeEnvironment.getApplication(), "allow_mobile", false));
            waitUntil("download row", () -> "1".equals(downloadColumn("2", "status")));
            // The download row is tagged with the logged-in user's id, which a later test relies
            // on to tell users on one device apart.
            assertEquals(String.valueOf(BuyFlow.userId()), downloadColumn("2", "user_id"));
            waitUntil("progress shown", () -> row(bought.mRecyclerView, 1)
                    .findViewById(R.id.item_buyed_text_progress).getVisibility() == View.VISIBLE);

            // While the link is held, tapping the progress text pauses the download. The status
            // becomes 2 and the download button shows again.
            click(row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_text_progress));
            waitUntil("paused", () -> "2".equals(downloadColumn("2", "status")));
            assertEquals(View.VISIBLE, row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_button_download).getVisibility());
        }
        // Half a second passes after the link is freed, and the paused course still has no file;
        // only resuming produces it.
        BuyFlow.sleep(500);
        assertFalse(downloadFile(HEART).exists());

        click(row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_button_download));
        waitUntil("download done", () -> "3".equals(downloadColumn("2", "status")));
        assertEquals("100", downloadColumn("2", "progress"));
        // The file may still be growing after status 3, so its length is waited for. The test
        // expects over 90 000 bytes.
        waitUntil("file", () -> downloadFile(HEART).length() > 90_000);
    }

    @Test
    public void downloadsTabPlaysOpensPausesAndDeletes() throws Exception {
        // Mobile data is allowed up front, so no prompt dialog interrupts the download steps.
        PreferenceHelper.putValue(RuntimeEnvironment.getApplication(), "allow_mobile", true);
        HomeActivity[] home = new HomeActivity[1];
        BuyedFragment bought = boughtTab(home, "13900000313");
        download(bought, 1, "2");
        int rows = rows();
        assertEquals(1, rows);

        click(home[0].findViewById(R.id.buy_text_downloaded));
        DownloadFragment downloads = BuyFlow.page(home[0], DownloadFragment.class);
        waitUntil("downloads", () -> downloads.mRecyclerView != null && downloads.mRecyclerView.getAdapter() != null
                && ((DownloadAdapter) downloads.mRecyclerView.getAdapter()).getData().size() == rows);
        // Position 1 is the first data row after the header.
        waitUntil("row", () -> downloads.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("共" + rows + "条", text(downloads.getView(), R.id.header_download_text));
        View done = row(downloads.mRecyclerView, 0);
        assertEquals(HEART, text(done, R.id.item_download_text_title));
        // A finished download shows no status text.
        assertFalse(done.findViewById(R.id.item_download_text_status).getVisibility() == View.VISIBLE);

        click(done.findViewById(R.id.item_download_button_play));
        // Playing from the downloads tab puts course 2 in the playlist as both free and bought, so
        // the count equals the one row.
        waitUntil("playlist of the downloads", () -> String.valueOf(rows).equals(BuyFlow.query(
                "SELECT COUNT(*) FROM playlist WHERE id = '2' AND is_free = 1 AND is_buy = 1")));

        click(done);
        assertEquals("2", nextIntent(home[0], DoctorSaidDetailActivity.class).getStringExtra("id"));

        // a second download, paused and resumed from the downloads tab
        try (Closeable slow = BuyFlow.slowNetwork()) {
            // A second download, of course 5 from bought row 0, is held at its connection.
            // onRefresh then reloads the downloads tab, so the new row appears at data position
            // rows, after the finished one.
            click(row(bought.mRecyclerView, 0).findViewById(R.id.item_buyed_button_download));
            waitUntil("second row", () -> "1".equals(downloadColumn("5", "status")));
            downloads.onRefresh();
            waitUntil("two rows", () -> ((DownloadAdapter) downloads.mRecyclerView.getAdapter()).getData().size() == rows()
                    && downloads.mRecyclerView.findViewHolderForAdapterPosition(rows()) != null);
            // Tapping an unfinished row in the downloads tab pauses it (status 2), and its status
            // text switches to the resume prompt.
            click(row(downloads.mRecyclerView, rows));
            waitUntil("paused", () -> "2".equals(downloadColumn("5", "status")));
            waitUntil("paused text", () -> "待下载 (点击继续下载)".equals(
                    text(row(downloads.mRecyclerView, rows), R.id.item_download_text_status)));
        }
        BuyFlow.sleep(500);
        // With the link now free, a second tap on the paused row resumes it, and it runs to status
        // 3.
        click(row(downloads.mRecyclerView, rows));
        waitUntil("resumed and done", () -> "3".equals(downloadColumn("5", "status")));

        click(row(downloads.mRecyclerView, 0).findViewById(R.id.item_download_button_delete));
        Dialog confirm = BuyFlow.dialog();
        assertEquals("确定删除？", text(confirm.getWindow().getDecorView(), R.id.view_common_dialog_tv_content));
        // The shown count is read before confirming, so the header can be checked to drop by
        // exactly one.
        int shown = ((DownloadAdapter) downloads.mRecyclerView.getAdapter()).getData().size();
        click(confirm.findViewById(R.id.view_common_dialog_tv_determine));
        assertNull(downloadColumn("2", "status"));
        assertFalse(downloadFile(HEART).exists());
        assertEquals("共" + (shown - 1) + "条", text(downloads.getView(), R.id.header_download_text));
        // The bought tab's status map entry for the deleted course goes back to 0.
        waitUntil("bought row back to not downloaded", () -> Integer.valueOf(0).equals(adapter(bought).getCourseStatusMap().get("2")));
    }

    @Test
    public void batchDeleteOfTappedRowsWithTheSizeTotal() throws Exception {
        PreferenceHelper.putValue(RuntimeEnvironment.getApplication(), "allow_mobile", true);
        HomeActivity[] home = new HomeActivity[1];
        BuyedFragment bought = boughtTab(home, "13900000314");
        download(bought, 0, "5");
        download(bought, 1, "2");
        int rows = rows();
        assertEquals(2, rows);
        float total = 0;
        for (int i = 0; i < rows; i++) {
            // Sizes are stored as text with an M suffix; for example, 1.5M becomes 1.5. Their
            // float sum is what the manage screen should show.
            total += Float.parseFloat(BuyFlow.query("SELECT size FROM download LIMIT 1 OFFSET " + i).replace("M", ""));
        }

        click(home[0].findViewById(R.id.buy_text_downloaded));
        DownloadFragment downloads = BuyFlow.page(home[0], DownloadFragment.class);
        waitUntil("header", () -> downloads.getView().findViewById(R.id.header_download_text_manage) != null);
        click(downloads.getView().findViewById(R.id.header_download_text_manage));
        // The manage screen is started for a result. Its intent is taken from the shadow, and the
        // activity is built by hand as the system would start it.
        Intent manageIntent = shadowOf(home[0]).getNextStartedActivityForResult().intent;
        DownloadManageActivity manage = BuyFlow.build(DownloadManageActivity.class, manageIntent);
        waitUntil("manage rows", () -> manage.mRecyclerView.findViewHolderForAdapterPosition(rows) != null);

        // The select-all box comes from the header holder at position 0 and is found before any
        // row is ticked.
        CheckBox all = BuyFlow.headerCheckBox(manage.mRecyclerView);
        for (int i = 0; i < rows; i++) {
            click(row(manage.mRecyclerView, i).findViewById(R.id.item_download_manage_check_box));
        }
        // The expected text uses the same format resource with the row count and the float total,
        // so the rounding matches. The failure message shows both texts.
        String expected = manage.getString(R.string.select_count_size, rows, total);
        BuyFlow.waitUntil(() -> "size total " + expected + ", shown " + manage.mTextSize.getText(),
                () -> expected.equals(manage.mTextSize.getText().toString()));
        for (int i = 0; i < rows; i++) {
            assertTrue("row " + i + " ticked", ((CheckBox) row(manage.mRecyclerView, i)
                    .findViewById(R.id.item_download_manage_check_box)).isChecked());
        }
        // Once every row is ticked one by one, the select-all box shows the cancel string.
        assertEquals(manage.getString(R.string.cancel), all.getText().toString());

        click(manage.findViewById(R.id.download_manage_text_delete));
        click(BuyFlow.dialog().findViewById(R.id.view_common_dialog_tv_determine));
        assertNull(downloadColumn("2", "status"));
        assertNull(downloadColumn("5", "status"));
        assertFalse(downloadFile(HEART).exists());
        assertFalse(downloadFile(INSULIN).exists());

        // Back sets RESULT_CHANGED, and receiveResult delivers it to the home screen as the system
        // would. The downloads tab is then expected to show its empty view.
        manage.onBackPressed();
        assertEquals(DownloadManageActivity.RESULT_CHANGED, shadowOf(manage).getResultCode());
        shadowOf(home[0]).receiveResult(manageIntent, shadowOf(manage).getResultCode(), null);
        waitUntil("downloads tab emptied", () -> downloads.getView().findViewById(R.id.view_empty_text) != null);
    }

    /** J18: a course that another user downloaded on this device stays locked for a user who has not bought it. */
    @Test
    public void aCourseDownloadedByAnotherUserAsksThisOneToBuy() throws Exception {
        PreferenceHelper.putValue(RuntimeEnvironment.getApplication(), "allow_mobile", true);
        HomeActivity[] home = new HomeActivity[1];
        // User A downloads course 2, and every screen is finished before user B's login is left on
        // the device.
        download(boughtTab(home, "13900000318"), 1, "2");
        BuyFlow.finishAll();

        BuyFlow.rememberLogin("13900000319");
        // The application's in-memory token is emptied, as a new process would start, so only B's
        // stored login remains.
        com.lansano.app.android.huijiayi.HuiJiaYiApplication.getInstance().token = ""; // a new process
        DoctorSaidDetailActivity course = PayFlow.openCourse(BuyFlow.startApp(), "王建国", HEART);
        try {
            // The page is locked for B: the buy text is shown, and the download button asks B to
            // buy at the course's price instead of downloading.
            waitUntil("locked page", () -> course.findViewById(R.id.doctor_side_detail_text_buy).getVisibility() == View.VISIBLE);
            click(course.findViewById(R.id.doctor_said_detail_button_download));
            assertEquals("9.90元立即下载本篇医说", text(BuyFlow.dialog().getWindow().getDecorView(), R.id.view_common_dialog_tv_content));
            // No download row exists for B's user id.
            assertEquals("0", BuyFlow.query("SELECT COUNT(*) FROM download WHERE user_id = ?", String.valueOf(BuyFlow.userId())));
        } finally {
            // PayFlow's screens are finished even if an assertion fails.
            PayFlow.finishAll();
        }
    }

    @Test
    public void downloadStateIsKeptInTheLocalTableAcrossScreens() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        BuyedFragment bought = boughtTab(home, "13900000315");
        // allow_mobile is set after the list is shown but before the tap, so the download starts
        // without the prompt.
        PreferenceHelper.putValue(RuntimeEnvironment.getApplication(), "allow_mobile", true);
        try (Closeable slow = BuyFlow.slowNetwork()) {
            click(row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_button_download));
            waitUntil("download row", () -> "1".equals(downloadColumn("2", "status")));
            click(row(bought.mRecyclerView, 1).findViewById(R.id.item_buyed_text_progress));
            waitUntil("paused", () -> "2".equals(downloadColumn("2", "status")));
        }
        // The pause is given time to settle before every screen is finished, which stands for
        // closing the app.
        BuyFlow.sleep(500);
        BuyFlow.finishAll();

        // the app again: the downloads tab shows the paused course from the table, and resumes it
        home[0] = BuyFlow.startApp();
        click(home[0].findViewById(R.id.tab_text_buy));
        click(home[0].findViewById(R.id.buy_text_downloaded));
        DownloadFragment downloads = BuyFlow.page(home[0], DownloadFragment.class);
        waitUntil("paused row", () -> downloads.mRecyclerView != null
                && downloads.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        // The paused row's status text comes from the table as it was left, and tapping the row
        // resumes the download.
        assertEquals("待下载 (点击继续下载)", text(row(downloads.mRecyclerView, 0), R.id.item_download_text_status));
        click(row(downloads.mRecyclerView, 0));
        waitUntil("done", () -> "3".equals(downloadColumn("2", "status")));
        // Refreshing reloads the rows, so the finished state hides the status text.
        downloads.onRefresh();
        waitUntil("done row", () -> row(downloads.mRecyclerView, 0).findViewById(R.id.item_download_text_status)
                .getVisibility() != View.VISIBLE);

        click(home[0].findViewById(R.id.buy_text_buyed));
        BuyedFragment again = BuyFlow.page(home[0], BuyedFragment.class);
        // After a refresh, the bought tab's status map reads status 3 for course 2 from the same
        // table.
        again.onRefresh();
        waitUntil("bought rows", () -> again.mRecyclerView.getAdapter() != null
                && Integer.valueOf(3).equals(adapter(again).getCourseStatusMap().get("2")));
    }
}
