/*
 * Test helpers that seed a doctor's courses on the test backend and then drive the
 * course-management screen until it matches the backend. manage logs in directly against the
 * backend and stores each subject through post. It then opens the screen from the My tab and waits
 * until the count label equals the total that courses() reports. post fails the test on any
 * non-zero errorCode and unwraps "data". row turns a course position into an adapter position by
 * skipping the adapter's header rows.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.ManageSaid;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidManageActivity;

/** Test steps for a doctor's courses: a new applicant (who may manage courses) and the course lists. */
final class CourseFlow {

    private CourseFlow() {
    }

    /** A doctor adds these hidden courses, then opens 我的医说 from the My tab. */
    static DoctorSaidManageActivity manage(String mobile, String... subjects) throws Exception {
        // This token comes from a direct backend login, so courses are stored before the app
        // itself signs in.
        String token = TestBackend.login(mobile).get("token").getAsString();
        for (String subject : subjects) {
            post(token, "course/courseStore", "subject=" + TestBackend.encode(subject) + "&content=x&status=0&is_free=1");
        }
        // Courses are stored before the screen opens, so its first load already includes them.
        HomeFlow.freshDevice();
        HomeActivity home = ProfileFlow.myTab(mobile);
        waitUntil("doctor entry", () -> "我的医说".equals(ProfileFlow.text(home, R.id.my_text_doctor)));
        DoctorSaidManageActivity manage = ProfileFlow.open(home, R.id.my_text_doctor, DoctorSaidManageActivity.class);
        // Callers get a screen whose list has loaded: the count label must equal the backend total
        // for this user.
        waitCount(manage, courses().get("total").getAsInt());
        return manage;
    }

    static JsonObject post(String token, String path, String form) throws Exception {
        JsonObject answer = HomeFlow.signedPost(token, path, form);
        // The whole response is the failure message, so a failed call shows the backend's body.
        assertEquals(answer.toString(), 0, answer.get("errorCode").getAsInt());
        return answer.getAsJsonObject("data");
    }

    /** The app user's own courses as the backend lists them now (first page). */
    static JsonObject courses() throws Exception {
        // Uses the app's session token, so it only works after the app has logged in, and it lists
        // that user's courses.
        return post(HuiJiaYiApplication.getInstance().token, "course/courseList", "page=1");
    }

    static void waitCount(Activity list, int count) {
        // Two screens show the count under different ids; any activity that is not
        // DoctorSaidManageActivity is read as the batch screen.
        int id = list instanceof DoctorSaidManageActivity ? R.id.doctor_said_manage_text_count : R.id.batch_said_text_count;
        // The null check comes first because the label may not be inflated yet; for count 3 the
        // label must read "共3篇医说".
        waitUntil(count + " courses", () -> list.findViewById(id) != null
                && ("共" + count + "篇医说").equals(ProfileFlow.text(list, id)));
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.hjy_recycler_view);
    }

    @SuppressWarnings("unchecked")
    static BaseQuickAdapter<ManageSaid.Data.Said, ?> rows(Activity screen) {
        return (BaseQuickAdapter<ManageSaid.Data.Said, ?>) list(screen).getAdapter();
    }

    /** The row showing course {@code position} of the list (scrolled into view). */
    static View row(Activity screen, int position) {
        RecyclerView list = list(screen);
        // With one header view, course 0 sits at adapter position 1.
        int at = position + rows(screen).getHeaderLayoutCount();
        list.scrollToPosition(at);
        // scrollToPosition only requests a layout, so the holder stays null until that row is
        // bound.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }
}
