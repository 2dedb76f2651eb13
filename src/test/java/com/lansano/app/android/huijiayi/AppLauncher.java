package com.lansano.app.android.huijiayi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": does the host's part only, as the Android system would. It resolves the manifest's
 * launcher activity (MAIN/LAUNCHER) and creates it, then keeps the main looper running and creates every
 * activity the app itself starts (MainActivity -> HomeActivity), for a settle time (-Dapp.settle.ms,
 * default 6000). Then it prints the visible screen of the top activity and writes a PNG of it
 * (-Dscreenshot.dir, default screenshots/ in the build directory). The app talks to whatever its base URL points at
 * (http://127.0.0.1:8765/ by default: start the backend stand-in first, see README).
 *
 * Not matched by surefire's default includes, so it only runs on request:
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * or from a plain main(): RunApp / run-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        long t0 = System.nanoTime();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The same lookup a home screen makes: the package's MAIN/LAUNCHER activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares no MAIN/LAUNCHER activity", launch);
        Activity top = start(launch);

        // With the default of 6000 ms and at least 50 ms of sleep per round, at most about 120
        // rounds run.
        long settle = Long.getLong("app.settle.ms", 6000);
        long end = System.currentTimeMillis() + settle;
        while (System.currentTimeMillis() < end) {
            // Real time passes for the app's Rx timers and network threads; the main looper follows it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only activities started by the current top are followed; each one found becomes the
            // new top.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                top = start(next);
            }
            Thread.sleep(50);
        }
        // A final idle runs whatever is due now, so the dump sees the finished state of posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();

        View root = top.getWindow().getDecorView();
        System.out.println("=== screen of " + top.getClass().getName() + " ===");
        dump(root, "");
        // Math.max(1, ...) is needed because createBitmap rejects a zero width or height, as a
        // window that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // A screen shows frames one after another: draw a few, so animations such as image fade-ins end.
        for (int frame = 0; frame < 20; frame++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One last frame after the last idle.
        root.draw(new Canvas(bitmap));
        String dir = System.getProperty("screenshot.dir");
        // The file is always named app.png, so each run overwrites the previous one.
        File out = new File(dir != null ? new File(dir) : new File(buildDir(), "screenshots"), "app.png");
        // The result of mkdirs is ignored. If the directory cannot be made, the FileOutputStream
        // throws.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.printf("launched %s in %d ms, screenshot %s%n",
                top.getClass().getName(), (System.nanoTime() - t0) / 1_000_000, out.getAbsolutePath());
    }

    /** The build directory of this run (where Robolectric's test config points for the resources). */
    private static File buildDir() throws java.io.IOException {
        java.util.Properties config = new java.util.Properties();
        try (java.io.InputStream in = AppLauncher.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            // If the properties resource is absent, in is null and load throws.
            config.load(in);
        }
        // The build directory is taken to be the parent of the android_resource_apk path.
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    /** Creates the activity an Intent names, as the system does when the app (or the launcher) starts it. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The Intent must name an explicit component. An implicit one has none, and this throws.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starting " + type.getName());
        // setup() runs create, start, postCreate, resume and visible, as a real launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Prints the views a user can see: each shown view on the screen, with its id name and text; views of
     * the page that are scrolled out of the screen, above or below, are marked so.
     */
    private static void dump(View v, String indent) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Hidden views, empty views and views outside the screen horizontally are skipped along
        // with their children. Views only above or below the screen are kept and marked.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0
                || at[0] >= root.getWidth() || at[0] + v.getWidth() <= 0) {
            return;
        }
        boolean onScreen = at[1] < root.getHeight() && at[1] + v.getHeight() > 0;
        String id = "";
        // Resource ids have a nonzero top byte. Ids from View.generateViewId do not and have no
        // entry name.
        if (v.getId() != View.NO_ID && (v.getId() & 0xff000000) != 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text = " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() == null) {
            text = " (no image)";
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text
                + (onScreen ? "" : "  (scrolled off the screen)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
