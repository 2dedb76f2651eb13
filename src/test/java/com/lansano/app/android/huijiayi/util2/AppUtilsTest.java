/*
 * Checks AppUtils against the Robolectric HuiJiaYiApplication. The first test covers request
 * signing: token, device_uuid, a timestamp, and sign as the MD5 of token + timestamp +
 * device_uuid, with nothing added when the token is empty. The second test feeds an Observable
 * that always fails into retryWhen(retryOnTokenError) and counts the subscriptions.
 */
package com.lansano.app.android.huijiayi.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.exception.AccountBlockedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action0;

/** Request signing and the retry after a refreshed token (error code 102). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuiJiaYiApplication.class)
public class AppUtilsTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger with signum 1 keeps a leading high byte from making the number negative, and
        // %032x restores the leading zeros the number drops. The result is always 32 lowercase hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsWithTokenTimestampAndDeviceUuid() throws Exception {
        HuiJiaYiApplication app = (HuiJiaYiApplication) RuntimeEnvironment.getApplication();
        app.token = "tok";
        app.deviceUuid = "dev";
        Map<String, Object> params = new HashMap<>();
        AppUtils.putSignedParams(params, app);
        assertEquals("tok", params.get("token"));
        assertEquals("dev", params.get("device_uuid"));
        // The timestamp is read back from the map, so the check holds whatever time
        // putSignedParams used.
        assertEquals(md5("tok" + params.get("timestamp") + "dev"), params.get("sign"));

        app.token = "";
        Map<String, Object> loggedOut = new HashMap<>();
        AppUtils.putSignedParams(loggedOut, app);
        // With an empty token nothing is put at all, not even the timestamp or device_uuid.
        assertTrue(loggedOut.isEmpty());
    }

    @Test
    public void retriesAtMostTwiceWithTheRefreshedToken() {
        final HuiJiaYiApplication app = (HuiJiaYiApplication) RuntimeEnvironment.getApplication();
        app.token = "old";
        final Map<String, Object> params = new HashMap<>();
        AppUtils.putSignedParams(params, app);
        final AtomicInteger calls = new AtomicInteger();
        // Observable.error fails on every subscription, so only the retry limit ends the chain.
        // doOnSubscribe counts each attempt and sets the app token to new, as a refresh would.
        Observable.error(new AccountBlockedException())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        calls.incrementAndGet();
                        app.token = "new";
                    }
                })
                .retryWhen(AppUtils.retryOnTokenError(app, params))
                .toBlocking().subscribe();
        // Three subscriptions are one first attempt plus at most two retries.
        assertEquals(3, calls.get());
        // The same params map passed to retryOnTokenError is updated with the token the app held
        // at retry time.
        assertEquals("new", params.get("token"));
    }
}
