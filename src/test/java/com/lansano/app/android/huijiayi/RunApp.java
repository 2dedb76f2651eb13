package com.lansano.app.android.huijiayi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * A plain main() that starts the app under Robolectric. Robolectric 4.18.1 has no public API to set up its
 * sandbox outside a JUnit runner, so this drives the JUnit runner programmatically (AppLauncher). Needs
 * -Drobolectric.usePreinstrumentedJars=false and the test classpath (run-app.sh sets both).
 */
public final class RunApp {
    public static void main(String[] args) {
        long t0 = System.nanoTime();
        // runClasses blocks until AppLauncher's run ends, so the time printed below covers the
        // whole app session.
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.printf("RunApp: %s in %d ms%n", r.wasSuccessful() ? "OK" : "FAILED",
                (System.nanoTime() - t0) / 1_000_000);
        // A nonzero exit code lets run-app.sh see a failed run, and exit also stops any threads
        // the app left running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
