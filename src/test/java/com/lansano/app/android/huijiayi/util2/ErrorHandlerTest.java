/*
 * Builds retrofit HttpExceptions that carry a plain-text body and passes each to
 * ErrorHandler.handleError with the application. It then reads the text of the latest toast: 422
 * must show the body text itself, while 503 and 500 must show the app's string resources.
 */
package com.lansano.app.android.huijiayi.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** An HTTP error shows the server's own text for 404/401/422, a fixed text for 503 and for other codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuiJiaYiApplication.class)
public class ErrorHandlerTest {

    private static String toastFor(int status) {
        HttpException error = new HttpException(Response.error(status,
                ResponseBody.create(MediaType.parse("text/plain"), "手机号格式错误")));
        ErrorHandler.handleError(error, RuntimeEnvironment.getApplication());
        // Runs queued main-looper work so that a toast posted by handleError has been shown before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unprocessableShowsServerText() {
        assertEquals("手机号格式错误", toastFor(422));
    }

    @Test
    public void otherStatusesShowFixedTexts() {
        HuiJiaYiApplication app = (HuiJiaYiApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.request_too_frequently), toastFor(503));
        // 500 has no text of its own, so it falls to the generic server_error string, even though
        // the body still carries the server text.
        assertEquals(app.getString(R.string.server_error), toastFor(500));
    }
}
