/*
 * Drives the doctor's course management screens against a test backend that starts once for the
 * class. Each test builds the manage screen for a seeded account through CourseFlow.manage,
 * sometimes adding subjects first. It then checks the intents its buttons fire, scrolls the list
 * to load more pages, or opens the batch screen through openBatch. Batch actions go select-all,
 * tap, confirm, toast through batch(). Results are read both from the views and from the course
 * list the backend reports through courses(), and HomeFlow.finishAll runs after every test.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.courses;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.manage;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.row;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.rows;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.waitCount;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.nextIntent;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.BatchDoctorSaidActivity;
import com.lansano.app.android.huijiayi.ui.doctor.CreateDoctorSaidActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidManageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J34 my courses (paged; new, edit, batch, open), J36 batch publish and hide (select-all). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCoursesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        HomeFlow.finishAll();
    }

    /**
     * Opens the batch screen from the manage text and builds it from the intent manage fired. It
     * waits on waitCount before returning, so callers must pass the row count they expect the
     * batch screen to reach.
     */
    private static BatchDoctorSaidActivity openBatch(DoctorSaidManageActivity manage, int count) {
        click(manage.findViewById(R.id.doctor_said_manage_text_manage));
        BatchDoctorSaidActivity batch = HomeFlow.build(BatchDoctorSaidActivity.class,
                nextIntent(manage, BatchDoctorSaidActivity.class));
        waitCount(batch, count);
        return batch;
    }

    private static void confirm() {
        // The confirmation dialog appears only after the click is handled, so the latest dialog
        // can be null or an older one until it is showing.
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        HomeFlow.clickPositive(ShadowDialog.getLatestDialog());
    }

    /** Eleven course subjects, one more than a page: prefix0 to prefix10. */
    private static String[] elevenSubjects(String prefix) {
        String[] subjects = new String[11];
        for (int i = 0; i < subjects.length; i++) {
            // The index is appended last, so the course created last is prefix10, the subject the
            // paging test expects in row 0.
            subjects[i] = prefix + i;
        }
        return subjects;
    }

    @Test
    public void coursesArePagedAndOpenNewEditBatchAndDetail() throws Exception {
        DoctorSaidManageActivity manage = manage("13800000004", elevenSubjects("分页医说"));
        // The total comes from the backend rather than from the 11 added subjects, because the
        // account may already hold other courses.
        int total = courses().get("total").getAsInt();
        // Only the first page of ten rows is loaded at this point, although eleven subjects exist.
        assertEquals(10, rows(manage).getData().size());
        click(manage.findViewById(R.id.doctor_said_manage_text_create));
        // An empty course_id extra is how the create screen is told to start a new course rather
        // than edit one.
        assertEquals("", nextIntent(manage, CreateDoctorSaidActivity.class).getStringExtra("course_id"));
        click(manage.findViewById(R.id.doctor_said_manage_text_manage));
        // The batch intent is consumed here so that the next nextIntent call sees the edit intent
        // and not this one.
        nextIntent(manage, BatchDoctorSaidActivity.class);
        String newest = rows(manage).getItem(0).mCourseId;
        // Rows are ordered newest first, so the last subject created, index 10, comes first.
        assertEquals("分页医说10", rows(manage).getItem(0).mSubject);
        click(row(manage, 0).findViewById(R.id.item_doctor_said_manage_text_edit));
        assertEquals(newest, nextIntent(manage, CreateDoctorSaidActivity.class).getStringExtra("course_id"));
        click(row(manage, 0));
        assertEquals(newest, nextIntent(manage, DoctorSaidDetailActivity.class).getStringExtra("id"));

        // Scrolling to the last loaded row triggers the request for the next page.
        CourseFlow.list(manage).scrollToPosition(rows(manage).getItemCount() - 1);
        // Two pages of ten cap the list at 20, so with a total of 12 the wait ends at 12 rows, and
        // with a total of 25 it ends at 20.
        waitUntil("second page", () -> rows(manage).getData().size() == Math.min(total, 20));
    }

    /** J34, J36: a next page that failed (a server error, a lost connection) is asked for again. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        DoctorSaidManageActivity manage = manage("13800000005", elevenSubjects("重试医说"));
        // The next course/courseList request fails, so the first attempt at page two gets no rows
        // and reaching 12 rows proves the page was requested again.
        TestBackend.server().failNext("course/courseList", false);
        CourseFlow.list(manage).scrollToPosition(rows(manage).getItemCount() - 1);
        waitUntil("second page", () -> rows(manage).getData().size() == 12);
        // The list is scrolled back and the looper idled before the batch screen opens, so no
        // leftover paging runs on the manage screen.
        CourseFlow.list(manage).scrollToPosition(0);
        HomeFlow.idle();
        BatchDoctorSaidActivity batch = openBatch(manage, 12);
        // The same retry check is repeated on the batch screen, with the other failure flag.
        TestBackend.server().failNext("course/courseList", true);
        CourseFlow.list(batch).scrollToPosition(rows(batch).getItemCount() - 1);
        waitUntil("batch second page", () -> rows(batch).getData().size() == 12);
    }

    /** Taps 全选 and waits until the rows show it: the app selects them on an io thread. */
    private static void selectAll(BatchDoctorSaidActivity batch) {
        click(batch.findViewById(R.id.batch_said_check_all));
        // Only row 0 is checked, which assumes select-all marks every row in the same pass.
        waitUntil("all selected", () -> ((CheckBox) row(batch, 0).findViewById(R.id.item_manage_said_check)).isChecked());
    }

    /** Selects every row, taps the action, confirms it and waits for its toast. */
    private static void batch(BatchDoctorSaidActivity batch, int id, String toast) {
        selectAll(batch);
        click(batch.findViewById(id));
        confirm();
        waitToast(toast);
    }

    private static void assertStatus(int status) throws Exception {
        // Every course the backend lists must carry the status, so an empty list passes.
        for (JsonElement course : courses().getAsJsonArray("list")) {
            assertEquals(status, course.getAsJsonObject().get("status").getAsInt());
        }
    }

    @Test
    public void batchHidesAndPublishesAllAndTheListReloads() throws Exception {
        DoctorSaidManageActivity manage = manage("13800000002");
        BatchDoctorSaidActivity batch = openBatch(manage, 3);
        // The row object is kept by identity: a reload fills the adapter with new objects, so a
        // changed reference at row 0 shows the list was fetched again.
        Object shown = rows(manage).getItem(0);
        batch(batch, R.id.batch_said_text_hide, "已隐藏");
        assertStatus(0);
        // Hidden courses show the status label on their rows; after publishing it becomes
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(batch, 2).findViewById(R.id.item_manage_doctor_said_text_status).getVisibility());
        batch(batch, R.id.batch_said_text_added, "已上架");
        assertStatus(1);
        assertEquals(View.INVISIBLE, row(batch, 2).findViewById(R.id.item_manage_doctor_said_text_status).getVisibility());
        // Going back from the batch screen makes the manage screen reload, which the identity
        // check then detects.
        batch.onBackPressed();
        waitUntil("reload", () -> rows(manage).getItem(0) != shown);
    }

    @Test
    public void batchNeedsASelectionAndSelectAllTogglesOff() throws Exception {
        BatchDoctorSaidActivity batch = openBatch(manage("13800000002"), 3);
        CheckBox all = (CheckBox) batch.findViewById(R.id.batch_said_check_all);
        selectAll(batch);
        // With every row selected, the select-all box shows the cancel label; tapping it again
        // clears the selection and restores the label.
        assertEquals("取消", all.getText().toString());
        click(all);
        assertEquals("全选", all.getText().toString());
        // The latest dialog is remembered so the test can prove delete with nothing selected shows
        // only a toast and opens no confirmation.
        Object before = ShadowDialog.getLatestDialog();
        click(batch.findViewById(R.id.batch_said_text_delete));
        waitToast("请选择医说");
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Every course is still published, so the refused delete changed nothing on the backend.
        assertStatus(1);
    }
}
