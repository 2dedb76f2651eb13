/*
 * Robolectric tests that drive the start, the home tabs and the home page end to end against a
 * local backend, started once for the whole class. Each test begins with an emptied preference
 * store, and every activity built through HomeFlow is destroyed afterwards. Expected values come
 * from the backend itself: a test asks TestBackend for the same data the app loads and compares it
 * with what the screen shows. Screens that home opens are checked only through the Intent it
 * starts, meaning the target class and its extras, unless a test builds that screen itself. Tests
 * that call rememberLogin store a token before the app starts, so the app starts logged in.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.idle;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.nextIntent;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.rememberLogin;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.signedPost;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.startApp;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.tapRow;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.Goods;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.ui.pay.PayActivity;
import com.lansano.app.android.huijiayi.ui.player.PlayerActivity;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

/** J01 start, J02 tabs, J03 home page, J04 banners, J05/J06 doctor lists, J07 another batch, J08 follow, J09 play, J13 player tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Shared by every test in the class. Its baseUrl gives the expected banner address, and
     * failNext makes one later request fail.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    /**
     * Runs before every test, so a login or device id from an earlier test cannot leak in. This
     * means rememberLogin must be called inside the test, after this has emptied the store.
     */
    @Before
    public void freshDevice() {
        HomeFlow.freshDevice();
    }

    /**
     * Without this, activities from one test would stay on the process-wide event bus and react to
     * events posted in the next test.
     */
    @After
    public void finish() {
        HomeFlow.finishAll();
    }

    /**
     * This list and the doctor list below belong to the home page fragment, but the activity's
     * findViewById reaches them once the pager has attached that fragment.
     */
    private static ListView lessons(HomeActivity home) {
        return (ListView) home.findViewById(R.id.fragment_home_list_doctor_said);
    }

    private static ListView doctors(HomeActivity home) {
        return (ListView) home.findViewById(R.id.fragment_home_list_doctor_column);
    }

    /**
     * Both adapters are set only once the index answer has been bound, and that answer arrives off
     * the main thread, so the test has to wait for it. The extra idle lets the following frame lay
     * out the rows; without it, getChildAt(0) could still return null.
     */
    private static HomeActivity homeLoaded() {
        HomeActivity home = startApp();
        waitUntil("home page", () -> lessons(home).getAdapter() != null && doctors(home).getAdapter() != null);
        idle();
        return home;
    }

    /**
     * This overload reads a view inside a list row. The overload below reads from a whole screen.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds MainActivity directly from the launcher Intent, instead of using startApp, so that
     * MainActivity stays at hand. nextIntent has already taken the one expected start. After a 1.5
     * s wait, any delayed second start would be queued, and getNextStartedActivity would return it
     * instead of null.
     */
    @Test
    public void startOpensTheHomeScreenOnce() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        MainActivity main = HomeFlow.build(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        nextIntent(main, HomeActivity.class);
        assertTrue(main.isFinishing());
        HomeFlow.sleep(1500);
        idle();
        assertNull("HomeActivity started twice", shadowOf(main).getNextStartedActivity());

        // freshDevice emptied the store, so a value here must have been written by this start. It
        // has to be 32 lowercase hex characters.
        String device = (String) PreferenceHelper.getValue(app, "device_uuid", "");
        assertTrue(device, device.matches("[0-9a-f]{32}"));
        assertTrue(new File(Constants.getCityDbPath(app)).isFile());
    }

    /**
     * Taps each tab as a guest and expects a login request each time. The pager must stay on page
     * 0 after every tap.
     */
    @Test
    public void tabsNeedLoginThenOpenTheTabAskedFor() {
        HomeActivity home = startApp();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_view_pager);
        View title = home.findViewById(R.id.home_text_title);
        Intent login = null;
        // The order matters. My comes last, so its login Intent is the one kept. After login the
        // pager must open the tab asked for last, which is index 3.
        for (int tab : new int[]{R.id.tab_text_buy, R.id.tab_text_follow, R.id.tab_text_my}) {
            click(home.findViewById(tab));
            login = nextIntent(home, LoginActivity.class);
            assertEquals(0, pager.getCurrentItem());
        }
        // The login screen is built from the home screen's own Intent. The result therefore
        // travels back to the same home instance whose pager is checked.
        LoginFlow.loginWithPhone(HomeFlow.build(LoginActivity.class, login), server, "13900000001");
        waitUntil("my tab", () -> pager.getCurrentItem() == 3);
        assertEquals(home.getString(R.string.my), text(home, R.id.home_text_title));
        waitUntil("my page", () -> "小明".equals(text(home, R.id.my_text_name)));

        // Once logged in, the tabs switch pages directly: buy is index 1 and hides the title, home
        // is index 0 and shows it again. The null check confirms that neither tap asked for login
        // again.
        click(home.findViewById(R.id.tab_text_buy));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, title.getVisibility());
        click(home.findViewById(R.id.tab_text_home));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Back on the home screen must leave the activity alive rather than finish it.
        home.onBackPressed();
        assertFalse("back only sends the app to the background", home.isFinishing());
    }

    /**
     * Logs in first so that the follow state in a doctor row belongs to a known user. The follow
     * made through signedPost below is then visible to the app with the same token.
     */
    @Test
    public void homePageShowsTheServersContentAndRefreshes() throws Exception {
        JsonObject login = rememberLogin("13900000101");
        HomeActivity home = homeLoaded();
        JsonObject index = TestBackend.post("service/index", "").getAsJsonObject("data");
        GridView diseases = (GridView) home.findViewById(R.id.fragment_home_grid_disease);
        assertEquals(index.getAsJsonArray("column_list").size(), diseases.getAdapter().getCount());
        JsonArray lessonList = index.getAsJsonArray("lesson_list");
        assertEquals(lessonList.size(), lessons(home).getAdapter().getCount());
        assertEquals(lessonList.get(0).getAsJsonObject().get("subject").getAsString(),
                text(lessons(home).getChildAt(0), R.id.doctor_said_text));
        JsonObject first = index.getAsJsonObject("doctor_list").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(first.get("truename").getAsString(), text(doctors(home).getChildAt(0), R.id.doctor_column_text_name));
        assertEquals("加关注", text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow));
        // The container becomes visible only after a successful load. The two tests at the end
        // expect GONE when the load fails or no network is available.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_home_constraint).getVisibility());

        // the same user follows the first doctor elsewhere; pulling to refresh shows it
        signedPost(login.get("token").getAsString(), "user/doctorFollow", "doctor_id=" + first.get("doctor_id").getAsString());
        // Calls the fragment's refresh handler directly instead of swiping. The wait is needed
        // because the new answer comes back on an io thread.
        page(home).onRefresh();
        waitUntil("refreshed row", () -> "已关注".equals(text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow)));
    }

    private static HomeFragment page(HomeActivity home) {
        return HomeFlow.page(home, HomeFragment.class);
    }

    /**
     * The backend's index data lists three banners, which open a web page, doctor 1 and course "1"
     * in turn. clickBanner jumps without animation and taps the page aligned with the pager's
     * scroll, so each tap starts exactly one activity.
     */
    @Test
    public void bannersOpenAWebPageADoctorAndACourse() {
        HomeActivity home = homeLoaded();
        Banner banner = (Banner) home.findViewById(R.id.fragment_home_banner);
        HomeFlow.clickBanner(banner, 0);
        assertEquals(server.baseUrl() + "page/about",
                nextIntent(home, HuiJiaYiWebViewActivity.class).getStringExtra(HuiJiaYiWebViewActivity.EXTRA_URL));
        HomeFlow.clickBanner(banner, 1);
        assertEquals(1, nextIntent(home, DoctorDetailActivity.class).getIntExtra("doctor_id", 0));
        HomeFlow.clickBanner(banner, 2);
        assertEquals("1", nextIntent(home, DoctorSaidDetailActivity.class).getStringExtra("id"));
    }

    /**
     * Cell 1's column id must arrive as the String extra "id". All experts must carry no id at
     * all. A doctor row must pass doctor_id as an int.
     */
    @Test
    public void diseaseCellsAndAllExpertsOpenDoctorLists() throws Exception {
        HomeActivity home = homeLoaded();
        GridView diseases = (GridView) home.findViewById(R.id.fragment_home_grid_disease);
        String id = TestBackend.post("service/index", "").getAsJsonObject("data").getAsJsonArray("column_list")
                .get(1).getAsJsonObject().get("id").getAsString();
        diseases.performItemClick(diseases.getChildAt(1), 1, diseases.getItemIdAtPosition(1));
        assertEquals(id, nextIntent(home, DoctorListActivity.class).getStringExtra("id"));
        click(home.findViewById(R.id.fragment_home_text_all_experts));
        assertFalse(nextIntent(home, DoctorListActivity.class).hasExtra("id"));
        tapRow(doctors(home), 0);
        int first = TestBackend.post("service/index", "").getAsJsonObject("data").getAsJsonObject("doctor_list")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("doctor_id").getAsInt();
        assertEquals(first, nextIntent(home, DoctorDetailActivity.class).getIntExtra("doctor_id", 0));
    }

    /**
     * Page 2 is fetched from the backend only to learn its size and its first name. The second
     * refresh must cycle back to page 1. The app's return to page 1 is recognised by a count
     * larger than page 2's, so page 1 must be the longer page.
     */
    @Test
    public void anotherBatchCyclesThroughTheDoctorPages() throws Exception {
        HomeActivity home = homeLoaded();
        String firstName = text(doctors(home).getChildAt(0), R.id.doctor_column_text_name);
        JsonArray page2 = TestBackend.post("service/doctorIndexList", "page=2").getAsJsonObject("data")
                .getAsJsonObject("doctor_list").getAsJsonArray("list");
        click(home.findViewById(R.id.fragment_home_text_refresh));
        waitUntil("page 2", () -> doctors(home).getAdapter().getCount() == page2.size());
        assertEquals(page2.get(0).getAsJsonObject().get("truename").getAsString(),
                text(doctors(home).getChildAt(0), R.id.doctor_column_text_name));
        click(home.findViewById(R.id.fragment_home_text_refresh));
        waitUntil("page 1 again", () -> doctors(home).getAdapter().getCount() > page2.size()
                && firstName.equals(text(doctors(home).getChildAt(0), R.id.doctor_column_text_name)));
    }

    /**
     * First, as a guest, a follow tap must ask for login. finishAll then destroys that session's
     * screens before a new start, now logged in with a different number.
     */
    @Test
    public void followNeedsLoginAndKeepsTheFollowTabInStep() throws Exception {
        HomeActivity guest = homeLoaded();
        click(doctors(guest).getChildAt(0).findViewById(R.id.doctor_column_text_follow));
        nextIntent(guest, LoginActivity.class);
        HomeFlow.finishAll();

        rememberLogin("13900000102");
        HomeActivity home = homeLoaded();
        // This row is tapped once. Later checks look up row 0 again, because refreshed data may
        // have rebound that position to another view.
        View row = doctors(home).getChildAt(0);
        String name = text(row, R.id.doctor_column_text_name);
        // The follower count is parsed as an int, so a follow can be checked as exactly one more.
        int fans = Integer.parseInt(text(row, R.id.doctor_column_text_follow_count));
        click(home.findViewById(R.id.tab_text_follow));
        // Opening the follow tab creates its fragment. Waiting for it to load empty makes the
        // later contains and not-contains checks reflect only the follow made here.
        waitUntil("follow tab loaded", () -> followedNames(home).isEmpty() && followedLoaded(home));
        click(home.findViewById(R.id.tab_text_home));

        // The tab is back on home, yet the follow tab must pick up the change. The fragment was
        // already created, so only an update can make it list the doctor.
        click(row.findViewById(R.id.doctor_column_text_follow));
        waitUntil("followed", () -> "已关注".equals(text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow)));
        assertEquals(String.valueOf(fans + 1), text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow_count));
        waitUntil("follow tab lists " + name, () -> followedNames(home).contains(name));

        click(doctors(home).getChildAt(0).findViewById(R.id.doctor_column_text_follow));
        waitUntil("unfollowed", () -> "加关注".equals(text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow)));
        waitUntil("follow tab drops " + name, () -> !followedNames(home).contains(name));
    }

    /**
     * Follows the first home doctor from the full doctor list instead. The home row must then show
     * the follow and one more follower without any refresh.
     */
    @Test
    public void aFollowOnTheDoctorListShowsOnTheHomePage() throws Exception {
        rememberLogin("13900000104");
        HomeActivity home = homeLoaded();
        View row = doctors(home).getChildAt(0);
        String name = text(row, R.id.doctor_column_text_name);
        int fans = Integer.parseInt(text(row, R.id.doctor_column_text_follow_count));
        click(home.findViewById(R.id.fragment_home_text_all_experts));
        // The doctor list is built from the Intent the home screen started, just as the system
        // would start it.
        DoctorListActivity list = HomeFlow.build(DoctorListActivity.class, nextIntent(home, DoctorListActivity.class));
        android.support.v7.widget.RecyclerView rows =
                (android.support.v7.widget.RecyclerView) list.findViewById(R.id.hjy_recycler_view);
        // A one-element array lets the lambda hand the matching row back out. The null check skips
        // children without a name view.
        View[] same = new View[1];
        waitUntil(name + " on the doctor list", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View child = rows.getChildAt(i);
                TextView childName = (TextView) child.findViewById(R.id.doctor_column_text_name);
                if (childName != null && name.equals(childName.getText().toString())) {
                    same[0] = child;
                    return true;
                }
            }
            return false;
        });
        click(same[0].findViewById(R.id.doctor_column_text_follow));
        waitUntil("home row followed", () -> "已关注".equals(text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow)));
        assertEquals(String.valueOf(fans + 1), text(doctors(home).getChildAt(0), R.id.doctor_column_text_follow_count));
    }

    /**
     * This helper and the next one locate the follow page inside the home pager by its type.
     */
    private static boolean followedLoaded(HomeActivity home) {
        return HomeFlow.followLoaded(HomeFlow.page(home, com.lansano.app.android.huijiayi.ui.follow.FollowFragment.class));
    }

    private static java.util.List<String> followedNames(HomeActivity home) {
        return HomeFlow.followedNames(HomeFlow.page(home, com.lansano.app.android.huijiayi.ui.follow.FollowFragment.class));
    }

    /**
     * As a guest, finds the first free and the first paid lesson in the index data. Both indices
     * start at -1, so the data must contain at least one of each.
     */
    @Test
    public void freeLessonsPlayWithTheirOwnFlagsPaidOnesAskToPay() throws Exception {
        HomeActivity home = homeLoaded();
        JsonArray lessonList = TestBackend.post("service/index", "").getAsJsonObject("data").getAsJsonArray("lesson_list");
        int free = -1;
        int paid = -1;
        for (int i = 0; i < lessonList.size(); i++) {
            int isFree = lessonList.get(i).getAsJsonObject().get("is_free").getAsInt();
            if (isFree == 1 && free < 0) {
                free = i;
            } else if (isFree == 0 && paid < 0) {
                paid = i;
            }
        }
        JsonObject freeLesson = lessonList.get(free).getAsJsonObject();
        JsonObject paidLesson = lessonList.get(paid).getAsJsonObject();

        // A free lesson must send a start request to PlayerService carrying that lesson's course
        // id.
        tapRow(lessons(home), free);
        String[] played = new String[1];
        waitUntil("play request", () -> (played[0] = HomeFlow.nextPlayRequest()) != null);
        assertEquals(freeLesson.get("course_id").getAsString(), played[0]);

        // the playlist carries each lesson's own state, so the player cannot skip into an unbought one
        assertEquals(lessonList.size(), count("SELECT * FROM playlist"));
        // The playlist rows must hold each lesson's own free, bought and price values. Prices are
        // compared as strings, matching how the backend returns them.
        assertEquals(1, count("SELECT * FROM playlist WHERE id = ? AND is_free = 1 AND is_buy = 0",
                freeLesson.get("course_id").getAsString()));
        assertEquals(1, count("SELECT * FROM playlist WHERE id = ? AND is_free = 0 AND is_buy = 0 AND price = ?",
                paidLesson.get("course_id").getAsString(), paidLesson.get("price").getAsString()));

        // As a guest, a paid lesson must show a dialog quoting its price. Confirming must lead to
        // login, not to playback.
        tapRow(lessons(home), paid);
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(HomeFlow.dialogText(dialog).contains(paidLesson.get("price").getAsString() + "元立即收听本篇医说"));
        HomeFlow.clickPositive(dialog);
        nextIntent(home, LoginActivity.class);
        // nextPlayRequest consumes the queued service starts, and the free lesson's request was
        // taken earlier. So null here means the paid tap sent none.
        assertNull("a paid lesson does not play", HomeFlow.nextPlayRequest());
    }

    /**
     * Logged in, the same confirmation must go straight to checkout. The scan for a paid lesson
     * runs off the end if the index data has none.
     */
    @Test
    public void paidLessonGoesToCheckoutWhenLoggedIn() throws Exception {
        rememberLogin("13900000103");
        HomeActivity home = homeLoaded();
        JsonArray lessonList = TestBackend.post("service/index", "").getAsJsonObject("data").getAsJsonArray("lesson_list");
        int paid = 0;
        while (lessonList.get(paid).getAsJsonObject().get("is_free").getAsInt() != 0) {
            paid++;
        }
        JsonObject lesson = lessonList.get(paid).getAsJsonObject();
        tapRow(lessons(home), paid);
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null);
        HomeFlow.clickPositive(ShadowDialog.getLatestDialog());
        Intent pay = nextIntent(home, PayActivity.class);
        // PayActivity must receive the price and the course id both directly and as a one-item
        // goods list with quantity "1".
        assertEquals(lesson.get("price").getAsString(), pay.getStringExtra("price"));
        assertEquals(lesson.get("course_id").getAsString(), pay.getStringExtra("course_id"));
        ArrayList<Goods> goods = pay.getParcelableArrayListExtra("goodList");
        assertEquals(1, goods.size());
        assertEquals(lesson.get("course_id").getAsString(), goods.get(0).goods_id);
        assertEquals("1", goods.get(0).num);
    }

    /**
     * Both the tab's icon and its label must open the player. A HomeActivity started with
     * open_player true, as a notification tap would be, must also open it right away.
     */
    @Test
    public void playerTabOpensThePlayer() {
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_image_player));
        nextIntent(home, PlayerActivity.class);
        click(home.findViewById(R.id.tab_text_player));
        nextIntent(home, PlayerActivity.class);

        Intent notificationTap = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("open_player", true);
        HomeActivity fromNotification = HomeFlow.build(HomeActivity.class, notificationTap);
        nextIntent(fromNotification, PlayerActivity.class);
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable. Robolectric's shadow tells which
     * resource it was loaded from.
     */
    private static int topIcon(HomeActivity home, int tab) {
        return shadowOf(((TextView) home.findViewById(tab)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Logs in because the follow tab asks for login otherwise. After the device is turned, the
     * recreated instance must still be on index 2. It must still show the follow tab's selected
     * icon and title, while home keeps its normal icon.
     */
    @Test
    public void aTurnedDeviceKeepsTheChosenTabMarked() throws Exception {
        rememberLogin("13900000105");
        HomeActivity home = startApp();
        click(home.findViewById(R.id.tab_text_follow));
        home = HomeFlow.recreate(home);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
        assertEquals(R.mipmap.ic_tab_collect_selected, topIcon(home, R.id.tab_text_follow));
        assertEquals(R.mipmap.ic_tab_home_normal, topIcon(home, R.id.tab_text_home));
        assertEquals(home.getString(R.string.follow), text(home, R.id.home_text_title));
    }

    /**
     * Makes the next index request fail, and the failure toast shows it has been handled. The two
     * bus events that follow must not reveal a home page that never loaded. The network event must
     * still raise its dialog, with the text checked below.
     */
    @Test
    public void eventsBeforeTheHomePageLoadedLeaveItHidden() {
        server.failNext("service/index", true);
        HomeActivity home = startApp();
        waitUntil("failed load", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // The player finds no Wi-Fi, and a doctor is followed on another screen.
        com.event.bus.MessageBus.get().post(Constants.NETWORK_MOBILE);
        assertEquals("当前无WiFi, 是否允许用流量播放？", HomeFlow.dialogText(ShadowDialog.getLatestDialog()));
        com.event.bus.MessageBus.get().post(new com.lansano.app.android.huijiayi.model.RxBusData.Builder()
                .code(32).message("1").build());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_home_constraint).getVisibility());
    }

    /**
     * Removes the active network and points the API at port 1 on localhost, where nothing answers.
     * The original base URL is restored in finally, so later tests still reach the backend.
     */
    @Test
    public void withoutNetworkTheHomePageSaysSoAndStaysHidden() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String url = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            HomeActivity home = startApp();
            waitUntil("toast", () -> home.getString(R.string.no_internet)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, home.findViewById(R.id.fragment_home_constraint).getVisibility());
        } finally {
            System.setProperty("api.base.url", url);
        }
    }

    /**
     * Opens the app's database read-only and returns how many rows match. The args bind to the ?
     * placeholders in order. The cursor closes before the database, because try-with-resources
     * runs ahead of finally.
     */
    private static int count(String sql, String... args) {
        // the app's own database, read as the playlist screen and the player read it
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("huijiayi.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }
}
