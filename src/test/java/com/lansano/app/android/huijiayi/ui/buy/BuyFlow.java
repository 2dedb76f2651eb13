package com.lansano.app.android.huijiayi.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.MainActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test steps for the Buy tab (bought courses, downloads, batch delete): start the app from its launcher, act as
 * a user, and take the system's part (starting activities, delivering results, running the download service).
 */
final class BuyFlow {

    /**
     * The same id is stored as device_uuid and used to sign calls made outside the app, so both
     * sides compute the same sign. It is 32 hex digits.
     */
    static final String DEVICE = "0123456789abcdef0123456789abcdef";

    /**
     * Every activity built here, so that finishAll can end them all.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private BuyFlow() {
    }

    static void idle() {
        // Advances the main looper clock by 17 ms, about one 60 Hz frame, so delayed posts and
        // animations move forward.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(() -> what, condition);
    }

    static void waitUntil(java.util.function.Supplier<String> what, BooleanSupplier condition) {
        // A 10 s wall-clock limit is used because the server and the download service run on real
        // threads, which the looper clock does not drive.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds exactly at
            // the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what.get());
            }
            // The short sleep gives the real threads time to work between looper steps.
            sleep(10);
        }
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, which catches a test
        // that picked the wrong view.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static Intent nextIntent(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes what it returns, so the intent is kept from the first
        // non-null read.
        waitUntil(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * The device: free space on the external files dir, and the system's part of running FileDownloader's
     * download service (Robolectric does not create bound services itself).
     */
    static void deviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.clear(app); // the store is a process-wide singleton: no earlier test's settings
        // Registers 100_000 total, free and available blocks, so the external files dir reports
        // free space.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 100_000, 100_000);
        Class<? extends android.app.Service> type = FileDownloadService.SeparateProcessService.class;
        // This applies only when an earlier test left the service connected.
        if (FileDownloader.getImpl().isServiceConnected()) {
            // FileDownloader is process-wide: drop the service of an earlier test, as a process restart would
            ((android.content.ServiceConnection) TestBackend.read(FileDownloadServiceProxy.getImpl(), "handler"))
                    .onServiceDisconnected(new ComponentName(app, type));
        }
        // a new process also starts with an empty message station: a batch left by an earlier test, whose main
        // looper queue Robolectric dropped with the message that would empty it, holds back every later message
        for (String name : new String[] {"waitingQueue", "disposingList"}) {
            ((java.util.Collection<?>) TestBackend.read(FileDownloadMessageStation.getImpl(), name)).clear();
        }
        // The service is created by hand and its binder is handed to bindService, as the system
        // would do when binding.
        ServiceController<? extends android.app.Service> service = Robolectric.buildService(type).create();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.get().onBind(new Intent(app, type)));
        // service and app share this process here, and so the one message flow: its messages go to the app's tasks
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl()
                .setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    /** Starts the app from the manifest's launcher activity and returns the home screen it opens. */
    static HomeActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        MainActivity main = build(MainActivity.class, launch);
        // MainActivity only asks for HomeActivity; the test starts it, as the system would.
        HomeActivity home = build(HomeActivity.class, nextIntent(main, HomeActivity.class));
        idle();
        return home;
    }

    /** Leaves a login on the device, as an earlier session in the app does. */
    static JsonObject rememberLogin(String mobile) throws IOException {
        JsonObject login = TestBackend.login(mobile);
        Application app = RuntimeEnvironment.getApplication();
        // This must equal DEVICE, which signedPost uses, so that the app's signatures match the
        // test's.
        PreferenceHelper.putValue(app, "device_uuid", DEVICE);
        PreferenceHelper.putValue(app, "token", login.get("token").getAsString());
        // Stored as an int; userId() reads it back with an Integer cast.
        PreferenceHelper.putValue(app, "user_id", login.getAsJsonObject("user_info").get("userid").getAsInt());
        PreferenceHelper.putValue(app, "is_login", true);
        return login;
    }

    /** Buys a course for the logged-in user outside the app (order, then the payment provider's notice). */
    static void buy(JsonObject login, int courseId) throws Exception {
        // goodList is a JSON array that has to be URL-encoded inside the form.
        JsonObject order = TestBackend.signedPost(login.get("token").getAsString(), DEVICE, "user/orderUnified", "device_type=1&payType=alipay&goodList="
                + TestBackend.encode("[{\"goods_id\":\"" + courseId + "\",\"num\":\"1\"}]"));
        // The order JSON is the failure message, so a rejected order shows the server's reply.
        assertTrue(order.toString(), TestBackend.server().markOrderPaid(
                order.getAsJsonObject("data").get("order_id").getAsString()));
    }

    /**
     * A slow link: the stand-in's 8 workers are kept busy by unfinished requests until the returned handle is
     * closed, so a download waits at its connection meanwhile.
     */
    static Closeable slowNetwork() throws IOException {
        int port = TestBackend.server().port();
        List<Socket> sockets = new ArrayList<>();
        // Eight sockets, one for each server worker. With fewer, a worker would stay free and the
        // download would not wait.
        for (int i = 0; i < 8; i++) {
            Socket socket = new Socket("127.0.0.1", port);
            // Only the request line is sent, with no blank line after it, so the request never
            // completes and its worker stays busy.
            socket.getOutputStream().write("GET /held HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().flush();
            sockets.add(socket);
        }
        // Gives the server time to accept all eight connections before the test goes on.
        sleep(200);
        // Closing the sockets frees the workers, and the waiting download then proceeds.
        return () -> {
            for (Socket socket : sockets) {
                socket.close();
            }
        };
    }

    /** The select-all check box of the manage screen's header row. */
    static android.widget.CheckBox headerCheckBox(RecyclerView list) {
        // Adapter position 0 is the header. The loop descends through first children; if that
        // chain has no check box, it throws ClassCastException.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        while (!(header instanceof android.widget.CheckBox)) {
            header = ((android.view.ViewGroup) header).getChildAt(0);
        }
        return (android.widget.CheckBox) header;
    }

    /** The dialog the app shows next (waits for it). */
    static android.app.Dialog dialog() {
        android.app.Dialog[] shown = new android.app.Dialog[1];
        // Only a dialog that is still showing counts, so one dismissed earlier does not satisfy
        // the wait.
        waitUntil("a dialog", () -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                && shown[0].isShowing());
        return shown[0];
    }

    static boolean dialogShowing() {
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** The row view of data position {@code position} (after the header). */
    static View row(RecyclerView list, int position) {
        // +1 skips the header. The holder is null while the row is not laid out, for example when
        // it is scrolled off screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + 1);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static int userId() {
        // The default 0 comes back when no login was stored.
        return (Integer) PreferenceHelper.getValue(RuntimeEnvironment.getApplication(), "user_id", 0);
    }

    /** The first column of the first row a query on the app's database gives (null when none). */
    static String query(String sql, String... args) {
        // Opened read-only on its own connection, which leaves the app's open database as it is.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("huijiayi.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, args)) {
            // Every value comes back as a string; COUNT(*) gives "0" when there are no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (android.database.sqlite.SQLiteException e) {
            return null; // the app has not created its database yet
        }
    }

    /** One column of the local download row of a course (null when there is none). */
    static String downloadColumn(String courseId, String column) {
        // The column name is put straight into the SQL, so pass only fixed names from the test.
        // The id is bound as a parameter.
        return query("SELECT " + column + " FROM download WHERE id = ?", courseId);
    }

    /** The file a course is downloaded to. */
    static File downloadFile(String subject) {
        // The path must match the one the app downloads to: generateFileName of the subject, under
        // download/ of the external files dir.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/download/"
                + FileDownloadUtils.generateFileName(subject));
    }

    static void finishAll() {
        LoginFlow.finish(started);
        services.clear();
        // Clears the latest-dialog record, so the next test's dialog() cannot return this test's
        // dialog.
        org.robolectric.shadows.ShadowDialog.reset();
    }
}
