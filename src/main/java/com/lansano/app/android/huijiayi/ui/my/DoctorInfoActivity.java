/*
 * Collects a doctor's verification data (name, ID number, hospital, department, one handheld ID
 * photo and up to three qualification photos) and submits it. On create, loadDoctorInfo fetches
 * hint texts and sample images from the server and seeds the photo grid. Each picked photo flows
 * through onActivityResult, compressSelectedImages and uploadImage; its local path shows at once
 * and is later replaced by the server URL or, on failure, withdrawn by dropFailedPhoto. idPicUrl
 * and certificateUrls are the state that onClick validates and submitDoctorInfo sends. Each
 * network call shows mFrameProgress while it runs and is unsubscribed when the activity is
 * destroyed.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorApplyInfo;
import com.lansano.app.android.huijiayi.model.DoctorProve;
import com.lansano.app.android.huijiayi.model.SaveDoctorInfo;
import com.lansano.app.android.huijiayi.model.UserIcon;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorInfoActivity extends BaseActivity {

    /**
     * These request codes also serve as the type tag that compressSelectedImages, uploadImage and
     * dropFailedPhoto branch on, so they must stay distinct.
     */
    public static final int REQUEST_ID_PIC = 1;
    public static final int REQUEST_PROVE_PIC = 2;

    @BindView(R.id.doctor_info_text_id_hint)
    TextView mTextIdHint;
    @BindView(R.id.doctor_info_edit_name)
    EditText mEditName;
    @BindView(R.id.doctor_info_edit_id_number)
    EditText mEditIdNumber;
    @BindView(R.id.doctor_info_edit_hospital)
    EditText mEditHospital;
    @BindView(R.id.doctor_info_edit_department)
    EditText mEditDepartment;
    @BindView(R.id.doctor_info_image_id)
    ImageView mImageId;
    @BindView(R.id.doctor_info_image_delete)
    ImageView mImageDelete;
    @BindView(R.id.doctor_info_image_id_example)
    ImageView mImageIdExample;

    @BindView(R.id.doctor_info_text_prove_title)
    TextView mTextProveTitle;
    @BindView(R.id.doctor_info_text_prove_hint)
    TextView mTextProveHint;
    @BindView(R.id.doctor_info_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;

    /**
     * Sample ID photo URL from the server; the sample view opens a preview only once this is
     * non-empty.
     */
    private String idExampleUrl;
    /**
     * Holds the local picked path first, then the server URL once the upload succeeds; a failed
     * upload empties it again. An empty value means no ID photo; onClick checks this before
     * opening the picker or the preview.
     */
    private String idPicUrl;
    /**
     * Uploaded certificate URLs, newest first, so index i lines up with grid position i. A URL is
     * added only after its upload succeeds, and a photo whose upload fails leaves the grid.
     */
    private ArrayList<String> certificateUrls = new ArrayList<>();

    /**
     * Grid data is ordered as picked photos (newest first), then the add button, then the sample
     * item.
     */
    private DoctorProveAdapter proveAdapter;

    /**
     * Set in onNext of the compression and read by uploadImage after onCompleted, so each holds
     * the latest compressed file for its type.
     */
    private File idFile;
    private File proveFile;

    /**
     * Launches the form with no extras; all initial content comes from loadDoctorInfo.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DoctorInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Three columns, vertical, and the layout is not reversed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(AppUtils.createTransparentDivider(application));
        proveAdapter = new DoctorProveAdapter();
        mRecyclerView.setAdapter(proveAdapter);
        // Restricts the ID number field's input via AppUtils before the user types.
        AppUtils.setIdCardKeyListener(mEditIdNumber);
        // The grid stays empty, with no add button, until this request succeeds and seeds it.
        loadDoctorInfo();

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, so a stale tap does
                // nothing.
                DoctorProve doctorProve = (DoctorProve) adapter.getItem(position);
                if (doctorProve == null) {
                    return;
                }
                int itemType = doctorProve.getItemType();
                // On the add item, a tap on any child view opens the picker, before the view id is
                // checked.
                if (itemType == DoctorProve.TYPE_ADD) {
                    openImagePicker(REQUEST_PROVE_PIC);
                    return;
                }
                switch (view.getId()) {
                    case R.id.item_doctor_info_image:
                        // Normal items preview their local path and the sample item its server
                        // URL; an item with no URL does nothing.
                        if (!TextUtils.isEmpty(doctorProve.url)) {
                            OnePhotoPreviewActivity.startWithPath(DoctorInfoActivity.this, doctorProve.url);
                        }
                        break;
                    case R.id.item_doctor_info_image_delete:
                        // A photo whose upload has not ended cannot be tapped (the progress overlay
                        // covers the screen), and a failed one has left the grid.
                        if (certificateUrls.size() > position) {
                            // Proof photos occupy the first grid positions in the same
                            // newest-first order as certificateUrls, so the same index removes the
                            // matching URL.
                            certificateUrls.remove(position);
                        }
                        proveAdapter.getData().remove(position);
                        proveAdapter.notifyItemRemoved(position);

                        // 删除后若添加按钮已被移除，则重新加回
                        int dataCount = proveAdapter.getItemCount();
                        if (dataCount == 3) {
                            DoctorProve beforeSample = proveAdapter.getItem(dataCount - 2);
                            if (beforeSample != null && beforeSample.getItemType() != DoctorProve.TYPE_ADD) {
                                proveAdapter.getData().add(dataCount - 1, new DoctorProve(DoctorProve.TYPE_ADD));
                            }
                        }
                        // A full refresh follows the insert as well, since later positions have
                        // shifted.
                        proveAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fetches the remarks that drive the page: a notice dialog, the ID hint and sample, and the
     * proof title, hint and sample.
     */
    private void loadDoctorInfo() {
        Map<String, Object> paramsMap = new ArrayMap<>();
        AppUtils.putSignedParams(paramsMap, application);
        // The token retry policy receives the same params map as the request; bindUntilEvent drops
        // the result if the activity is destroyed first.
        dataManager.getApi().fetchDoctorApplyInfo(paramsMap)
                .retryWhen(AppUtils.<DoctorApplyInfo>retryOnTokenError(DoctorInfoActivity.this, paramsMap))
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
                .subscribe(new Action1<DoctorApplyInfo>() {
                    @Override
                    public void call(DoctorApplyInfo doctorApplyInfo) {
                        // Only errorCode 0 counts as success; any other code is shown to the user
                        // by showModelError.
                        if (doctorApplyInfo.errorCode == 0) {
                            DoctorApplyInfo.Data data = doctorApplyInfo.mData;
                            new CommonDialog.Builder(DoctorInfoActivity.this)
                                    .setTitle(data.mApplyRemark.mTitle)
                                    .setMessage(data.mApplyRemark.mContent)
                                    .setWidth(320)
                                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("gone", null).create().show();

                            mTextIdHint.setText(data.mIdRemark.mTitle);
                            idExampleUrl = data.mIdRemark.mPicUrl;
                            AppUtils.loadImage(application, idExampleUrl, mImageIdExample, R.color.bg_window);
                            mTextProveTitle.setText(data.mProveRemark.mTitle);
                            mTextProveHint.setText(data.mProveRemark.mContent);

                            // Seeds the grid with exactly two items, the add button followed by
                            // the sample, and replaces any earlier data.
                            List<DoctorProve> doctorProves = new ArrayList<>();
                            doctorProves.add(new DoctorProve(DoctorProve.TYPE_ADD));
                            DoctorProve defaultProve = new DoctorProve(DoctorProve.TYPE_EXAMPLE);
                            defaultProve.url = data.mProveRemark.mPicUrl;
                            doctorProves.add(defaultProve);
                            proveAdapter.setNewData(doctorProves);
                        } else {
                            AppUtils.showModelError(doctorApplyInfo);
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
     * Shared handler for the ID photo, its delete icon, the ID sample and the submit button;
     * dropFailedPhoto also calls it directly with mImageDelete.
     */
    @OnClick({R.id.doctor_info_image_id, R.id.doctor_info_image_delete, R.id.doctor_info_image_id_example, R.id.doctor_info_text_submit_auth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doctor_info_image_id:
                // An empty idPicUrl means no ID photo yet, so the tap picks one; otherwise it
                // previews the current local path or uploaded URL.
                if (TextUtils.isEmpty(idPicUrl)) {
                    openImagePicker(REQUEST_ID_PIC);
                } else {
                    OnePhotoPreviewActivity.startWithPath(this, idPicUrl);
                }
                break;
            case R.id.doctor_info_image_id_example:
                if (!TextUtils.isEmpty(idExampleUrl)) {
                    OnePhotoPreviewActivity.startWithPath(this, idExampleUrl);
                }
                break;
            case R.id.doctor_info_image_delete:
                // Clearing to "" makes the submit check and the next tap treat the ID photo as
                // missing.
                idPicUrl = "";
                mImageDelete.setVisibility(View.GONE);
                mImageId.setImageResource(R.mipmap.icon_add_pic);
                break;
            case R.id.doctor_info_text_submit_auth:
                // Checks run in field order and stop at the first failure, showing one toast;
                // submitDoctorInfo runs only when all six pass.
                if (TextUtils.isEmpty(mEditName.getText())) {
                    HuiJiaYiApplication.showToast("请输入真实姓名");
                } else if (!AppUtils.isValidIdCard(mEditIdNumber.getText())) {
                    HuiJiaYiApplication.showToast("请输入正确的身份证号");
                } else if (TextUtils.isEmpty(mEditHospital.getText())) {
                    HuiJiaYiApplication.showToast("请输入医院");
                } else if (TextUtils.isEmpty(mEditDepartment.getText())) {
                    HuiJiaYiApplication.showToast("请输入科室");
                } else if (TextUtils.isEmpty(idPicUrl)) {
                    HuiJiaYiApplication.showToast("请选择手持身份证照片");
                } else if (certificateUrls.size() == 0) {
                    HuiJiaYiApplication.showToast("请选择医疗资质证明照片");
                } else {
                    submitDoctorInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the form with the uploaded ID URL and the proof URLs; onClick has already checked that
     * none is empty.
     */
    private void submitDoctorInfo() {
        Map<String, Object> paramsMap = new ArrayMap<>();
        AppUtils.putSignedParams(paramsMap, application);
        paramsMap.put("truename", mEditName.getText());
        paramsMap.put("id_num", mEditIdNumber.getText());
        paramsMap.put("hospital", mEditHospital.getText());
        paramsMap.put("keshi", mEditDepartment.getText());
        paramsMap.put("id_pic", idPicUrl);
        // The proof URLs go as one JSON array string, e.g. ["u2","u1"] after uploading u1 then u2,
        // newest first.
        paramsMap.put("zhengming_pics", new Gson().toJson(certificateUrls));

        dataManager.getApi().saveDoctorApply(paramsMap)
                .retryWhen(AppUtils.<SaveDoctorInfo>retryOnTokenError(DoctorInfoActivity.this, paramsMap))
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
                .subscribe(new Action1<SaveDoctorInfo>() {
                    @Override
                    public void call(SaveDoctorInfo saveDoctorInfo) {
                        if (saveDoctorInfo.errorCode == 0) {
                            SaveDoctorInfo.Data data = saveDoctorInfo.mData;
                            new CommonDialog.Builder(DoctorInfoActivity.this)
                                    .setTitle(data.mResultRemark.mTitle)
                                    .setMessage(data.mResultRemark.mContent)
                                    .setWidth(320)
                                    .setPositiveListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The saved event is posted before finish so other
                                            // screens can refresh; it fires only when the result
                                            // dialog's positive button is tapped.
                                            MessageBus.get().post(Constants.EVENT_DOCTOR_INFO_SAVED);
                                            finish();
                                        }
                                    }).setNegativeButton("gone", null).create().show();
                        } else {
                            AppUtils.showModelError(saveDoctorInfo);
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
     * ImagePicker is a shared instance, so crop and single mode are set on every call before the
     * picker opens.
     */
    private void openImagePicker(int requestCode) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);

        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a selection with its own result code, not RESULT_OK; a cancelled pick
        // leaves all state unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images =
                    (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                // Compression and upload run asynchronously, so the code below shows the local
                // path right away and the server URL replaces it later.
                compressSelectedImages(images, requestCode);
                ImageItem image = images.get(0);
                if (image == null) {
                    return;
                }
                if (requestCode == REQUEST_ID_PIC) {
                    // Holds the local path until the upload succeeds; submitting meanwhile is
                    // blocked by the progress overlay.
                    idPicUrl = image.path;
                    AppUtils.loadImage(application, idPicUrl, mImageId, R.color.bg_window);
                    mImageDelete.setVisibility(View.VISIBLE);
                } else if (requestCode == REQUEST_PROVE_PIC) {
                    DoctorProve doctorProve = new DoctorProve(DoctorProve.TYPE_NORMAL);
                    doctorProve.url = image.path;
                    proveAdapter.getData().add(0, doctorProve);
                    // 照片数达到上限时移除添加按钮
                    if (proveAdapter.getItemCount() >= 5) {
                        proveAdapter.getData().remove(proveAdapter.getItemCount() - 2);
                    }
                    proveAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 压缩选中的图片，全部完成后上传
     *
     * @param images 选中的图片
     */
    private void compressSelectedImages(ArrayList<ImageItem> images, final int type) {
        // Pipeline: skip items without a path, compress each on the io thread, store the result in
        // onNext, then upload once the stream completes.
        Observable.from(images)
                .filter(new Func1<ImageItem, Boolean>() {
                    @Override
                    public Boolean call(ImageItem imageItem) {
                        return !TextUtils.isEmpty(imageItem.path);
                    }
                })
                .map(new Func1<ImageItem, File>() {
                    @Override
                    public File call(ImageItem imageItem) {
                        // Compresses on the io thread, off the main thread. A file that cannot be
                        // compressed ends in onError, which takes the photo back.
                        return AppUtils.compressImage(application, new File(imageItem.path));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The overlay stays until the upload ends, so the picked photo is neither
                        // deleted nor submitted before its URL is known.
                        AppUtils.show(mFrameProgress);
                    }
                })
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onError(Throwable e) {
                        // No doOnTerminate here, so the overlay is hidden by hand on error; on
                        // success it stays up into uploadImage.
                        AppUtils.hide(mFrameProgress);
                        HuiJiaYiApplication.showToast("图片压缩失败");
                        dropFailedPhoto(type);
                    }

                    @Override
                    public void onNext(File file) {
                        if (type == REQUEST_ID_PIC) {
                            idFile = file;
                        } else if (type == REQUEST_PROVE_PIC) {
                            proveFile = file;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Called once after every file is stored, so the upload uses the
                        // compressed file rather than the original.
                        uploadImage(type);
                    }
                });
    }

    /**
     * Uploads the stored compressed file as multipart form data tagged by picType, then records
     * the returned URL or withdraws the photo.
     */
    private void uploadImage(final int type) {
        Map<String, RequestBody> paramsMap = new ArrayMap<>();
        if (type == REQUEST_ID_PIC) {
            paramsMap.put("picType", AppUtils.createTextBody("id_pic"));
            // The part key built by contentDisposition carries the file name, so the server
            // receives it as a file field named "file".
            paramsMap.put(AppUtils.contentDisposition("file", idFile.getName()), AppUtils.createImageBody(idFile));
        } else if (type == REQUEST_PROVE_PIC) {
            paramsMap.put("picType", AppUtils.createTextBody("zhengming_pic"));
            paramsMap.put(AppUtils.contentDisposition("file", proveFile.getName()), AppUtils.createImageBody(proveFile));
        }
        // Unlike the other requests, this upload has no token retry; any failure goes straight to
        // dropFailedPhoto.
        dataManager.getApi().uploadPic(paramsMap)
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
                        if (userIcon.errorCode == 0) {
                            String url = userIcon.mData.mSrc;
                            if (type == REQUEST_ID_PIC) {
                                idPicUrl = url;
                            } else if (type == REQUEST_PROVE_PIC) {
                                // 与列表顺序一致，新照片在最前
                                certificateUrls.add(0, url);
                            }
                        } else {
                            AppUtils.showModelError(userIcon);
                            // A rejected upload is withdrawn just like a network failure, so the
                            // local path is never submitted.
                            dropFailedPhoto(type);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                        dropFailedPhoto(type);
                    }
                });
    }

    /**
     * Takes back the photo whose compression or upload failed, so no device path is submitted as
     * the ID photo and the grid keeps one URL per photo. The failed proof photo is still the newest,
     * at position 0, as the overlay has covered the screen since it was picked.
     */
    private void dropFailedPhoto(int type) {
        if (type == REQUEST_ID_PIC) {
            // Reuses the delete icon's branch of onClick to clear idPicUrl and restore the add
            // icon.
            onClick(mImageDelete);
        } else if (type == REQUEST_PROVE_PIC) {
            proveAdapter.getData().remove(0);
            // 删除后若添加按钮已被移除，则重新加回
            if (proveAdapter.getItemCount() == 3 && proveAdapter.getItem(1).getItemType() != DoctorProve.TYPE_ADD) {
                proveAdapter.getData().add(2, new DoctorProve(DoctorProve.TYPE_ADD));
            }
            proveAdapter.notifyDataSetChanged();
        }
    }
}
