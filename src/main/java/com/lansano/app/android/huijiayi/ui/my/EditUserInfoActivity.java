/*
 * Lets the user edit their avatar, nickname, gender and birthday, and sends each change to the
 * server as soon as it is made instead of waiting for a save button. Starting values come from the
 * launching intent, or from the saved bundle after recreation, and onSaveInstanceState writes them
 * back under the same keys. A nickname is submitted when the keyboard action fires or when the
 * field loses focus. Gender arrives from GenderDialogFragment through setGender, and setBirthday
 * takes a birthday the same way. An avatar goes through the image picker, compression, uploadIcon
 * and then updateUserInfo, where every accepted change ends; a success there sets modified, so
 * leaving with back returns result code 1 to the caller.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.EditUser;
import com.lansano.app.android.huijiayi.model.UserIcon;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.Subscriber;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity {
    /**
     * Used as the fragment tag for both the gender and the birthday dialogs.
     */
    private static final String TAG = EditUserInfoActivity.class.getSimpleName();

    @BindView(R.id.edit_user_info_image_icon)
    ImageView mImageIcon;
    @BindView(R.id.edit_user_info_edit_nickname)
    EditText mEditNickname;
    @BindView(R.id.edit_user_info_text_gender_value)
    TextView mTextGender;
    @BindView(R.id.edit_user_info_text_birthday_value)
    TextView mTextBirthday;
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;

    // 是否已经修改
    private boolean modified;
    // 图片文件
    private File imageFile;

    /**
     * These hold the last known values: from the intent, from saved state, or from a server
     * success. sex is kept as a digit string such as "0", "1" or "2", which initView parses.
     */
    private String face;
    private String username;
    private String sex;
    private String birthday;

    /**
     * Opens this screen with request code 0. context must be an Activity, because it is cast to
     * one so that it can receive the result. The caller gets result code 1 back only if at least
     * one field was saved successfully.
     */
    public static void start(Context context, String face, String username, String sex, String birthday) {
        Intent starter = new Intent(context, EditUserInfoActivity.class);
        starter.putExtra("face", face);
        starter.putExtra("username", username);
        starter.putExtra("sex", sex);
        starter.putExtra("birthday", birthday);
        ((Activity) context).startActivityForResult(starter, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so values come from the intent. After recreation the
        // saved values are used instead, because they include edits the server already accepted,
        // and modified is restored so the result is not lost.
        if (savedInstanceState == null) {
            face = getIntent().getStringExtra("face");
            username = getIntent().getStringExtra("username");
            sex = getIntent().getStringExtra("sex");
            birthday = getIntent().getStringExtra("birthday");
        } else {
            face = savedInstanceState.getString("face");
            username = savedInstanceState.getString("username");
            sex = savedInstanceState.getString("sex");
            birthday = savedInstanceState.getString("birthday");
            modified = savedInstanceState.getBoolean("modified");
        }

        AppUtils.loadUserAvatar(application, face, mImageIcon);
        mEditNickname.setText(username);
        // Puts the cursor after the last character, for example at index 4 for a four-character
        // name.
        mEditNickname.setSelection(username.length());

        // sex is a digit string. "0" shows the male label, "1" shows the female label and "2"
        // shows the set-it prompt. Any other number, say "7", is shown as it is, because gender
        // starts out as the raw string.
        if (TextUtils.isEmpty(sex)) {
            mTextGender.setText("点击设置");
        } else {
            String gender = sex;
            switch (Integer.parseInt(sex)) {
                case 0:
                    gender = getString(R.string.male);
                    break;
                case 1:
                    gender = getString(R.string.female);
                    break;
                case 2:
                    gender = "点击设置";
                    break;
            }
            mTextGender.setText(gender);
        }

        if (TextUtils.isEmpty(birthday)) {
            mTextBirthday.setText("点击设置");
        } else {
            mTextBirthday.setText(birthday);
        }

        // 点击软键盘上的完成,提交修改
        mEditNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, or a hardware Enter key-down all submit the name. Returning false
                // lets the EditText still run its default action, such as closing the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    updateNickname();
                }
                return false;
            }
        });

        // 焦点更改时,提交修改
        mEditNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is also cleared by shouldHideKeyboard when the user taps outside the
                // field, so that tap saves the nickname too.
                if (!hasFocus) {
                    updateNickname();
                }
            }
        });
    }

    private void updateNickname() {
        // An empty name is rejected here with a toast, and no request is made.
        String nickname = mEditNickname.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            HuiJiaYiApplication.showToast("请输入昵称");
        } else {
            updateUserInfo("username", nickname);
        }
    }

    /**
     * 点击空白处强制隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides whether to hide the keyboard; the event then continues
        // through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its bounds,
     * which are worked out from getLocationInWindow plus the view size. For example, a field at
     * (40, 200) sized 600x100 keeps focus for a touch at (300, 250) but not for one at (300, 320).
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Turning focusable off drops focus from the field. That fires the focus listener,
                // which submits the nickname. Focusable-in-touch-mode is then turned back on so a
                // later tap can focus the field again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.edit_user_info_text_icon, R.id.edit_user_info_text_gender, R.id.edit_user_info_text_birthday})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_user_info_text_icon:
                // 配置图片选择器
                ImagePicker imagePicker = ImagePicker.getInstance();
                // Picks a single image, crops it with an 800x800 frame and saves it at 800x800
                // pixels.
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                imagePicker.setFocusWidth(800);
                imagePicker.setFocusHeight(800);
                imagePicker.setOutPutX(800);
                imagePicker.setOutPutY(800);

                // onActivityResult checks for request code 1001.
                startActivityForResult(new Intent(this, ImageGridActivity.class), 1001);
                break;

            case R.id.edit_user_info_text_gender:
                // GenderDialogFragment reports the choice back through setGender.
                GenderDialogFragment.newInstance().show(getFragmentManager(), TAG);
                break;

            case R.id.edit_user_info_text_birthday:
                DatePickerFragment.newInstance().show(getFragmentManager(), TAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code for request 1001, with data present, is handled.
        // Anything else, such as a cancelled pick, is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 1001) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (items != null) {
                // 检查文件路径是否合法
                Observable.from(items)
                        .filter(new Func1<ImageItem, Boolean>() {
                            @Override
                            public Boolean call(ImageItem imageItem) {
                                return !TextUtils.isEmpty(imageItem.path);
                            }
                        })
                        .map(new Func1<ImageItem, File>() {
                            @Override
                            public File call(ImageItem imageItem) {
                                return AppUtils.compressImage(application, new File(imageItem.path));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<File>() {
                            @Override
                            public void onCompleted() {
                                uploadIcon();
                            }

                            @Override
                            public void onError(Throwable e) {
                                HuiJiaYiApplication.showToast("图片压缩失败");
                            }

                            @Override
                            public void onNext(File file) {
                                setImageFile(file);
                            }

                            private void setImageFile(File file) {
                                imageFile = file;
                            }
                        });
            }
        }
    }

    // 上传图片
    private void uploadIcon() {
        // Nothing is uploaded while no compressed image has been stored.
        if (imageFile != null) {
            // The multipart body has a text part, picType=face, and a file part whose key carries
            // the content-disposition with the file name.
            Map<String, RequestBody> params = new android.support.v4.util.ArrayMap<>();
            params.put("picType", AppUtils.createTextBody("face"));
            params.put(AppUtils.contentDisposition("file", imageFile.getName()), AppUtils.createImageBody(imageFile));
            // bindUntilEvent(DESTROY) ends the request if the screen is destroyed. The progress
            // overlay is shown on subscribe and hidden on success or on error.
            dataManager.getApi()
                    .uploadPic(params)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            AppUtils.show(mFrameProgress);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            AppUtils.hide(mFrameProgress);
                        }
                    })
                    .subscribe(new Action1<UserIcon>() {
                        @Override
                        public void call(UserIcon userIcon) {
                            // The upload only stores the picture. The src it returns is then saved
                            // to the profile through updateUserInfo with act face, so the avatar
                            // changes only after both calls succeed.
                            if (userIcon.errorCode == 0) {
                                updateUserInfo("face", userIcon.mData.mSrc);
                            } else {
                                AppUtils.showModelError(userIcon);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ErrorHandler.handleError(throwable, application);
                        }
                    });
        }
    }

    /**
     * gender is the label to show. A null or empty label keeps the current text but still sends
     * sex; for example, GenderDialogFragment's fallback case sends sex 2 this way.
     */
    public void setGender(String gender, int sex) {
        if (!TextUtils.isEmpty(gender)) {
            mTextGender.setText(gender);
        }
        updateUserInfo("sex", sex);
    }

    /**
     * The label changes before the server answers, but the birthday field changes only when the
     * server reports success.
     */
    public void setBirthday(String birthday) {
        mTextBirthday.setText(birthday);
        updateUserInfo("birthday", birthday);
    }

    /**
     * 更新用户信息
     *
     * @param act   act
     * @param value value
     */
    private void updateUserInfo(String act, final Object value) {
        // act names the change. For the four known acts the value is sent under a key equal to
        // act. Any other act sends only the signed parameters and act.
        final String field;
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        // Signed parameters go in first. The same map is passed to retryOnTokenError, so a retry
        // can reuse it.
        AppUtils.putSignedParams(map, application);
        map.put("act", act);
        switch (act) {
            case "username": // 修改昵称
                field = "username";
                break;

            case "sex": // 修改性别
                field = "sex";
                break;

            case "birthday": // 修改生日
                field = "birthday";
                break;

            case "face": // 修改头像
                field = "face";
                break;

            default:
                field = null;
                break;
        }
        if (field != null) {
            map.put(field, value);
        }
        dataManager.getApi()
                .editUser(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new Action1<EditUser>() {
                    @Override
                    public void call(EditUser editUser) {
                        if (editUser.errorCode == 0) {
                            // modified becomes true only on a server success, never when a request
                            // fails or is refused.
                            modified = true;
                            // The new value is kept, so a recreated screen shows it.
                            if (TextUtils.equals(field, "username")) {
                                // String.valueOf turns setGender's int, for example 1, into "1",
                                // the form initView parses after recreation.
                                username = String.valueOf(value);
                            } else if (TextUtils.equals(field, "sex")) {
                                sex = String.valueOf(value);
                            } else if (TextUtils.equals(field, "birthday")) {
                                birthday = String.valueOf(value);
                            }
                            if (TextUtils.equals(field, "face")) {
                                // For the avatar, the URL the server returns is stored and
                                // displayed, not the value that was sent.
                                face = editUser.mData.mFace;
                                AppUtils.loadUserAvatar(application, editUser.mData.mFace, mImageIcon);
                            } else {
                                HuiJiaYiApplication.showToast("已修改");
                            }
                        } else {
                            AppUtils.showModelError(editUser);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    private void setResultIfChanged() {
        // Result code 1 tells a caller that used start that at least one field changed. With no
        // change, no result is set here.
        if (modified) setResult(1);
    }

    @Override
    public void onBackClick(View view) {
        setResultIfChanged();
        super.onBackClick(view);
    }

    @Override
    public void onBackPressed() {
        setResultIfChanged();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved values are the ones read at start, or the last ones the server accepted, with
        // whether anything changed.
        super.onSaveInstanceState(outState);
        // These keys match the ones initView reads on restore, so a key renamed here must be
        // renamed there too.
        outState.putString("face", face);
        outState.putString("username", username);
        outState.putString("sex", sex);
        outState.putString("birthday", birthday);
        outState.putBoolean("modified", modified);
    }
}
