/*
 * Tests the user and doctor profile editors against a backend that starts once for the class. Each
 * test logs a seeded account into the My tab through ProfileFlow.myTab and opens the editor that
 * the my_view row starts. It then drives fields, dialogs and the image picker, and checks the
 * views together with the profile that userInfo() reads back from the backend. The user editor
 * submits each field as it changes, with the nickname going on the keyboard's done action. The
 * doctor editor collects its fields, saves them on one tap, and then finishes. The result code an
 * editor leaves on back tells the caller whether anything changed.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.dialog;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.field;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.myTab;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.open;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.pickPicture;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.text;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.type;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.userInfo;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.my.EditDoctorInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.EditUserInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J31 edit the user profile, J32 edit the doctor profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        HomeFlow.finishAll();
    }

    /**
     * The user editor has no save button for the nickname: it is submitted when the done action
     * fires on the field.
     */
    private static void submitNickname(EditUserInfoActivity edit, String nickname) {
        EditText field = (EditText) edit.findViewById(R.id.edit_user_info_edit_nickname);
        field.setText(nickname);
        // onEditorAction with IME_ACTION_DONE stands in for the user pressing done on the
        // keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void userChangesAvatarNicknameGenderAndBirthday() throws Exception {
        HomeActivity home = myTab("13900000311");
        EditUserInfoActivity edit = open(home, R.id.my_view, EditUserInfoActivity.class);
        submitNickname(edit, "小红");
        click(edit.findViewById(R.id.edit_user_info_text_gender));
        click(dialog(edit).findViewById(R.id.dialog_fragment_gender_text_female));
        assertEquals("女", text(edit, R.id.edit_user_info_text_gender_value));
        click(edit.findViewById(R.id.edit_user_info_text_birthday));
        DatePickerDialog date = (DatePickerDialog) dialog(edit);
        // DatePicker months are zero-based, so month 4 is May, and the screen writes the date
        // without padding, giving 1990-5-6.
        date.updateDate(1990, 4, 6);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-5-6", text(edit, R.id.edit_user_info_text_birthday_value));
        click(edit.findViewById(R.id.edit_user_info_text_icon));
        pickPicture(edit);

        // Each change is saved by its own request, so the test waits until all four have reached
        // the backend. The female choice is stored as sex "1", and the avatar as an upload path.
        waitUntil("profile saved", () -> {
            JsonObject user = userInfo().getAsJsonObject("user_info");
            return "小红".equals(user.get("username").getAsString()) && "1".equals(user.get("sex").getAsString())
                    && "1990-5-6".equals(user.get("birthday").getAsString())
                    && user.get("face").getAsString().contains("/media/upload/face-");
        });
        edit.onBackPressed();
        // Robolectric does not deliver the editor's result to home by itself, so it is fed back by
        // hand with the editor's intent and result code.
        shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitUntil("my page reloaded", () -> "小红".equals(text(home, R.id.my_text_name)));
    }

    @Test
    public void anEditOutlivesTheScreenBeingRecreated() throws Exception {
        HomeActivity home = myTab("13700000434");
        click(home.findViewById(R.id.my_view));
        // The editor is built directly so the test holds its controller and can call recreate; for
        // the same reason the finally block destroys it.
        ActivityController<EditUserInfoActivity> screen = Robolectric.buildActivity(EditUserInfoActivity.class,
                HomeFlow.nextIntent(home, EditUserInfoActivity.class)).setup();
        try {
            click(screen.get().findViewById(R.id.edit_user_info_text_gender));
            click(dialog(screen.get()).findViewById(R.id.dialog_fragment_gender_text_female));
            // The toast shows that the gender change reached the backend before the screen is
            // recreated.
            waitToast("已修改");
            screen.recreate(); // e.g. the device is turned
            EditUserInfoActivity edit = screen.get();
            assertEquals("女", text(edit, R.id.edit_user_info_text_gender_value));
            edit.onBackPressed();
            // A result code of 1 rather than RESULT_CANCELED (0) shows that the new instance still
            // knows a change was made.
            assertEquals(1, shadowOf(edit).getResultCode());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void emptyOrRefusedNicknameChangesNothing() throws Exception {
        EditUserInfoActivity edit = open(myTab("13900000312"), R.id.my_view, EditUserInfoActivity.class);
        submitNickname(edit, "");
        waitToast("请输入昵称");
        // This nickname has 21 characters, one over the 20 allowed.
        submitNickname(edit, "一二三四五六七八九十一二三四五六七八九十一");
        waitToast("昵称长度应为1-20个字");
        edit.onBackPressed();
        // Neither refused nickname counts as a change, so back reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    private static EditDoctorInfoActivity openDoctorEditor() throws Exception {
        EditDoctorInfoActivity edit = open(myTab("13800000004"), R.id.my_view, EditDoctorInfoActivity.class);
        // The editor fills its fields from a network answer, so the test waits for the loaded name
        // before editing anything.
        waitUntil("doctor info", () -> "陈静".equals(text(edit, R.id.edit_doctor_info_edit_name)));
        return edit;
    }

    @Test
    public void doctorSavesProfileWithDirectionAndAvatar() throws Exception {
        EditDoctorInfoActivity edit = openDoctorEditor();
        type(edit, R.id.edit_doctor_info_edit_hospital, "杭州明德医院");
        click(edit.findViewById(R.id.edit_doctor_info_text_major_id));
        RecyclerView list = (RecyclerView) dialog(edit).findViewById(R.id.dialog_fragment_list_recycler);
        // The direction list fills asynchronously; the wait needs at least four children so that
        // position 3 exists.
        waitUntil("directions", () -> list.getChildCount() > 3);
        // The fourth entry is tapped; the test expects its label on the screen and diseaseid 4 on
        // the backend.
        click(list.getChildAt(3).findViewById(R.id.item_dialog_text));
        assertEquals("妇产", text(edit, R.id.edit_doctor_info_text_major_id));
        click(edit.findViewById(R.id.edit_doctor_info_image_icon));
        pickPicture(edit);
        // The uploaded address is held only in the screen's headPic field until save, so it is
        // read by reflection.
        waitUntil("avatar uploaded", () -> String.valueOf(field(edit, "headPic")).contains("/media/upload/face-"));

        click(edit.findViewById(R.id.edit_doctor_info_text_save));
        // The editor finishes only after a successful save, so isFinishing marks the moment the
        // backend holds the new values.
        waitUntil("saved", edit::isFinishing);
        JsonObject doctor = userInfo().getAsJsonObject("doctor_info");
        assertEquals("杭州明德医院", doctor.get("hospital").getAsString());
        assertEquals("4", doctor.get("diseaseid").getAsString());
        assertTrue(doctor.get("head_pic").getAsString().contains("/media/upload/face-"));
    }

    @Test
    public void everyFieldIsRequiredAndTheIntroStopsAtWeight1500() throws Exception {
        EditDoctorInfoActivity edit = openDoctorEditor();
        EditText intro = (EditText) edit.findViewById(R.id.edit_doctor_info_edit_info);
        intro.setText("");
        assertEquals("0/1500", text(edit, R.id.edit_doctor_info_text_length));
        click(edit.findViewById(R.id.edit_doctor_info_text_save));
        waitToast("请输入个人介绍");
        // The intro is still empty here, yet the department toast appears, so the department is
        // checked before the intro.
        type(edit, R.id.edit_doctor_info_edit_department, "");
        click(edit.findViewById(R.id.edit_doctor_info_text_save));
        waitToast("请输入科室");

        // The counter weighs each ASCII character as 1 and each Chinese character as 2, so a, b
        // and 中 give 1 + 1 + 2 = 4.
        intro.getText().insert(intro.getSelectionStart(), "ab中");
        assertEquals("4/1500", text(edit, R.id.edit_doctor_info_text_length));
        // Adding 800 characters of weight 2 would reach 1604, so input stops at the cap: the 1496
        // weight left admits 748 characters, giving 3 + 748 characters and a count of 1500.
        intro.getText().insert(intro.getSelectionStart(), new String(new char[800]).replace('\0', '医'));
        assertEquals("1500/1500", text(edit, R.id.edit_doctor_info_text_length));
        assertEquals(3 + 748, intro.length());
        // Hitting the length limit neither saves nor closes the editor.
        assertTrue(!edit.isFinishing());
    }
}
