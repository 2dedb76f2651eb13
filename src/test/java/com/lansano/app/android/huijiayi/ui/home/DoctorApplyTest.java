/*
 * Robolectric tests drive the doctor application screen, reached from the My tab, against the
 * shared test backend. Each test logs in with its own mobile number through myTab and opens the
 * screen with openApply, which first dismisses the notes dialog; it then types the fields, picks
 * pictures and submits or previews. Uploads are checked by reading the activity's idPicUrl and
 * certificateUrls fields by name, and the proof grid is checked through its adapter count. The
 * backend starts once for the class, and all activities are finished after each test.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.field;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.myTab;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.open;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.pickPicture;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.text;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.my.DoctorInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.OnePhotoPreviewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J33 apply as a doctor, J51 preview a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoctorApplyTest {

    /**
     * Runs once per class, so every test here talks to the same backend; each test logs in with a
     * different mobile number.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        // Runs after every test, pass or fail, so screens one test started are closed before the
        // next begins.
        HomeFlow.finishAll();
    }

    /** Opens the application from the My tab and closes the notes it shows first. */
    private static DoctorInfoActivity openApply(HomeActivity home) {
        DoctorInfoActivity apply = open(home, R.id.my_text_doctor, DoctorInfoActivity.class);
        // The notes dialog appears only after the screen opens, so clicking before it shows would
        // act on no dialog or on an older one.
        waitUntil("notes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        HomeFlow.clickPositive(ShadowDialog.getLatestDialog());
        return apply;
    }

    /** Taps the picture (or the delete mark) of tile {@code position} of the proof grid. */
    private static void tapTile(DoctorInfoActivity apply, int position, int id) {
        RecyclerView grid = (RecyclerView) apply.findViewById(R.id.doctor_info_recycler);
        // Waits until one child view exists per adapter item, so getChildAt(position) matches
        // adapter position; this relies on every tile being laid out at once.
        waitUntil("tiles", () -> grid.getChildCount() == grid.getAdapter().getItemCount());
        click(grid.getChildAt(position).findViewById(id));
    }

    /**
     * Counts every tile in the grid from the adapter, so it includes tiles that are not proof
     * photos.
     */
    private static int tiles(DoctorInfoActivity apply) {
        return ((RecyclerView) apply.findViewById(R.id.doctor_info_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void applicationWithIdAndProofPhotosIsPendingOnMy() throws Exception {
        HomeActivity home = myTab("13900000313");
        DoctorInfoActivity apply = openApply(home);
        type(apply, R.id.doctor_info_edit_name, "周申请");
        type(apply, R.id.doctor_info_edit_id_number, "11010119900101123X");
        type(apply, R.id.doctor_info_edit_hospital, "测试医院");
        type(apply, R.id.doctor_info_edit_department, "内科");
        click(apply.findViewById(R.id.doctor_info_image_id));
        pickPicture(apply);
        // The ID photo counts as uploaded only once idPicUrl holds a server media path, not the
        // device path of the picked file.
        waitUntil("ID photo", () -> String.valueOf(field(apply, "idPicUrl")).contains("/media/upload/id_pic-"));
        // Each round taps the tile second from the end and waits until certificateUrls holds i
        // entries, so the three proofs are uploaded one at a time.
        for (int i = 1; i <= 3; i++) {
            tapTile(apply, tiles(apply) - 2, R.id.item_doctor_info_image);
            pickPicture(apply);
            // Copies i into a new variable because the lambda can capture only an effectively
            // final one.
            int uploaded = i;
            waitUntil("proof photo", () -> ((List<?>) field(apply, "certificateUrls")).size() == uploaded);
        }
        // Three uploaded proofs give four tiles; deleting tile 0 leaves four tiles but drops the
        // URL count from three to two.
        assertEquals(4, tiles(apply));
        tapTile(apply, 0, R.id.item_doctor_info_image_delete);
        assertEquals(4, tiles(apply));
        assertEquals(2, ((List<?>) field(apply, "certificateUrls")).size());

        // Keeps the notes dialog so the wait below can tell when submitting has opened a different
        // dialog.
        Dialog notes = ShadowDialog.getLatestDialog();
        click(apply.findViewById(R.id.doctor_info_text_submit_auth));
        waitUntil("result", () -> ShadowDialog.getLatestDialog() != notes);
        HomeFlow.clickPositive(ShadowDialog.getLatestDialog());
        // Confirming the result dialog closes the application, and the My page then shows the
        // pending status.
        assertTrue(apply.isFinishing());
        waitUntil("pending", () -> "审核中".equals(text(home, R.id.my_text_status)));
    }

    /** An ID photo or a proof photo whose upload fails is taken back, so no device path or stray URL is sent. */
    @Test
    public void aPhotoWhoseUploadFailsIsTakenBack() throws Exception {
        DoctorInfoActivity apply = openApply(myTab("13700000433"));
        type(apply, R.id.doctor_info_edit_name, "周申请");
        type(apply, R.id.doctor_info_edit_id_number, "11010119900101123X");
        type(apply, R.id.doctor_info_edit_hospital, "测试医院");
        type(apply, R.id.doctor_info_edit_department, "内科");
        // Makes the next ID-photo upload fail; after the error toast no ID photo is kept, so
        // submitting stops at the ID-photo prompt.
        TestBackend.server().failNext("service/uploadPic", false);
        click(apply.findViewById(R.id.doctor_info_image_id));
        pickPicture(apply);
        waitToast("server busy");
        click(apply.findViewById(R.id.doctor_info_text_submit_auth));
        waitToast("请选择手持身份证照片");
        tapTile(apply, 0, R.id.item_doctor_info_image);
        pickPicture(apply);
        waitUntil("proof photo", () -> ((List<?>) field(apply, "certificateUrls")).size() == 1);
        // The second proof upload fails in the other failure mode; the count returning to three
        // tiles shows the picked tile was removed again.
        TestBackend.server().failNext("service/uploadPic", true);
        tapTile(apply, 1, R.id.item_doctor_info_image);
        pickPicture(apply);
        waitUntil("failed photo taken back", () -> tiles(apply) == 3);
        tapTile(apply, 0, R.id.item_doctor_info_image_delete);
        // Deleting the one good proof leaves no URL, so the failed upload added nothing to
        // certificateUrls.
        assertEquals(0, ((List<?>) field(apply, "certificateUrls")).size());
    }

    @Test
    public void idNumberNeeds15Or18CharactersThenAnIdPhoto() throws Exception {
        DoctorInfoActivity apply = openApply(myTab("13900000314"));
        type(apply, R.id.doctor_info_edit_name, "周申请");
        // A 16-character number is refused with the ID-number toast.
        type(apply, R.id.doctor_info_edit_id_number, "1101011990010112");
        click(apply.findViewById(R.id.doctor_info_text_submit_auth));
        waitToast("请输入正确的身份证号");
        // A 15-character number passes that check, so submitting moves on and stops at the missing
        // ID photo.
        type(apply, R.id.doctor_info_edit_id_number, "110101900101123");
        type(apply, R.id.doctor_info_edit_hospital, "测试医院");
        type(apply, R.id.doctor_info_edit_department, "内科");
        click(apply.findViewById(R.id.doctor_info_text_submit_auth));
        waitToast("请选择手持身份证照片");
    }

    /** Opens the preview the tap started and waits for the picture. */
    private static void preview(DoctorInfoActivity apply, String pathStart) {
        // Builds the preview from the intent that the earlier tap started; pathStart tells a web
        // sample (http) from a picked file on the device (/).
        OnePhotoPreviewActivity preview = HomeFlow.build(OnePhotoPreviewActivity.class,
                HomeFlow.nextIntent(apply, OnePhotoPreviewActivity.class));
        assertTrue(preview.getIntent().getStringExtra("path").startsWith(pathStart));
        View wheel = preview.findViewById(R.id.one_photo_preview_progress);
        // The progress wheel disappears once loading ends; the GlideDrawable check then shows the
        // picture was loaded through Glide.
        waitUntil("picture", () -> wheel.getVisibility() == View.GONE);
        assertTrue(((ImageView) preview.findViewById(R.id.one_photo_preview_image)).getDrawable() instanceof GlideDrawable);
        // Tapping anywhere on the preview closes it.
        click(preview.findViewById(R.id.one_photo_preview_constraint));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void sampleAndPickedPhotosOpenInThePreview() throws Exception {
        DoctorInfoActivity apply = openApply(myTab("13900000315"));
        // The sample ID photo opens from a web address.
        click(apply.findViewById(R.id.doctor_info_image_id_example));
        preview(apply, "http");
        tapTile(apply, 0, R.id.item_doctor_info_image);
        pickPicture(apply);
        // Tapping a tile that already holds a picture opens the preview instead of the picker, and
        // the path starts at the device root.
        tapTile(apply, 0, R.id.item_doctor_info_image);
        preview(apply, "/");
    }
}
