/*
 * Robolectric tests for the course create/edit screen, run against a test backend that is started
 * once per class. Each test gets a loaded management screen from CourseFlow.manage and opens the
 * editor by clicking a button, then building the activity from the captured intent. It then fills
 * fields, flips toggles, records audio and taps publish. The checks cover toasts, the screen's own
 * state and the course record that courseInfo returns. tapRecord answers a microphone permission
 * request only when the click produced a new one. record taps twice with a one-second wait between
 * taps.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.courses;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.manage;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.post;
import static com.lansano.app.android.huijiayi.ui.home.CourseFlow.row;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.field;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.text;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.CreateDoctorSaidActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidManageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** J35 create or edit a course (header picture, recorded audio, toggles, publish), and its checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCourseTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        // Finishes the activities after each test so screens from one test do not stay open into
        // the next.
        HomeFlow.finishAll();
    }

    private static CreateDoctorSaidActivity open(DoctorSaidManageActivity manage, View button) {
        click(button);
        // The click only records the started intent; the test builds the editor from that intent
        // itself.
        CreateDoctorSaidActivity create = HomeFlow.build(CreateDoctorSaidActivity.class,
                HomeFlow.nextIntent(manage, CreateDoctorSaidActivity.class));
        // The hint text is used as the sign that the editor's info view has been set up.
        waitUntil("course info", () -> "建议尺寸750x350".equals(text(create, R.id.create_said_text_hint)));
        return create;
    }

    /** Taps record and answers a permission request, if one comes. */
    private static void tapRecord(CreateDoctorSaidActivity create, boolean allow) {
        ShadowActivity.PermissionsRequest before = shadowOf(create).getLastRequestedPermission();
        click(create.findViewById(R.id.create_said_text_audio));
        ShadowActivity.PermissionsRequest asked = shadowOf(create).getLastRequestedPermission();
        // Compared by identity: the last request object changes only if this click asked for
        // permission; with permission already held there is nothing to answer.
        if (asked != before) {
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            if (allow) {
                // Granting in the shadow application lets later permission checks pass; on refusal
                // only the result array carries the denial.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            }
            // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
            create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {allow ? 0 : -1});
            // Lets work posted by the permission callback run before the caller continues.
            HomeFlow.idle();
        }
    }

    /** Records until the timer shows one second, then stops. */
    private static void record(CreateDoctorSaidActivity create) {
        tapRecord(create, true);
        // The timer is shown on the same view as the record button; the first tap starts recording
        // and the second stops it once the timer reads one second.
        waitUntil("timer", () -> "00:00:01".equals(text(create, R.id.create_said_text_audio)));
        tapRecord(create, true);
    }

    private static boolean playing(CreateDoctorSaidActivity create) {
        click(create.findViewById(R.id.create_said_image_audio));
        // Each click toggles playback, and the image holds an AnimationDrawable only while
        // playing, so two calls in a row give true, then false.
        return ((ImageView) create.findViewById(R.id.create_said_image_audio)).getDrawable() instanceof AnimationDrawable;
    }

    private static JsonObject info(String id) throws Exception {
        return post(HuiJiaYiApplication.getInstance().token, "course/courseInfo", "course_id=" + id).getAsJsonObject("course_info");
    }

    @Test
    public void newCourseWithPictureAndRecordingIsUploadedAndListed() throws Exception {
        // No courses are seeded here; the new course should end up at the top of the list.
        DoctorSaidManageActivity manage = manage("13800000004");
        CreateDoctorSaidActivity create = open(manage, manage.findViewById(R.id.doctor_said_manage_text_create));
        click(create.findViewById(R.id.create_said_text_custom));
        ProfileFlow.pickPicture(create);
        // String.valueOf copes with headPic still being null; the wait ends once it holds the
        // backend's upload path.
        waitUntil("picture", () -> String.valueOf(field(create, "headPic")).contains("/media/upload/course_head_pic-"));
        type(create, R.id.create_said_edit_subject, "录音医说");
        type(create, R.id.create_said_edit_content, "讲一讲");
        click(create.findViewById(R.id.create_said_toggle_audio));
        record(create);

        // Robolectric's MediaPlayer needs media info before it will play; this gives every source
        // a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertTrue(playing(create));
        assertFalse(playing(create));
        // Deleting resets the timer to zero, and the second recording is the one that gets
        // uploaded.
        click(create.findViewById(R.id.create_said_image_audio_delete));
        assertEquals("00:00:00", text(create, R.id.create_said_text_audio));
        record(create);

        create.findViewById(R.id.create_said_toggle_hide).performClick();
        click(create.findViewById(R.id.create_said_toggle_reward));
        // Entered as 12.5; the backend then reports it with two decimals as "12.50".
        type(create, R.id.create_said_edit_price, "12.5");
        click(create.findViewById(R.id.create_said_text_publish));
        waitToast("已保存");
        assertTrue(create.isFinishing());
        waitUntil("listed", () -> "录音医说".equals(CourseFlow.rows(manage).getItem(0).mSubject));

        // The first entry of page 1 is taken as the course just created.
        JsonObject info = info(courses().getAsJsonArray("list").get(0).getAsJsonObject().get("course_id").getAsString());
        assertEquals(0, info.get("status").getAsInt());
        assertEquals("12.50", info.get("price").getAsString());
        assertTrue(info.get("head_pic").getAsString().contains("/media/upload/course_head_pic-"));
        String url = info.get("file_url").getAsString();
        // The audio must be served from the backend's audio path, which shows the upload went
        // through it.
        assertTrue(url, url.startsWith(System.getProperty("api.base.url") + "audio/"));
        File recorded = (File) field(create, "recordFile");
        try (InputStream in = new URL(url).openStream()) {
            // Compares the byte length of the local recording with the file the backend serves.
            assertEquals(recorded.length(), in.readAllBytes().length);
        }
    }

    /** A failed upload (no upload token: a lost connection) hides the progress frame again. */
    @Test
    public void aFailedAudioUploadReleasesTheScreen() throws Exception {
        DoctorSaidManageActivity manage = manage("13800000005");
        CreateDoctorSaidActivity create = open(manage, manage.findViewById(R.id.doctor_said_manage_text_create));
        type(create, R.id.create_said_edit_subject, "上传失败");
        type(create, R.id.create_said_edit_content, "讲一讲");
        click(create.findViewById(R.id.create_said_toggle_audio));
        record(create);
        // Makes the next upload-token request fail, so publishing cannot upload the recording.
        TestBackend.server().failNext("service/uploadToken", true);
        click(create.findViewById(R.id.create_said_text_publish));
        waitUntil("progress hidden", () -> create.findViewById(R.id.view_frame_progress).getVisibility() == View.GONE);
    }

    @Test
    public void editingAPricedCourseKeepsItsAudioWithoutUpload() throws Exception {
        // Seeds one course, then reads its id from the loaded list.
        DoctorSaidManageActivity manage = manage("13800000004", "编辑医说");
        String id = CourseFlow.rows(manage).getItem(0).mCourseId;
        String audio = System.getProperty("api.base.url") + "media/audio/course-1.mp3";
        // Turns the seeded course into a priced course with an existing audio file before the
        // editor opens.
        post(HuiJiaYiApplication.getInstance().token, "course/courseStore", "course_id=" + id + "&subject="
                + TestBackend.encode("编辑医说") + "&content=x&status=0&is_free=0&price=9.9&has_file=1&file_time=00:06"
                + "&file_size=0.10M&file_url=" + TestBackend.encode(audio));
        CreateDoctorSaidActivity edit = open(manage, row(manage, 0).findViewById(R.id.item_doctor_said_manage_text_edit));
        assertEquals("编辑医说", text(edit, R.id.create_said_edit_subject));
        assertEquals("00:06", text(edit, R.id.create_said_text_audio_time));
        assertEquals("9.90", text(edit, R.id.create_said_edit_price));
        // The reward toggle is hidden when the edited course already has a price.
        assertEquals(View.GONE, edit.findViewById(R.id.create_said_toggle_reward).getVisibility());
        type(edit, R.id.create_said_edit_content, "改过的内容");
        click(edit.findViewById(R.id.create_said_text_publish));
        waitToast("已修改");
        JsonObject info = info(id);
        assertEquals("改过的内容", info.get("content").getAsString());
        // The file URL is unchanged, so saving kept the existing audio and did not upload new
        // audio.
        assertEquals(audio, info.get("file_url").getAsString());
        assertEquals("9.90", info.get("price").getAsString());
    }

    @Test
    public void refusedMicrophoneAndMissingFieldsAreReported() throws Exception {
        DoctorSaidManageActivity manage = manage("13800000004");
        // The total is taken first, so the final check can show that no failed publish stored a
        // course.
        int total = courses().get("total").getAsInt();
        CreateDoctorSaidActivity create = open(manage, manage.findViewById(R.id.doctor_said_manage_text_create));
        click(create.findViewById(R.id.create_said_toggle_audio));
        tapRecord(create, false);
        waitToast("您已禁止获取录音权限");
        // With the rationale flag set, a second refusal brings a different toast from the first.
        shadowOf(create.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        tapRecord(create, false);
        waitToast("未获得录音权限");

        View publish = create.findViewById(R.id.create_said_text_publish);
        // Each publish stops at the first missing item, in this order: subject, content,
        // recording, price.
        click(publish);
        waitToast("请输入标题");
        type(create, R.id.create_said_edit_subject, "检查医说");
        click(publish);
        waitToast("请输入内容");
        type(create, R.id.create_said_edit_content, "内容");
        click(publish);
        waitToast("请选择录音");
        // Clicking the audio toggle again drops the recording requirement; turning on reward makes
        // a price required.
        click(create.findViewById(R.id.create_said_toggle_audio));
        click(create.findViewById(R.id.create_said_toggle_reward));
        click(publish);
        waitToast("请输入价格");
        assertEquals(total, courses().get("total").getAsInt());
    }
}
