/*
 * Lets a doctor create a new course post or edit an existing one: title, body, optional cover
 * image, optional voice recording, visibility, and free or priced mode. On start it loads course
 * info from the server. When a course id is given, that info fills the form; when not, only the
 * picture note is shown. Recording goes through a runtime permission check into an MP3 file, and
 * playback uses one MediaPlayer whose time label counts down. Publishing validates the form, then
 * either uploads the local recording to OSS with temporary credentials and saves afterwards, or
 * saves at once. A picked cover image is compressed and uploaded on its own, and the path the
 * server returns is sent with the save.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.czt.mp3recorder.MP3Recorder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.BusEvent;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.util2.ViewHeightAnimator;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.model.DoctorSaidInfo;
import com.lansano.app.android.huijiayi.model.UploadToken;
import com.lansano.app.android.huijiayi.model.UserIcon;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.view.TextLengthWatcher;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements both MediaPlayer listeners so that the single player field reports preparation and
 * end of playback back to this activity. The recording method and the denial handlers carry the
 * PermissionsDispatcher annotations for RECORD_AUDIO.
 */
@RuntimePermissions
public class CreateDoctorSaidActivity extends BaseActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * A null or empty courseId makes this a new post. loadCourseInfo and submitSaid send course_id
     * only when it is non-empty, and the success toast then reads 已保存 instead of 已修改.
     */
    public static void start(Context context, String courseId) {
        Intent starter = new Intent(context, CreateDoctorSaidActivity.class);
        starter.putExtra("course_id", courseId);
        context.startActivity(starter);
    }

    /**
     * Overlay shown while the course info, save or token request runs.
     */
    @BindView(R.id.view_frame_progress) FrameLayout mFrameProgress;
    @BindView(R.id.create_said_image) ImageView mImage;
    @BindView(R.id.create_said_text_pic_title) TextView mTextTitle;
    @BindView(R.id.create_said_text_hint) TextView mTextHint;
    @BindView(R.id.create_said_text_unchangeable) TextView mTextUnchangeable;
    @BindView(R.id.create_said_edit_subject) EditText mEditSubject;

    @BindView(R.id.create_said_edit_content) EditText mEditContent;
    @BindView(R.id.create_said_text_content_length) TextView mTextContentLength;

    @BindView(R.id.create_said_image_audio_delete) ImageView mImageAudioDelete;
    @BindView(R.id.create_said_text_audio) TextView mTextAudio;
    @BindView(R.id.create_said_image_audio) ImageView mImageAudio;
    @BindView(R.id.create_said_relative_audio) RelativeLayout mRelativeAudio;
    @BindView(R.id.create_said_text_audio_time) TextView mTextAudioTime;
    @BindView(R.id.create_said_toggle_audio) ToggleButton mToggleAudio;
    @BindView(R.id.create_said_toggle_hide) ToggleButton mToggleHide;
    @BindView(R.id.create_said_text_hide) TextView mTextHide;
    @BindView(R.id.create_said_toggle_reward) ToggleButton mToggleReward;
    @BindView(R.id.create_said_text_reward) TextView mTextReward;
    @BindView(R.id.create_said_divider_price) View mDividerPrice;
    @BindView(R.id.create_said_edit_price) EditText mEditPrice;

    /**
     * Label shown in the record button when nothing has been recorded or after the audio is
     * deleted.
     */
    private static final String DEFAULT_AUDIO_TIME = "00:00:00";
    /**
     * courseId decides create versus edit. headPic holds the server-side cover path sent as
     * head_pic; it stays empty when only the default picture is shown.
     */
    private String courseId, headPic;
    /**
     * Compressed copy of the picked cover image that uploadHeadPic sends; null until an image is
     * picked.
     */
    private File pickedImageFile;

    /**
     * One name serves as the local file name, the local playback path together with audioDir, and
     * the last part of the OSS object key.
     */
    private String audioFileName;
    private String audioDir;
    private File recordFile;
    /**
     * These come from the server when editing, or from a finished local recording. A non-empty
     * audioTime is what publish treats as audio being present, and submitSaid sends all three.
     */
    private String audioUrl, audioTime, audioSize;
    private MP3Recorder recorder;
    /**
     * True once recording has been started in this screen. It picks the local file over audioUrl
     * for playback, and together with audioTime it triggers the upload on publish.
     */
    private boolean hasLocalRecording;
    /**
     * Seconds counted by the recording timer; reset to zero when recording stops or the audio is
     * deleted.
     */
    private int recordSeconds;

    /**
     * Created lazily by playAudio and released and nulled by stopAudio, so a non-null value means
     * a player is in use.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Countdown of remaining playback seconds started in onPrepared.
     */
    private Subscription playbackTimerSubscription;
    /**
     * Per-second tick that drives the elapsed recording time.
     */
    private Subscription timerSubscription;

    @Override protected int getLayoutId() {
        return R.layout.activity_create_doctor_said;
    }

    /**
     * Takes courseId from the intent on first launch and from the saved state after recreation,
     * matching onSaveInstanceState. It must be set before loadCourseInfo runs, which reads it.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            courseId = getIntent().getStringExtra("course_id");
        } else {
            courseId = savedInstanceState.getString("course_id");
        }

        // Playback stays disabled until some audio exists, either loaded from the server or
        // recorded here.
        mImageAudio.setClickable(false);

        mTextContentLength.setText(getString(R.string.doctor_info_length, 0));
        // TextLengthWatcher receives both the edit text and the counter view; the counter starts
        // at zero.
        mEditContent.addTextChangedListener(new TextLengthWatcher(mEditContent, mTextContentLength));
        mTextAudio.setText(DEFAULT_AUDIO_TIME);

        loadCourseInfo();
    }

    /**
     * Fetches the course info (or, with no id, the defaults for a new post) and fills the form. It
     * also sets headPic and the cover image in both cases.
     */
    private void loadCourseInfo() {
        Map<String, Object> params = new ArrayMap<>();

        AppUtils.putSignedParams(params, application);

        if (!TextUtils.isEmpty(courseId)) {
            params.put("course_id", courseId);
        }

        // retryWhen is given the same params map so the token retry helper can resend it. The
        // subscription ends with the activity's DESTROY event, and the progress frame is shown on
        // subscribe and hidden on success or error alike.
        dataManager.getApi().fetchCourseInfo(params).retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new Action1<DoctorSaidInfo>() {
                    @Override public void call(DoctorSaidInfo doctorSaidInfo) {
                        // A nonzero errorCode is a server-side failure shown through
                        // showModelError; transport failures reach the second action instead.
                        if (doctorSaidInfo.errorCode == 0) {
                            DoctorSaidInfo.Data.CourseInfo courseInfo = doctorSaidInfo.mData.mCourseInfo;
                            if (TextUtils.isEmpty(courseId)) {
                                // 新建时只显示图片说明
                                mTextUnchangeable.setText(courseInfo.mPicRemark);
                                mTextUnchangeable.setVisibility(View.VISIBLE);
                            } else {
                                // In edit mode the text fields are copied. Audio is restored only
                                // when the course has a file URL. In that case audioUrl, audioTime
                                // and audioSize come from the server and hasLocalRecording stays
                                // false, so playback streams from audioUrl and publishing skips
                                // the upload.
                                mEditSubject.setText(courseInfo.mSubject);
                                mEditContent.setText(courseInfo.mContent);

                                if (!TextUtils.isEmpty(courseInfo.mFileUrl)) {
                                    audioUrl = courseInfo.mFileUrl;
                                    audioTime = courseInfo.mFileTime;
                                    audioSize = courseInfo.mFileSize;

                                    mToggleAudio.setChecked(true);
                                    mRelativeAudio.setVisibility(View.VISIBLE);
                                    mTextAudioTime.setText(audioTime);
                                    mTextAudioTime.setVisibility(View.VISIBLE);
                                    mImageAudioDelete.setVisibility(View.VISIBLE);
                                    mImageAudio.setClickable(true);
                                    mImageAudio.setBackgroundColor(ContextCompat.getColor(application, R.color.bg_audio));
                                }

                                // Server status 0 maps to the hide toggle being checked, and
                                // is_free 1 maps to the reward toggle being checked; submitSaid
                                // writes them back with the same mapping. The reward toggle is
                                // hidden when editing, so the free or priced mode cannot change
                                // here.
                                mToggleHide.setChecked(courseInfo.mStatus == 0);
                                mToggleReward.setChecked(courseInfo.mIsFree == 1);
                                mToggleReward.setVisibility(View.GONE);
                                // For a priced course the hide row is removed unless the course is
                                // already hidden. The label becomes 定价模式 and the price field is
                                // shown, filled with the current price.
                                if (!mToggleReward.isChecked()) {
                                    if (!mToggleHide.isChecked()) {
                                        mTextHide.setVisibility(View.GONE);
                                        mToggleHide.setVisibility(View.GONE);
                                    }
                                    mTextReward.setText("定价模式");
                                    mDividerPrice.setVisibility(View.VISIBLE);
                                    mEditPrice.setVisibility(View.VISIBLE);
                                    mEditPrice.setText(courseInfo.mPrice);
                                }
                            }

                            // headPic keeps the server's cover path so submitSaid resends it. When
                            // that path is empty the default picture from headPicRemark is shown,
                            // and no head_pic is sent unless a new image is uploaded.
                            headPic = courseInfo.mHeadPic;
                            DoctorSaidInfo.Data.HeadPicRemark headPicRemark = doctorSaidInfo.mData.mHeadPicRemark;
                            AppUtils.loadImageWithoutPlaceholder(application,
                                    TextUtils.isEmpty(headPic) ? headPicRemark.mPicUrl : headPic, mImage);
                            mTextTitle.setText(headPicRemark.mTitle);
                            mTextHint.setText(headPicRemark.mContent);
                        } else {
                            AppUtils.showModelError(doctorSaidInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @OnClick({R.id.create_said_text_custom, R.id.create_said_toggle_audio, R.id.create_said_text_audio,
            R.id.create_said_image_audio, R.id.create_said_image_audio_delete, R.id.create_said_toggle_reward,
            R.id.create_said_text_publish})
    public void onClick(View view) {
        // One handler serves all seven bound clicks, dispatched by view id.
        switch (view.getId()) {
            case R.id.create_said_text_custom:
                // Configures the shared ImagePicker for a single image cropped to 750 by 350. The
                // grid is started with request code 1001, which onActivityResult checks.
                ImagePicker ip = ImagePicker.getInstance();
                ip.setCrop(true);
                ip.setFocusWidth(750);
                ip.setFocusHeight(350);
                ip.setOutPutX(750);
                ip.setOutPutY(350);
                ip.setMultiMode(false);
                Intent intent = new Intent(CreateDoctorSaidActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, 1001);
                break;

            case R.id.create_said_image_audio_delete:
                // Clears all audio state to empty strings, so a later publish with the audio
                // toggle on fails the audioTime check. The recorder and its file fields are kept,
                // so the next recording reuses the same recorder and file name.
                stopAudio();
                recordSeconds = 0;
                audioTime = audioSize = audioUrl = "";
                hasLocalRecording = false;
                mTextAudio.setText(DEFAULT_AUDIO_TIME);
                mTextAudioTime.setVisibility(View.GONE);
                mImageAudioDelete.setVisibility(View.GONE);
                mImageAudio.setClickable(false);
                mImageAudio.setBackgroundColor(ContextCompat.getColor(application, R.color.bg_no_audio));
                break;

            case R.id.create_said_text_audio:
                // Asks for RECORD_AUDIO through RecordAudioPermission; startRecording is the
                // method marked as needing that permission.
                RecordAudioPermission.requestPermission(this);
                break;

            case R.id.create_said_image_audio:
                // Tapping toggles between stopping the current playback and starting a new one;
                // the view is only clickable once audio exists.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopAudio();
                } else {
                    playAudio();
                }
                break;

            case R.id.create_said_toggle_audio:
                // Expands or collapses the audio panel over 500 ms to match the toggle's new
                // checked state.
                ViewHeightAnimator.toggle(this, mRelativeAudio, mToggleAudio.isChecked(), 500);
                break;

            case R.id.create_said_toggle_reward:
                // The price field is shown when the reward toggle is unchecked, which is priced
                // mode, and is hidden along with its divider when it is checked.
                ViewHeightAnimator.toggle(this, mEditPrice, !mToggleReward.isChecked(), 500);
                mDividerPrice.setVisibility(mToggleReward.isChecked() ? View.GONE : View.VISIBLE);
                break;

            case R.id.create_said_text_publish:
                // Checks run in order and stop at the first failure: subject, content, audio when
                // the toggle is on, and price when the post is not free. audioTime is set both for
                // server audio and for a finished local recording, so noLocalAudio is true only
                // when there is no audio at all.
                boolean noLocalAudio = TextUtils.isEmpty(audioTime);
                if (TextUtils.isEmpty(mEditSubject.getText())) {
                    HuiJiaYiApplication.showMessage("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(mEditContent.getText())) {
                    HuiJiaYiApplication.showMessage("请输入内容");
                    return;
                }
                if (mToggleAudio.isChecked() && noLocalAudio) {
                    HuiJiaYiApplication.showMessage("请选择录音");
                    return;
                }
                if (!mToggleReward.isChecked() && TextUtils.isEmpty(mEditPrice.getText())) {
                    HuiJiaYiApplication.showMessage("请输入价格");
                    return;
                }
                // Example: a new 12-second recording sets both audioTime and hasLocalRecording, so
                // the token request and upload run first and submitSaid follows from the upload
                // callback. When editing with only server audio, hasLocalRecording is false and
                // the save goes out directly with the existing audioUrl.
                if (!noLocalAudio && hasLocalRecording) {
                    requestUploadToken();
                } else {
                    submitSaid();
                }
                break;
        }
    }

    @NeedsPermission(android.Manifest.permission.RECORD_AUDIO)
    void startRecording() {
        if (recorder == null) {
            // The name combines the app's filePrefix with the current time in milliseconds, so two
            // recordings made in separate sessions get different names.
            audioFileName = application.filePrefix + String.valueOf(System.currentTimeMillis()) + ".mp3";
            audioDir = getExternalFilesDir(null) + "/record/";
            File audioDirFile = new File(audioDir);
            // The results of mkdirs and createNewFile are only logged. The recorder is built on
            // the path even when creation failed.
            if (!audioDirFile.exists()) {
                com.orhanobut.logger.Logger.d("创建录音文件夹", audioDirFile.mkdirs());
            }
            recordFile = new File(audioDir, audioFileName);
            if (!recordFile.exists()) {
                try {
                    com.orhanobut.logger.Logger.d("创建录音文件", recordFile.createNewFile());
                } catch (IOException e) {
                    com.orhanobut.logger.Logger.e("创建录音文件", e);
                }
            }
            recorder = new MP3Recorder(recordFile);
        }

        if (recorder.isRecording()) {
            // Stopping cancels the per-second timer, turns the counted seconds into audioTime,
            // resets the counter, computes the file size, and enables playback and deletion.
            recorder.stop();

            if (timerSubscription != null) {
                timerSubscription.unsubscribe();
            }

            audioTime = AppUtils.formatTimeOmitHour(recordSeconds);
            recordSeconds = 0;
            // Size in megabytes with two decimals. Example: 1,572,864 bytes / 1024 / 1024 = 1.5,
            // giving "1.50M".
            audioSize = String.format(Locale.CHINA, "%.2fM", recordFile.length() / 1024f / 1024);
            mTextAudio.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_audio_start, 0, 0, 0);
            mTextAudioTime.setVisibility(View.VISIBLE);
            mTextAudioTime.setText(audioTime);
            mImageAudioDelete.setVisibility(View.VISIBLE);
            mImageAudio.setClickable(true);
            mImageAudio.setBackgroundColor(ContextCompat.getColor(application, R.color.bg_audio));
        } else {
            try {
                // This flag is set before recorder.start() runs, so it stays true even if starting
                // throws. The publish path checks audioTime as well for that reason.
                hasLocalRecording = true;
                recorder.start();
                mTextAudio.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_audio_stop, 0, 0, 0);
                // Ticks every second on the main thread. The counter is incremented before
                // formatting, so the first tick, one second in, shows one second.
                timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override public void call(Long aLong) {
                                mTextAudio.setText(AppUtils.formatTime(++recordSeconds));
                            }
                        });
            } catch (Exception e) {
                // Reached when start or the lines after it throw. The recorder field stays set and
                // no timer is running.
                HuiJiaYiApplication.showMessage("请确认是否授予安康录音权限");
                com.orhanobut.logger.Logger.e("录制音频", e);
            }
        }
    }

    @OnPermissionDenied(android.Manifest.permission.RECORD_AUDIO)
    void onRecordPermissionDenied() {
        HuiJiaYiApplication.showMessage("未获得录音权限");
    }

    @OnNeverAskAgain(android.Manifest.permission.RECORD_AUDIO)
    void onRecordPermissionNeverAsk() {
        HuiJiaYiApplication.showMessage("您已禁止获取录音权限");
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to RecordAudioPermission after the default
        // handling.
        RecordAudioPermission.onPermissionResult(this, requestCode, grantResults);
    }

    @Override public void onCompletion(MediaPlayer mediaPlayer) {
        // Puts back the full length that the countdown had been overwriting, then releases the
        // player through stopAudio.
        mTextAudioTime.setText(audioTime);
        stopAudio();
    }

    @Override public void onPrepared(MediaPlayer mediaPlayer) {
        // Swaps in the animated drawable and starts it, then counts down the remaining playback
        // time. Example: a 65,400 ms file at position 0 gives 65.4, which is truncated to 65 for
        // the countdown; each value is formatted into the time label.
        mImageAudio.setImageResource(R.drawable.audio_play_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mImageAudio.getDrawable();
        animationDrawable.start();

        float duration = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000f;
        playbackTimerSubscription = CountdownTimer.countdown((int) duration)
                .subscribe(new Subscriber<Integer>() {
                    // Completion and errors of the countdown are ignored; onCompletion and
                    // stopAudio handle the end of playback.
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(Integer integer) {
                        updateTimeText(integer);
                    }

                    public void updateTimeText(Integer seconds) {
                        String duration = AppUtils.formatDuration(seconds);
                        mTextAudioTime.setText(duration);
                    }
                });
    }

    /**
     * Does nothing when no countdown has been started or it has already ended, so stopAudio and
     * onDestroy can both call it.
     */
    private void stopPlaybackTimer() {
        if (playbackTimerSubscription != null && !playbackTimerSubscription.isUnsubscribed()) {
            playbackTimerSubscription.unsubscribe();
        }
    }

    /**
     * Stops the countdown, then stops and releases the player and clears the field so playAudio
     * builds a new one next time. It is called on delete, on a tap while playing, on completion
     * and on destroy.
     */
    private void stopAudio() {
        stopPlaybackTimer();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }

        // reset ImageView drawable
        if (mImageAudio != null) {
            Drawable drawable = mImageAudio.getDrawable();
            // Only the animated drawable set in onPrepared is stopped and replaced with the static
            // icon; any other drawable is left as it is.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                mImageAudio.setImageResource(R.mipmap.ic_audio_three);
            }
        }
    }

    private void playAudio() {
        // The player is created lazily, with this activity as both listeners, and reset lets it
        // take a new source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }

        try {
            mediaPlayer.reset();

            // The local file wins whenever recording was started in this screen; otherwise the
            // server audioUrl is streamed. prepare blocks until the player is ready, and any
            // failure is only logged.
            String dataSource = hasLocalRecording ? audioDir + audioFileName : audioUrl;
            mediaPlayer.setDataSource(dataSource);

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e("播放录音");
        }
    }

    /**
     * Builds and sends the save request from the form. The mapping mirrors loadCourseInfo: a
     * checked hide toggle sends status 0, and a checked reward toggle sends is_free 1 and leaves
     * out the price.
     */
    private void submitSaid() {
        Map<String, Object> params = new ArrayMap<>();

        AppUtils.putSignedParams(params, application);

        if (!TextUtils.isEmpty(courseId)) {
            params.put("course_id", courseId);
        }

        // head_pic is sent only when a cover path is known, either from the loaded course or from
        // a finished uploadHeadPic.
        if (!TextUtils.isEmpty(headPic)) {
            params.put("head_pic", headPic);
        }

        params.put("subject", mEditSubject.getText());
        params.put("content", mEditContent.getText());
        params.put("status", mToggleHide.isChecked() ? 0 : 1);

        boolean isFree = mToggleReward.isChecked();
        params.put("is_free", isFree ? 1 : 0);

        if (!isFree) {
            params.put("price", mEditPrice.getText());
        }

        // Audio is attached only when the toggle is on and a URL exists; after a local recording,
        // that URL was set by the upload callback. Example: toggle on with a URL gives has_file 1
        // plus URL, size and time; toggle off gives has_file 0 and no file fields.
        boolean hasFile = mToggleAudio.isChecked() && !TextUtils.isEmpty(audioUrl);
        params.put("has_file", hasFile ? 1 : 0);

        if (hasFile) {
            params.put("file_url", audioUrl);
            params.put("file_size", audioSize);
            params.put("file_time", audioTime);
        }

        // On success the toast depends on create versus edit. DOCTOR_SAID_UPDATED is then posted
        // on the message bus and the screen closes; on failure it stays open for another try.
        dataManager.getApi().saveCourse(params).retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new Action1<BaseModel>() {
                    @Override public void call(BaseModel baseModel) {
                        if (baseModel.errorCode == 0) {
                            HuiJiaYiApplication.showMessage(TextUtils.isEmpty(courseId) ? "已保存" : "已修改");
                            com.event.bus.MessageBus.get().post(BusEvent.DOCTOR_SAID_UPDATED);
                            finish();
                        } else {
                            AppUtils.showModelError(baseModel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only picker results for request 1001 that carry the picker's result code and
        // data.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 1001) {
            //添加图片返回
            ArrayList<ImageItem> images =
                    (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                // Items with empty paths are dropped. subscribeOn moves the emission to the io
                // scheduler, but observeOn brings onNext and onCompleted back to the main thread.
                // The preview is loaded and the image is compressed there, and uploadHeadPic runs
                // after the last item.
                Observable.from(images)
                        .filter(new Func1() {
                            @Override public Object call(Object image) {
                                return isValidImage((ImageItem) image);
                            }

                            public Boolean isValidImage(ImageItem image) {
                                return !TextUtils.isEmpty(image.path);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override public void onCompleted() {
                                uploadHeadPic();
                            }

                            @Override public void onError(Throwable e) {
                                HuiJiaYiApplication.showToast("图片压缩失败");
                            }

                            @Override public void onNext(Object o) {
                                onImageSelected((ImageItem) o);
                            }

                            public void onImageSelected(ImageItem info) {
                                // 加载图片
                                AppUtils.loadImageWithoutPlaceholder(application, "file://" + info.path, mImage);
                                // 压缩图片
                                pickedImageFile = AppUtils.compressImage(application, new File(info.path));
                            }
                        });
            }
        }
    }

    private void uploadHeadPic() {
        // Does nothing when no image has been compressed. Otherwise it sends a multipart body with
        // picType course_head_pic and the file part. No progress frame is shown, and headPic
        // changes only when the server replies with errorCode 0.
        if (pickedImageFile != null) {
            Map<String, RequestBody> params = new ArrayMap<>();
            params.put("picType", AppUtils.createTextBody("course_head_pic"));
            params.put(AppUtils.contentDisposition("file", pickedImageFile.getName()),
                    AppUtils.createImageBody(pickedImageFile));
            // The result callback runs on the main thread, where submitSaid reads headPic. It only
            // assigns headPic and reports errors.
            dataManager.getApi().uploadPic(params)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserIcon>() {
                        @Override public void call(UserIcon userIcon) {
                            if (userIcon.errorCode == 0) {
                                headPic = userIcon.mData.mSrc;
                            } else {
                                AppUtils.showModelError(userIcon);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                            ErrorHandler.handleError(throwable, application);
                        }
                    });
        }
    }

    /**
     * Fetches temporary upload credentials for the "course" category. The progress frame shown
     * here is hidden in this chain on a failure only; submitSaid hides it after the upload.
     */
    private void requestUploadToken() {
        dataManager.getApi().fetchUploadToken("course")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .subscribe(new Action1<UploadToken>() {
                    @Override public void call(UploadToken model) {
                        if (model.errorCode == 0) {
                            UploadToken.Data data = model.mData;
                            // Only the three temporary credential fields of the response are used;
                            // the progress frame stays up.
                            uploadAudioWithSts(data.mAccessKeyId, data.mAccessKeySecret, data.mSecurityToken);
                        } else {
                            AppUtils.hide(mFrameProgress);
                            AppUtils.showModelError(model);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        AppUtils.hide(mFrameProgress);
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Builds an OSS client from temporary credentials and puts the local recording into storage.
     * On success audioUrl is set and submitSaid runs on the UI thread; on failure the progress
     * frame is hidden and the errors are reported.
     */
    private void uploadAudioWithSts(String accessKeyId, String accessKeySecret, String securityToken) {
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时时间
        conf.setSocketTimeout(15000); // socket超时时间
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSLog.disableLog(); // 关闭OSS日志

        // The endpoint comes from the api.base.url system property when set, or else from the
        // oss_endpoint resource. A single trailing slash is removed: an endpoint ending in "/"
        // loses it, and one without stays unchanged.
        final OSSClient oss = new OSSClient(getApplicationContext(),
                System.getProperty("api.base.url", getString(R.string.oss_endpoint)).replaceAll("/$", ""), credentialProvider, conf);

        new Thread(new Runnable() {
            @Override public void run() {
                // The key is audio/, then the year and month as six digits, then the local file
                // name. The same key is appended to the audio base URL in onUploadSuccess, so the
                // saved URL names the uploaded object.
                String objectKey = "audio/" + new SimpleDateFormat("yyyyMM", Locale.CHINA)
                        .format(new Date().getTime()) + "/" + audioFileName;
                PutObjectRequest put = new PutObjectRequest("your-audio-bucket", objectKey, audioDir + audioFileName);
                // asyncPutObject returns at once. Both outcomes use runOnUiThread before touching
                // views or calling submitSaid.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override public void onFailure(PutObjectRequest request,
                                                    ClientException clientException, ServiceException serviceException) {
                        handleUploadError(request, clientException, serviceException);
                    }

                    @Override public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        onUploadSuccess(request, result);
                    }

                    public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                        // audioUrl is written before the runnable is posted, so submitSaid sees it
                        // and sends has_file 1 when the audio toggle is on.
                        audioUrl = System.getProperty("api.base.url", getString(R.string.audio_base_url)) + objectKey;
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                submitSaid();
                            }
                        });
                    }

                    public void handleUploadError(PutObjectRequest request,
                                                  ClientException clientException,
                                                  ServiceException serviceException) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                AppUtils.hide(mFrameProgress);
                            }
                        });
                        // Either or both exceptions may be present, and each non-null one is
                        // reported. ErrorHandler is called directly from this callback, while
                        // hiding the frame goes through the UI thread.
                        if (clientException != null) {
                            ErrorHandler.handleError(clientException, application);
                        }
                        if (serviceException != null) {
                            ErrorHandler.handleError(serviceException, application);
                        }
                    }
                });
            }
        }).start();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only courseId survives recreation. initView reads it back and loadCourseInfo refills the
        // form from the server; local recording state is not kept.
        outState.putString("course_id", courseId);
    }

    /**
     * Timers, the recorder and the player are all released here so that none of them outlives the
     * activity; recorder.stop() also ends any recording still in progress.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        stopPlaybackTimer();

        if (recorder != null) {
            recorder.stop();
        }

        stopAudio();

        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }
}
