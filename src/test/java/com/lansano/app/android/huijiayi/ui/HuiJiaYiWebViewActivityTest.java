/*
 * Drives the in-app web page under Robolectric and inspects its WebView through the shadow. The
 * page is opened either by tapping the first link in the login screen's contract text or directly
 * from a link intent. The backend is started once for the class, and each test begins from a fresh
 * install and ends by finishing the activities LoginFlow started. The tests cover Back through
 * page history, recreation, the script bridge, a download with no handler, and tel and mailto
 * links.
 */
package com.lansano.app.android.huijiayi.ui;

import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.click;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.next;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.openLogin;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J50: the in-app web page, opened from the login screen's service contract. */
@RunWith(RobolectricTestRunner.class)
public class HuiJiaYiWebViewActivityTest {

    /**
     * One seeded backend serves the whole class. It must run before any activity starts, because
     * the app reads the base URL when it builds its API client.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void freshInstall() {
        LoginFlow.freshInstall();
    }

    @After
    public void finishAll() {
        LoginFlow.finishAll();
    }

    /**
     * Follows the contract link the way a tap would. The contract text is a Spanned holding at
     * least one ClickableSpan, and onClick on the first one starts the web page, which next() then
     * takes as the next screen.
     */
    private static HuiJiaYiWebViewActivity openContract() {
        LoginActivity login = openLogin(startApp());
        TextView contract = (TextView) login.findViewById(R.id.login_text_service_contract);
        ((Spanned) contract.getText()).getSpans(0, contract.length(), ClickableSpan.class)[0].onClick(contract);
        return next(login, HuiJiaYiWebViewActivity.class);
    }

    /**
     * The WebView has no id here, so the swipe-refresh layout's direct children are scanned. A
     * layout without one fails the test with an AssertionError.
     */
    private static WebView webViewOf(HuiJiaYiWebViewActivity page) {
        ViewGroup refresh = (ViewGroup) page.findViewById(R.id.web_view_swipe_refresh);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof WebView) {
                return (WebView) refresh.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void opensThePageAndGoesBackThroughHistory() {
        HuiJiaYiWebViewActivity page = openContract();
        WebView web = webViewOf(page);
        // The page loads the contract's address when it is created, and the shadow records the
        // last URL passed to loadUrl.
        assertEquals("http://m.healthportal.example/agreement.html", shadowOf(web).getLastLoadedUrl());

        // The engine records each page it shows: the agreement, then a link followed from it.
        shadowOf(web).pushEntryToHistory("http://m.healthportal.example/agreement.html");
        shadowOf(web).pushEntryToHistory("http://m.healthportal.example/privacy.html");

        // With two history entries, Back is handled by the page. onKeyDown returns true, and
        // goBack moves the current entry from the second page to the agreement, which getUrl then
        // reports.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("http://m.healthportal.example/agreement.html", web.getUrl());

        // With no page left behind it, Back is the activity's again.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the first Back reached goBack. At the first history entry there is nothing behind,
        // so the count stays at 1 rather than 2.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aLinkedPageOutlivesATurnAndItsScriptAndDownloadsAreSafe() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HuiJiaYiWebViewActivity.class)
                .setData(Uri.parse("lsn://http://m.healthportal.example/agreement.html"));
        ActivityController<HuiJiaYiWebViewActivity> screen = Robolectric.buildActivity(HuiJiaYiWebViewActivity.class, link).setup();
        try {
            screen.recreate(); // e.g. the device is turned
            WebView web = webViewOf(screen.get());
            assertEquals("http://m.healthportal.example/agreement.html", shadowOf(web).getLastLoadedUrl());

            // The page's script reports its head from the web view's own thread.
            Object bridge = shadowOf(web).getJavascriptInterface("android");
            java.lang.reflect.Method showSource = bridge.getClass().getMethod("showSource", String.class);
            showSource.setAccessible(true);
            // A one-slot array lets the lambda hand a failure back from the other thread. An
            // InvocationTargetException is unwrapped to the exception the method itself threw.
            Throwable[] failure = new Throwable[1];
            Thread script = new Thread(() -> {
                try {
                    showSource.invoke(bridge, "<script src=\"swiper.min.js\"></script>");
                } catch (ReflectiveOperationException e) {
                    failure[0] = e.getCause();
                }
            });
            script.start();
            script.join();
            // join waits for the call to finish. Idling the main looper then runs whatever the
            // call posted to the UI thread, so the assertions below see its effects.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(failure[0]);
            // The test expects a page head holding this script to leave pull-to-refresh disabled.
            assertFalse(screen.get().findViewById(R.id.web_view_swipe_refresh).isEnabled());

            // A download that no app on the device can open.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            shadowOf(web).getDownloadListener().onDownloadStart("http://m.healthportal.example/app.apk",
                    "", "", "application/vnd.android.package-archive", 100);
            // The page must handle that case and stay open.
            assertFalse(screen.get().isFinishing());
        } finally {
            // Tears the screen down even when an assertion fails, so later tests do not inherit
            // it.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void telAndMailtoLinksOpenTheDialerAndMailAfterConfirming() {
        HuiJiaYiWebViewActivity page = openContract();
        WebView web = webViewOf(page);

        // Returning true means the WebView does not load the tel: link itself. A confirm dialog
        // comes first, and tapping its confirm view starts an ACTION_VIEW intent with the same
        // URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_determine));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // mailto: takes the same confirm path but is sent as ACTION_SENDTO instead of ACTION_VIEW.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@mail.example"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_common_dialog_tv_determine));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@mail.example", mail.getDataString());
    }
}
