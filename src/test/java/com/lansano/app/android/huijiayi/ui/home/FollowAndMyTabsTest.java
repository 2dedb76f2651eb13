/*
 * Robolectric tests cover the Follow tab's list of followed doctors and the My tab for plain
 * users, doctors and users with a pending application. Before each test the device is reset, a
 * login is stored with rememberLogin, and the app is started with startApp; some tests first
 * change the account through signedPost, following doctors or applying, so the app loads that
 * state. Tabs are opened by clicking their labels, and the tests wait on list contents or view
 * text before checking the screen and the intents that taps start. The backend starts once per
 * class.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.nextIntent;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.rememberLogin;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.signedPost;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.startApp;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidManageActivity;
import com.lansano.app.android.huijiayi.ui.follow.FollowFragment;
import com.lansano.app.android.huijiayi.ui.my.DoctorInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.MyEarningsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J29 followed doctors (Follow tab), J30 my page (user or doctor, application status). */
@RunWith(RobolectricTestRunner.class)
public class FollowAndMyTabsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void freshDevice() {
        // Resets the device before every test, so stored login and app state from one test do not
        // carry into the next.
        HomeFlow.freshDevice();
    }

    @After
    public void finish() {
        HomeFlow.finishAll();
    }

    /**
     * Two overloads read a TextView's text, one from a view tree and one from an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void followTabListsTheFollowedDoctors() throws Exception {
        rememberLogin("13900000001");
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_follow));
        FollowFragment follow = HomeFlow.page(home, FollowFragment.class);
        waitUntil("followed doctors", () -> HomeFlow.followedNames(follow).size() == 2);
        // Checks only that each shown name is one of the two expected doctors, so their order in
        // the list does not matter.
        assertEquals(Arrays.asList("王建国", "李敏").containsAll(HomeFlow.followedNames(follow)), true);
        assertEquals(home.getString(R.string.followed_count, 2), text(follow.getView(), R.id.header_followed_text));

        RecyclerView list = (RecyclerView) follow.getView().findViewById(R.id.hjy_recycler_view);
        // Waits for more than one child because row 0 is not a doctor; row 1 is the first doctor.
        waitUntil("rows", () -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        String name = text(row, R.id.item_doctor_follow_text_name);
        click(row);
        int id = nextIntent(home, DoctorDetailActivity.class).getIntExtra("doctor_id", 0);
        // The doctor id expected in the intent depends on which of the two names row 1 showed,
        // since their order is not fixed.
        assertEquals("王建国".equals(name) ? 1 : 2, id);
    }

    @Test
    public void noFollowsOffersTheDoctorList() throws Exception {
        rememberLogin("13900000201");
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_follow));
        FollowFragment follow = HomeFlow.page(home, FollowFragment.class);
        // Waits for the list to load as well as for the empty view, so a view shown before the
        // answer arrives is not mistaken for the empty state.
        waitUntil("empty view", () -> HomeFlow.followLoaded(follow)
                && follow.getView().findViewById(R.id.view_empty_text) != null);
        TextView empty = (TextView) follow.getView().findViewById(R.id.view_empty_text);
        assertEquals("快去关注重症专家", empty.getText().toString());
        // Tapping the linked part of the empty text opens the doctor list.
        HomeFlow.clickSpan(empty);
        nextIntent(home, DoctorListActivity.class);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndReleasesTheFooter() throws Exception {
        String token = rememberLogin("13700000441").get("token").getAsString();
        for (int doctor = 1; doctor <= 5; doctor++) {
            // Follows five doctors through the API before the app starts, so the Follow tab loads
            // them all from the backend.
            signedPost(token, "user/doctorFollow", "doctor_id=" + doctor);
        }
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_follow));
        FollowFragment follow = HomeFlow.page(home, FollowFragment.class);
        waitUntil("followed doctors", () -> HomeFlow.followedNames(follow).size() == 5);
        RecyclerView list = (RecyclerView) follow.getView().findViewById(R.id.hjy_recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();

        // The connection drops as the next page is asked for at the end of the list.
        TestBackend.server().failNext("user/doctorFollowList", true);
        // Scrolling to the last row asks for the next page, and that request is set to fail.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Passes only once the end-of-list footer shows and no load is running, so the failure
        // cannot leave the list stuck loading.
        waitUntil("the page asked for again, and the end of the list", () -> {
            View end = list.findViewById(R.id.load_more_load_end_view);
            return end != null && end.isShown() && !adapter.isLoading();
        });
        // pageNumber, read by field name, is still 2, so the retry asked for the same page and did
        // not skip ahead.
        assertEquals("the retry asks for page 2 again", 2, TestBackend.read(follow, "pageNumber"));
        assertEquals(5, HomeFlow.followedNames(follow).size());
    }

    /**
     * Waits until the My page shows the expected name, which means the profile has loaded and the
     * checks below see real data.
     */
    private static HomeActivity myTab(String mobile, String name) throws Exception {
        rememberLogin(mobile);
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_my));
        waitUntil("my page of " + name, () -> name.equals(text(home, R.id.my_text_name)));
        return home;
    }

    @Test
    public void myPageOfAUserOffersToApply() throws Exception {
        HomeActivity home = myTab("13900000001", "小明");
        assertEquals("13900000001", text(home, R.id.my_text_phone));
        // A plain user has no hospital line, and the doctor entry offers to apply.
        assertEquals(View.GONE, home.findViewById(R.id.my_text_hospital).getVisibility());
        assertEquals("医生入驻", text(home, R.id.my_text_doctor));
        assertTrue(home.findViewById(R.id.my_text_status).getVisibility() != View.VISIBLE);
        assertTrue(home.findViewById(R.id.my_text_earnings).getVisibility() != View.VISIBLE);
        click(home.findViewById(R.id.my_text_doctor));
        nextIntent(home, DoctorInfoActivity.class);
    }

    @Test
    public void myPageOfADoctorShowsTheDoctorAndEarnings() throws Exception {
        HomeActivity home = myTab("13800000001", "王建国");
        // For a doctor the phone view shows the department instead of the phone number.
        assertEquals("心内科", text(home, R.id.my_text_phone));
        assertEquals("北京和平医院", text(home, R.id.my_text_hospital));
        assertEquals("我的医说", text(home, R.id.my_text_doctor));
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_text_earnings).getVisibility());
        click(home.findViewById(R.id.my_text_doctor));
        nextIntent(home, DoctorSaidManageActivity.class);
        click(home.findViewById(R.id.my_text_earnings));
        nextIntent(home, MyEarningsActivity.class);
    }

    @Test
    public void aPendingApplicationIsLabelledAndBlocksTheDoctorEntry() throws Exception {
        JsonObject login = rememberLogin("13900000202");
        // Files the application straight through the API with form-encoded fields, so the app
        // first sees it when loading the My page.
        JsonObject answer = signedPost(login.get("token").getAsString(), "doctor/applyStore",
                "truename=" + TestBackend.encode("周申请") + "&id_num=110101199001011234&hospital="
                        + TestBackend.encode("测试医院") + "&keshi=" + TestBackend.encode("内科")
                        + "&id_pic=" + TestBackend.encode("http://127.0.0.1/id.png")
                        + "&zhengming_pics=" + TestBackend.encode("[\"http://127.0.0.1/p.png\"]"));
        // Puts the whole answer in the failure message so a refused application shows why.
        assertEquals(answer.toString(), 0, answer.get("errorCode").getAsInt());
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_my));
        waitUntil("my page", () -> "审核中".equals(text(home, R.id.my_text_status)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_text_status).getVisibility());
        assertEquals("我的医说", text(home, R.id.my_text_doctor));
        // Taps through HomeFlow and checks that no activity was started, so a pending application
        // blocks the doctor entry.
        HomeFlow.tap(home.findViewById(R.id.my_text_doctor));
        assertFalse(HomeFlow.startedAny(home));
    }
}
