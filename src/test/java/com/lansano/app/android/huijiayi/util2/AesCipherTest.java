/*
 * Posts course_id=1 as a form to a local BackendServer, started with port 0 before each test and
 * stopped after it. The JSON reply is parsed into DoctorSaidDetail with Gson, and its file_url is
 * decrypted with AesCipher. The decrypted URL is then fetched to show it serves MP3 audio from the
 * same server.
 */
package com.lansano.app.android.huijiayi.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lansano.app.android.huijiayi.model.DoctorSaidDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** A course's encrypted file_url, as the backend sends it, decrypts to audio that can be fetched. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void decryptsCourseFileUrlToPlayableAudio() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "service/doctorCourseDetail").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the form body written below.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write("course_id=1".getBytes(StandardCharsets.UTF_8));
        }
        DoctorSaidDetail detail;
        try (InputStream in = post.getInputStream()) {
            detail = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), DoctorSaidDetail.class);
        }
        // 0 is the success value of the envelope's errorCode; any other value would leave mData
        // unusable for the steps below.
        assertEquals(0, detail.errorCode);

        String url = new AesCipher().decrypt(detail.mData.mDoctorSaidInfo.mFileUrl);

        // The URL must be absolute and on this server; the URL is passed as the message so a
        // failure shows what was decrypted.
        assertTrue(url, url.startsWith(server.baseUrl()));
        HttpURLConnection audio = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the GET; the audio must be served with status 200 and the
        // audio/mpeg type.
        assertEquals(200, audio.getResponseCode());
        assertEquals("audio/mpeg", audio.getContentType());
        audio.disconnect();
    }
}
