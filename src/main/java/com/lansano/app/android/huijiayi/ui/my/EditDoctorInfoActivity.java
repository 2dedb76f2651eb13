/*
 * Lets a doctor view and edit a profile: on creation it fetches the current profile and a disease
 * list, fills the form, and later saves edits back through the API. The load, save and
 * avatar-upload requests share one shape: a parameter map, background IO, main-thread results, a
 * progress overlay shown on subscribe and hidden on terminate, and unsubscription at DESTROY. A
 * new avatar goes from the picker to onActivityResult, where it is compressed, then to uploadIcon,
 * which stores the returned server path in headPic. diseaseId comes from the load or from
 * onDiseaseSelected, and save checks headPic, the four text fields and diseaseId before
 * submitting.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.model.EditDoctorInfo;
import com.lansano.app.android.huijiayi.model.Remark;
import com.lansano.app.android.huijiayi.model.UserIcon;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.TextLengthWatcher;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class EditDoctorInfoActivity extends BaseActivity {
    private static final String TAG = EditDoctorInfoActivity.class.getSimpleName();
    /**
     * Starts this screen with a plain intent; no extras are passed because initView loads
     * everything from the API.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditDoctorInfoActivity.class);
        context.startActivity(starter);
    }


    @BindView(R.id.edit_doctor_info_text_icon)
    TextView mTextIcon;
    @BindView(R.id.edit_doctor_info_image_icon)
    ImageView mImageIcon;
    @BindView(R.id.edit_doctor_info_image_example)
    ImageView mImageExample;
    @BindView(R.id.edit_doctor_info_edit_name)
    EditText mEditName;
    @BindView(R.id.edit_doctor_info_edit_hospital)
    EditText mEditHospital;
    @BindView(R.id.edit_doctor_info_edit_department)
    EditText mEditDepartment;
    @BindView(R.id.edit_doctor_info_text_major_id)
    TextView mTextViewMajorId;
    @BindView(R.id.edit_doctor_info_edit_info)
    EditText mEditInfo;
    @BindView(R.id.edit_doctor_info_text_length)
    TextView mTextLength;
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    /**
     * Compressed avatar file from the last pick; uploadIcon sends it and does nothing while it is
     * still null.
     */
    private File imageFile;
    /**
     * Server-side avatar path, taken from the loaded profile and replaced after a successful
     * upload; save is blocked while it is empty.
     */
    private String headPic;
    /**
     * URL of the example image; tapping that image opens a preview only once this has been set by
     * the load.
     */
    private String picUrl;
    /**
     * Value sent as diseaseid, set by the loaded profile or by onDiseaseSelected; save refuses an
     * empty value.
     */
    private String diseaseId;
    /**
     * Choices for the major picker, filled by loadDoctorInfo; the picker stays closed while this
     * is null or empty.
     */
    private ArrayList<EditDoctorInfo.Data.Disease> diseaseList;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_doctor_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Seeds the length label with zero before any text is present; the watcher added next is
        // given both the input and this label.
        mTextLength.setText(getString(R.string.doctor_info_length, 0));
        mEditInfo.addTextChangedListener(new TextLengthWatcher(mEditInfo, mTextLength));
        loadDoctorInfo();
    }

    private void loadDoctorInfo() {
        // Carries only the signed common parameters, and the same map is handed to the token-retry
        // helper so a retry can reuse it.
        Map<String, Object> map = new ArrayMap<String, Object>();
        AppUtils.putSignedParams(map, this.application);
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so the
        // callbacks below never touch views after that.
        dataManager.getApi().editDoctorInfo(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(this.<EditDoctorInfo>bindUntilEvent(ActivityEvent.DESTROY))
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
                .subscribe(new Action1<EditDoctorInfo>() {
                    @Override
                    public void call(EditDoctorInfo editDoctorInfo) {
                        // A non-zero errorCode is a server-reported failure and goes to
                        // showModelError; transport failures arrive instead in the Throwable
                        // callback.
                        if (editDoctorInfo.errorCode == 0) {
                            Remark remark = editDoctorInfo.mData.mRemark;
                            mTextIcon.setText(remark.mTitle);
                            picUrl = remark.mPicUrl;
                            AppUtils.loadImage(application, picUrl, mImageExample, R.color.bg_window);
                            diseaseList = editDoctorInfo.mData.mDiseaseList;
                            EditDoctorInfo.Data.DoctorInfo doctorInfo = editDoctorInfo.mData.mDoctorInfo;
                            // Stored even when empty, so a profile without an avatar forces the
                            // user to pick one before save passes validation.
                            headPic = doctorInfo.mHeadPic;
                            if (!TextUtils.isEmpty(doctorInfo.mHeadPic)) {
                                AppUtils.loadUserAvatar(application, doctorInfo.mHeadPic, mImageIcon);
                            }
                            mEditName.setText(doctorInfo.mTrueName);
                            mEditHospital.setText(doctorInfo.mHospital);
                            mEditDepartment.setText(doctorInfo.mDepartment);
                            mEditInfo.setText(doctorInfo.mInfo);
                            diseaseId = doctorInfo.mDiseaseid;
                            // With a disease name present the compound drawables are cleared and
                            // the name replaces the layout's default text; otherwise both stay as
                            // the layout set them.
                            if (!TextUtils.isEmpty(doctorInfo.mDiseaseName)) {
                                mTextViewMajorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                mTextViewMajorId.setText(doctorInfo.mDiseaseName);

                            }

                        } else {
                            AppUtils.showModelError(editDoctorInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Records the chosen entry's id for save and shows its subject, clearing the compound
     * drawables the same way loading does when a name already exists.
     */
    public void onDiseaseSelected(EditDoctorInfo.Data.Disease disease) {
        diseaseId = disease.mId;
        mTextViewMajorId.setText(disease.mSubject);
        mTextViewMajorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @OnClick({R.id.edit_doctor_info_image_icon,
            R.id.edit_doctor_info_image_example,
            R.id.edit_doctor_info_text_major_id,
            R.id.edit_doctor_info_text_save})
    public void onClick(View view) {
        switch (view.getId()) {
            // Single image, cropped with an 800x800 focus frame and written out at 800x800 pixels;
            // these settings stay on the shared picker instance after this call.
            case R.id.edit_doctor_info_image_icon:
                // configure the shared picker before opening the gallery
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                imagePicker.setFocusWidth(800);
                imagePicker.setFocusHeight(800);
                imagePicker.setOutPutX(800);
                imagePicker.setOutPutY(800);
                Intent intent = new Intent(this, ImageGridActivity.class);
                // 1001 must match the requestCode check in onActivityResult, or the picked image
                // is ignored.
                startActivityForResult(intent, 1001);
                break;
            case R.id.edit_doctor_info_image_example:
                if (!TextUtils.isEmpty(picUrl)) {
                    OnePhotoPreviewActivity.startWithPath(this, picUrl);
                }
                break;
            case R.id.edit_doctor_info_text_major_id:
                // Before the load finishes, or when it returned no entries, the tap does nothing.
                if (diseaseList != null && diseaseList.size() > 0) {
                    MajorDialogFragment.newInstance(diseaseList).show(getFragmentManager(), TAG);
                }
                break;
            case R.id.edit_doctor_info_text_save:
                // Checks run in screen order; the first failure shows a toast and breaks out, so
                // one message appears per tap, and submitDoctorInfo runs only when all six pass.
                if (TextUtils.isEmpty(headPic)) {
                    HuiJiaYiApplication.showToast("请选择头像");
                    break;
                }
                if (TextUtils.isEmpty(mEditName.getText())) {
                    HuiJiaYiApplication.showToast("请输入真实姓名");
                    break;
                }
                if (TextUtils.isEmpty(mEditHospital.getText())) {
                    HuiJiaYiApplication.showToast("请输入医院");
                    break;
                }
                if (TextUtils.isEmpty(mEditDepartment.getText())) {
                    HuiJiaYiApplication.showToast("请输入科室");
                    break;
                }
                if (TextUtils.isEmpty(diseaseId)) {
                    HuiJiaYiApplication.showToast("请输入研究方向");
                    break;
                }
                if (TextUtils.isEmpty(mEditInfo.getText())) {
                    HuiJiaYiApplication.showToast("请输入个人介绍");
                    break;
                }
                submitDoctorInfo();
                break;
        }
    }

    private void submitDoctorInfo() {
        Map<String, Object> map = new ArrayMap<>();
        AppUtils.putSignedParams(map, this.application);
        map.put("truename", mEditName.getText());
        map.put("hospital", mEditHospital.getText());
        map.put("keshi_name", mEditDepartment.getText());
        map.put("content", mEditInfo.getText());
        map.put("diseaseid", diseaseId);
        // Always true here because onClick already rejected an empty headPic; the guard only
        // matters if this method is reached another way.
        if (!TextUtils.isEmpty(headPic)) {
            map.put("head_pic", headPic);
        }
        dataManager.getApi().saveDoctorStore(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(this.<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        if (baseModel.errorCode == 0) {
                            HuiJiaYiApplication.showToast("已修改");
                            // Closes the screen and then posts EVENT_DOCTOR_INFO_EDITED on the
                            // message bus, so any subscriber to that constant learns of the edit.
                            finish();
                            com.event.bus.MessageBus.get().post(Constants.EVENT_DOCTOR_INFO_EDITED);
                        } else {
                            AppUtils.showModelError(baseModel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code counts; a cancel or any other result leaves the avatar
        // unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 1001) {
                // The picker returns its selection as a serialized ArrayList of ImageItem; a null
                // list ends handling here.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // Empty paths are dropped, each remaining file is compressed on an IO thread,
                    // and results come back on the main thread; if several items arrived, the last
                    // compressed file would end up in imageFile.
                    Observable.from(images).filter(new Func1<ImageItem, Boolean>() {
                        @Override
                        public Boolean call(ImageItem imageItem) {
                            return !TextUtils.isEmpty(imageItem.path);
                        }
                    }).map(new Func1<ImageItem, File>() {
                        @Override
                        public File call(ImageItem imageItem) {
                            return AppUtils.compressImage(application, new File(imageItem.path));
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<File>() {
                                @Override
                                public void onNext(File file) {
                                    imageFile = file;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // After an error onCompleted is not called, so no upload
                                    // starts and headPic keeps its previous value.
                                    HuiJiaYiApplication.showToast("图片压缩失败");
                                }

                                @Override
                                public void onCompleted() {
                                    // The upload starts only after the stream completes, so it
                                    // sees the final imageFile.
                                    uploadIcon();

                                }
                            });

                }
            }
        }
    }

    /**
     * Sends imageFile as a multipart form with picType face plus a file part; unlike the other two
     * requests this one has no token retry.
     */
    private void uploadIcon() {
        if (imageFile != null) {
            Map<String, RequestBody> map = new ArrayMap<>();
            map.put("picType", AppUtils.createTextBody("face"));
            // The key built by contentDisposition names the file part and carries the file's own
            // name.
            map.put(AppUtils.contentDisposition("file", imageFile.getName()), AppUtils.createImageBody(imageFile));
            dataManager.getApi().uploadPic(map)
                    .compose(this.<UserIcon>bindUntilEvent(ActivityEvent.DESTROY))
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
                            // headPic changes only on success; a failed upload keeps the earlier
                            // avatar path for save.
                            if (userIcon.errorCode == 0) {
                                headPic = userIcon.mData.mSrc;
                                AppUtils.loadUserAvatar(application, headPic, mImageIcon);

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
}
