/*
 * Robolectric tests that drive the buy and download screens from a real app start against a
 * backend launched once for the class. Each test stores a login through BuyFlow, starts
 * HomeActivity, then either clicks through the screens or posts code-24 bus events via
 * recordDownload. It then waits on the app's download table, adapter data or on-screen text before
 * asserting. The task helper builds a fake BaseDownloadTask that tests feed straight into a
 * screen's download listener; DoctorPagesTest reuses it as well.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.click;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.downloadColumn;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.row;
import static com.lansano.app.android.huijiayi.ui.buy.BuyFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.event.bus.MessageBus;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the download jobs rest on: the mobile-data refusal, whose downloads a user sees, select-all. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    /**
     * Runs once per class, so every test in the class shares one backend and whatever data earlier
     * tests left in it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void device() {
        BuyFlow.deviceReady();
    }

    @After
    public void finish() {
        BuyFlow.finishAll();
    }

    /** What the course page posts when a download starts (pending and started may both report it): HomeActivity records one row. */
    private static void recordDownload(String id, int isFree, String subject, String size) {
        DoctorSaid said = new DoctorSaid();
        said.mCourseId = id;
        said.mDoctorId = "1";
        said.mIsFree = isFree;
        said.mSubject = subject;
        said.mFace = "";
        said.mFileUrl = "";
        said.mFileSize = size;
        // The same event is posted twice, as a course page may report one download both when
        // pending and when started. Callers rely on this still giving one row: two courses
        // recorded this way leave COUNT(*) at 2.
        MessageBus.get().post(new RxBusData.Builder().code(24).object(said).build());
        MessageBus.get().post(new RxBusData.Builder().code(24).object(said).build());
        // A non-null status column is the sign that the row was written, so callers can read the
        // table right after this returns.
        waitUntil("row " + id, () -> downloadColumn(id, "status") != null);
    }

    private static DownloadFragment downloadsTab(HomeActivity home) {
        click(home.findViewById(R.id.tab_text_buy));
        click(home.findViewById(R.id.buy_text_downloaded));
        DownloadFragment downloads = BuyFlow.page(home, DownloadFragment.class);
        // Later assertions read header_download_text, so the wait covers that header as well as
        // the adapter.
        waitUntil("downloads", () -> downloads.mRecyclerView != null && downloads.mRecyclerView.getAdapter() != null
                && downloads.getView().findViewById(R.id.header_download_text) != null);
        return downloads;
    }

    @Test
    public void refusingMobileDataLeavesTheCourseWaiting() throws Exception {
        JsonObject login = BuyFlow.rememberLogin("13900000321");
        BuyFlow.buy(login, 2);
        HomeActivity home = BuyFlow.startApp();
        click(home.findViewById(R.id.tab_text_buy));
        BuyedFragment bought = BuyFlow.page(home, BuyedFragment.class);
        waitUntil("row", () -> bought.mRecyclerView != null && bought.mRecyclerView.findViewHolderForAdapterPosition(1) != null);

        // Tapping download on the first bought row opens the mobile-data prompt, and cancelling it
        // is the refusal under test.
        click(row(bought.mRecyclerView, 0).findViewById(R.id.item_buyed_button_download));
        click(BuyFlow.dialog().findViewById(R.id.view_common_dialog_tv_cancel));
        // The status map entry for course "2" turning to 2 is what this test treats as waiting.
        // Nothing else in the test marks when the refusal has been handled.
        waitUntil("waiting", () -> Integer.valueOf(2).equals(((BuyedAdapter) bought.mRecyclerView.getAdapter())
                .getCourseStatusMap().get("2")));
        assertEquals(View.VISIBLE, row(bought.mRecyclerView, 0).findViewById(R.id.item_buyed_button_download).getVisibility());
        assertEquals(false, PreferenceHelper.getValue(RuntimeEnvironment.getApplication(), "allow_mobile", false));
        // The pause gives any late write a chance to happen, so the null row and the missing file
        // below prove nothing was started.
        BuyFlow.sleep(300);
        assertNull(downloadColumn("2", "status"));
        assertFalse(BuyFlow.downloadFile("冠心病的早期信号").exists());
    }

    @Test
    public void aUserSeesFreeDownloadsAndOwnPaidOnesOnly() throws Exception {
        BuyFlow.rememberLogin("13900000322");
        HomeActivity home = BuyFlow.startApp();
        recordDownload("1", 1, "高血压患者的日常饮食", "0.09M");
        recordDownload("2", 0, "冠心病的早期信号", "0.12M");
        // A free course (isFree 1) is stored with user_id "0", a paid one with the logged-in
        // user's id; this is what lets a later user see only the free row.
        assertEquals("0", downloadColumn("1", "user_id"));
        assertEquals(String.valueOf(BuyFlow.userId()), downloadColumn("2", "user_id"));
        BuyFlow.sleep(300);
        BuyFlow.idle();
        assertEquals("2", BuyFlow.query("SELECT COUNT(*) FROM download"));
        BuyFlow.finishAll();
        ((HuiJiaYiApplication) RuntimeEnvironment.getApplication()).token = ""; // a new process: no login loaded yet

        // A second user logs in, so of the two stored rows only the free course 1 should be
        // listed, giving one row and the header "共1条".
        BuyFlow.rememberLogin("13900000323");
        DownloadFragment downloads = downloadsTab(BuyFlow.startApp());
        waitUntil("one row", () -> downloads.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(1, ((DownloadAdapter) downloads.mRecyclerView.getAdapter()).getData().size());
        assertEquals("高血压患者的日常饮食", ((TextView) row(downloads.mRecyclerView, 0)
                .findViewById(R.id.item_download_text_title)).getText().toString());
        assertEquals("共1条", ((TextView) downloads.getView().findViewById(R.id.header_download_text)).getText().toString());
    }

    /** A download task of the given course in the given state, as DownloadManager passes it on. */
    public static com.liulishuo.filedownloader.BaseDownloadTask task(String id, int status) {
        // Only getTag (the course id) and getStatus (the status cast to byte) are answered; every
        // other method returns null, so a listener receiving this task may rely on these two
        // alone.
        return (com.liulishuo.filedownloader.BaseDownloadTask) java.lang.reflect.Proxy.newProxyInstance(
                DownloadRulesTest.class.getClassLoader(), new Class<?>[] {com.liulishuo.filedownloader.BaseDownloadTask.class},
                (proxy, method, args) -> "getTag".equals(method.getName()) ? id
                        : "getStatus".equals(method.getName()) ? (byte) status : null);
    }

    /** Progress of a download reaches its row after a pull to refresh, and a row asked for by several events comes once. */
    @Test
    public void progressReachesTheRowShownOnce() throws Exception {
        BuyFlow.rememberLogin("13900000343");
        HomeActivity home = BuyFlow.startApp();
        recordDownload("1", 1, "高血压患者的日常饮食", "0.25M");
        DownloadFragment downloads = downloadsTab(home);
        DownloadAdapter adapter = (DownloadAdapter) downloads.mRecyclerView.getAdapter();
        waitUntil("row", () -> adapter.getData().size() == 1);
        // The row object is kept so the wait below can tell when a refresh has replaced it with a
        // new instance.
        com.lansano.app.android.huijiayi.model.Download shown = adapter.getData().get(0);
        downloads.downloadListener.onTaskProgress(task("1", 3), 10, 100);
        downloads.onRefresh();
        waitUntil("refreshed", () -> adapter.getData().size() == 1 && adapter.getData().get(0) != shown);
        // Progress sent after the refresh must land on the new row object, which is why 50 is read
        // from the current data.
        downloads.downloadListener.onTaskProgress(task("1", 3), 50, 100);
        assertEquals(50, adapter.getData().get(0).mProgress);

        recordDownload("4", 1, "糖尿病饮食的五个误区", "0.50M");
        // Three progress events for course 4 arrive before any refresh; the count of 2 below shows
        // they added no duplicate row.
        for (int i = 1; i <= 3; i++) {
            downloads.downloadListener.onTaskProgress(task("4", 3), i, 100);
        }
        waitUntil("new row", () -> adapter.getData().size() >= 2);
        BuyFlow.sleep(300);
        BuyFlow.idle();
        assertEquals(2, adapter.getData().size());
    }

    /** The manage screen: sizes in other units add up in megabytes, a page loaded after select-all stays, and the next page starts after the rows shown. */
    @Test
    public void manageScreenPagesSelectsAndDeletesWhatItShows() throws Exception {
        BuyFlow.rememberLogin("13900000344");
        HomeActivity home = BuyFlow.startApp();
        // 46 rows are recorded: course 1 at 512KB, and courses 2 to 46 at 1.00M each.
        recordDownload("1", 1, "千字节", "512KB");
        for (int i = 2; i <= 46; i++) {
            recordDownload(String.valueOf(i), 1, "第" + i + "课", "1.00M");
        }
        DownloadFragment downloads = downloadsTab(home);
        click(downloads.getView().findViewById(R.id.header_download_text_manage));
        DownloadManageActivity manage = BuyFlow.build(DownloadManageActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        DownloadManageAdapter adapter = (DownloadManageAdapter) manage.mRecyclerView.getAdapter();
        waitUntil("first page", () -> adapter.getData().size() == 20 && manage.mRecyclerView.findViewHolderForAdapterPosition(1) != null);

        click(row(manage.mRecyclerView, 0).findViewById(R.id.item_download_manage_check_box));
        // 512KB counts as 0.5 megabytes, so one selected row shows a count of 1 and a size of 0.5.
        assertEquals(manage.getString(R.string.select_count_size, 1, 0.5f), manage.mTextSize.getText().toString());
        click(BuyFlow.headerCheckBox(manage.mRecyclerView));
        // Select-all covers the 20 rows on the first page: 0.5 + 19 × 1.00 = 19.5.
        waitUntil("all", () -> manage.getString(R.string.select_count_size, 20, 19.5f).equals(manage.mTextSize.getText().toString()));

        // The second page is loaded only after select-all, so its rows must stay unselected and
        // survive the delete.
        manage.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("second page", () -> adapter.getData().size() >= 40);
        click(manage.findViewById(R.id.download_manage_text_delete));
        click(BuyFlow.dialog().findViewById(R.id.view_common_dialog_tv_determine));
        // With the 20 selected rows deleted, the list now starts at "21", and the table no longer
        // holds course 20.
        assertEquals("21", adapter.getData().get(0).mId);
        assertNull(downloadColumn("20", "status"));

        manage.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // The next page must start after the rows shown: 46 − 20 deleted = 26 rows, courses 21 to
        // 46.
        waitUntil("the rest", () -> adapter.getData().size() == 26);
    }

    @Test
    public void uncheckingSelectAllClearsTheSelectionAndNothingIsDeleted() throws Exception {
        BuyFlow.rememberLogin("13900000324");
        HomeActivity home = BuyFlow.startApp();
        recordDownload("1", 1, "高血压患者的日常饮食", "0.25M");
        recordDownload("4", 1, "糖尿病饮食的五个误区", "0.50M");
        DownloadFragment downloads = downloadsTab(home);
        click(downloads.getView().findViewById(R.id.header_download_text_manage));
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        DownloadManageActivity manage = BuyFlow.build(DownloadManageActivity.class, intent);
        waitUntil("rows", () -> manage.mRecyclerView.findViewHolderForAdapterPosition(2) != null);

        CheckBox all = BuyFlow.headerCheckBox(manage.mRecyclerView);
        click(all);
        // Both rows are selected: 0.25 + 0.50 = 0.75 megabytes.
        waitUntil("all", () -> manage.getString(R.string.select_count_size, 2, 0.75f).equals(manage.mTextSize.getText().toString()));
        assertTrue(((CheckBox) row(manage.mRecyclerView, 1).findViewById(R.id.item_download_manage_check_box)).isChecked());

        // A second click on select-all clears every row, sets the count and size back to 0 and
        // restores the check_all label.
        click(all);
        assertEquals(manage.getString(R.string.select_count_size, 0, 0f), manage.mTextSize.getText().toString());
        assertEquals(manage.getString(R.string.check_all), all.getText().toString());
        assertFalse(((CheckBox) row(manage.mRecyclerView, 1).findViewById(R.id.item_download_manage_check_box)).isChecked());
        click(manage.findViewById(R.id.download_manage_text_delete)); // nothing selected: no confirmation
        assertFalse(BuyFlow.dialogShowing());

        manage.onBackPressed();
        // A result code of 0 is Activity.RESULT_CANCELED, so backing out reports no change, and
        // course 4's row is still in the table.
        assertEquals(0, shadowOf(manage).getResultCode());
        assertEquals("1", downloadColumn("4", "status"));
    }
}
