package com.lansano.app.android.huijiayi.ui.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/** Test steps for the profile screens reached from the My tab. */
final class ProfileFlow {

    private ProfileFlow() {
    }

    static HomeActivity myTab(String mobile) throws Exception {
        HomeFlow.rememberLogin(mobile);
        HomeActivity home = HomeFlow.startApp();
        HomeFlow.click(home.findViewById(R.id.tab_text_my));
        // The pattern matches an empty name as well as 未登录, so only a real name ends the wait.
        HomeFlow.waitUntil("my page", () -> !text(home, R.id.my_text_name).matches("|未登录")); // the layout shows 未登录 until user/index answers
        return home;
    }

    /** Taps {@code id} on the My tab and opens the screen it starts. */
    static <T extends Activity> T open(HomeActivity home, int id, Class<T> type) {
        HomeFlow.click(home.findViewById(id));
        return HomeFlow.build(type, HomeFlow.nextIntent(home, type));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The dialog the screen shows as a fragment (tagged with the screen's name). */
    static Dialog dialog(Activity screen) {
        // The dialog fragment is found by the screen's simple class name. It has to be showing, or
        // this throws.
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag(screen.getClass().getSimpleName())).getDialog();
    }

    /** Puts a picture on the device, picks it in the picker the screen has opened and hands the pick back. */
    static void pickPicture(Activity screen) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "photo.png");
        // The picture is written once and then reused by later picks.
        if (!file.exists()) {
            // mkdirs returns false when the directory already exists, hence the isDirectory check
            // first.
            assertTrue(dir.isDirectory() || dir.mkdirs());
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent request = HomeFlow.nextIntent(screen, ImageGridActivity.class);
        ImageGridActivity picker = HomeFlow.build(ImageGridActivity.class, request);
        GridView grid = (GridView) picker.findViewById(android.R.id.list);
        // The picker fills its grid only after it has scanned storage.
        HomeFlow.waitUntil("pictures", () -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking a single picture finishes the picker at once.
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand, since Robolectric does not route it to the
        // screen.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HomeFlow.idle();
    }

    /** What a screen holds between steps (e.g. the address of a picture it uploaded). */
    static Object field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            // Only fields declared on the screen's own class are found; private ones are opened up
            // here.
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test.
            throw new AssertionError(e);
        }
    }

    /** The logged-in user as the backend has it now (user/index). */
    static JsonObject userInfo() {
        try {
            // The backend is asked directly, using the app's current token, rather than read from
            // any screen.
            return HomeFlow.signedPost(HuiJiaYiApplication.getInstance().token, "user/index", "").getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
