/*
 * Runs a full-screen audio player screen that binds to PlayerService, takes the service's
 * MediaPlayer and MediaControllerCompat, and mirrors the controller's metadata and playback-state
 * callbacks in the title, avatar, transport buttons and seek bar. Once the service is connected it
 * reads the most recently played row of the SQLite playlist table through SqlBrite and restores
 * that item's duration and saved position. While audio plays, a CountdownTimer subscription moves
 * the seek bar and writes the position back into the playlist row. Track changes go through the
 * controller's transport controls, while 15-second jumps and seek-bar drags call
 * MediaPlayer.seekTo directly. The screen announces itself on MessageBus with code 17 and reacts
 * to bus events for payment prompts, another screen's open state and network changes.
 */
package com.lansano.app.android.huijiayi.ui.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.orhanobut.logger.Logger;
import com.squareup.sqlbrite.SqlBrite;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.Goods;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.pay.PayActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The seek bar's max is set in seconds by updateDuration, so every progress value here (saved,
 * restored or written to the database) is in seconds, not milliseconds.
 */
public class PlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        PlayerService.PlayerListener {
    /**
     * Intent extra key that onActivityResult reads to get the DoctorSaid chosen on the playlist
     * screen.
     */
    public static final String EXTRA_DOCTOR_SAID = "doctor_said";
    /**
     * Sent as the message of code 17 bus events when this screen opens; code 23 events are also
     * compared against this value.
     */
    public static final String STATUS_OPEN = "status_open";
    public static final String STATUS_CLOSE = "status_close";
    /**
     * Back clamps the new position at 0 and forward clamps it at the player's duration, so a jump
     * never leaves the track.
     */
    private static final int SEEK_STEP_MS = 15000;   // 快进快退时间
    @BindView(R.id.player_text_title) TextView mTextTitle;
    @BindView(R.id.player_text_doctor) TextView mTextDoctor;
    @BindView(R.id.player_button) ImageButton mButtonPlayer;
    @BindView(R.id.player_seek_bar) SeekBar mSeekBar;
    @BindView(R.id.player_text_start) TextView mTextStart;
    @BindView(R.id.player_text_end) TextView mTextEnd;
    @BindView(R.id.player_image_icon) ImageView mImageIcon;
    @BindView(R.id.player_text_subject) TextView mTextSubject;
    @BindView(R.id.player_text_empty) TextView mTextEmpty;
    @BindView(R.id.player_seek_bar_left) View mViewLeft;
    @BindView(R.id.player_seek_bar_right) View mViewRight;
    @BindView(R.id.player_button_next) ImageButton mButtonNext;
    @BindView(R.id.player_button_previous) ImageButton mButtonPrevious;
    /**
     * Owned by PlayerService and null until onServiceConnected; the back, forward and seek-bar
     * handlers use it directly.
     */
    private MediaPlayer mMediaPlayer;
    private DoctorSaid mDoctorSaid;
    private boolean mServiceBound;
    private Subscription mProgressSubscription;
    /**
     * Saved track length in seconds from the playlist row, used to restore the seek bar before the
     * player is prepared.
     */
    private int mDuration;
    /**
     * Saved position from the playlist row, in seek-bar units (seconds).
     */
    private int mSavedProgress;
    /**
     * Last accepted buffer percentage, 0 to 100; it is reset to 0 when skipping to another track.
     */
    private int mSecondaryProgress;
    /**
     * Millisecond position that onPlayerPrepared applies once and then clears; 0 means no seek is
     * pending.
     */
    private int mPendingSeekMs;
    /**
     * Total row count of the playlist table; 0 means the playlist is empty, and every control is
     * disabled.
     */
    private int mItemCount;
    private MediaControllerCompat mMediaController;
    private RotateAnimation mRotateAnimation;
    /**
     * True from the moment the list button is clicked until onActivityResult; while true, metadata
     * changes are posted to the bus as code 9.
     */
    private boolean mOpeningList;
    /**
     * Set from code 23 bus events; while true, the no-WiFi dialog is not shown.
     */
    private boolean mDetailOpen;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only PlayerService's own binder exposes the player and controller; any other binder
            // leaves the screen unconnected.
            if (service instanceof PlayerService.PlayerBinder) {
                PlayerService playerService = ((PlayerService.PlayerBinder) service).getService();
                playerService.setPlayerListener(PlayerActivity.this);
                mMediaPlayer = playerService.getMediaPlayer();
                mMediaController = playerService.getMediaController();
                // Registered here and unregistered only in onDestroy, so callbacks keep arriving
                // after onStop unbinds the service.
                mMediaController.registerCallback(mMediaControllerCallback);
                mServiceBound = true;
                // The playlist is loaded only once the service is bound, because its onCompleted reads the
                // controller's metadata and playback state.
                loadPlaylist();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mMediaPlayer and mMediaController keep their last
            // references.
            mServiceBound = false;
        }
    };
    private MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            try {
                mTextSubject.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                String imageUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                AppUtils.loadDoctorAvatar(application, imageUri, mImageIcon);
                // The index is 1-based and read from the metadata's extras bundle. With 5 items,
                // index 1 enables next and disables previous, index 5 does the reverse, and a
                // single-item list disables both.
                int index = metadata.getBundle().getInt("index");
                mTextTitle.setText(getString(R.string.playing, index, mItemCount));
                if (index == 1 && index == mItemCount) {
                    mButtonNext.setEnabled(false);
                    mButtonPrevious.setEnabled(false);
                } else if (index == 1) {
                    mButtonNext.setEnabled(true);
                    mButtonPrevious.setEnabled(false);
                } else if (index == mItemCount) {
                    mButtonNext.setEnabled(false);
                    mButtonPrevious.setEnabled(true);
                } else {
                    mButtonNext.setEnabled(true);
                    mButtonPrevious.setEnabled(true);
                }
                // 列表页面已经打开
                if (mOpeningList) {
                    // Passes the new media id to the open list screen so it can follow the track
                    // change.
                    RxBusData data = new RxBusData.Builder()
                            .code(9)
                            .message(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            .build();
                    MessageBus.get().post(data);
                }
                // Replaces mDoctorSaid with the row for the new media id, so the pay dialog,
                // doctor link and payment act on the current item; take(1) ends the query after
                // the first result.
                database.createQuery("playlist", "SELECT * FROM playlist WHERE id = ?",
                        new String[]{metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)})
                        .mapToOne(PlayList.MAPPER_SIDE)
                        .take(1)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DoctorSaid>() {
                            @Override
                            public void call(DoctorSaid doctorSaid) {
                                mDoctorSaid = doctorSaid;
                            }
                        });
            } catch (Exception e) {
                // Any failure, such as null metadata or a missing extras bundle, is logged and the
                // remaining UI updates for that change are skipped.
                Logger.e(e, "音频数据更新错误");
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                    // With no playback state at all, playback is requested through playFromSearch
                    // with an empty query and no extras.
                    mMediaController.getTransportControls().playFromSearch("", null);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    stopProgressTimer();
                    if (mButtonPlayer != null) {
                        mButtonPlayer.setImageResource(R.mipmap.icon_player_paused);
                    }
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    // Skips starting a new timer when one is still live, so repeated PLAYING
                    // callbacks do not restart the countdown.
                    if (mProgressSubscription == null || mProgressSubscription.isUnsubscribed()) {
                        startProgressTimer();
                    }
                    if (mButtonPlayer != null) {
                        mButtonPlayer.setImageResource(R.mipmap.icon_player_playing);
                    }
                    break;
                case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                    // A skip stops the timer, clears the buffer bar and end time, and spins the
                    // play button until onPlayerPrepared cancels the rotation for the new track.
                    stopProgressTimer();
                    if (mButtonPlayer != null) {
                        mButtonPlayer.setImageResource(R.mipmap.icon_player_paused);
                        mSecondaryProgress = 0;
                        mSeekBar.setSecondaryProgress(mSecondaryProgress);
                        mViewRight.setBackgroundResource(R.color.bg_seek_bar);
                        mTextEnd.setText(getString(R.string.zero_time));
                        startRotateAnimation();
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Intent playerIntent = new Intent(this, PlayerService.class);
        // The flag takes bindService's return value, so onStop unbinds whenever binding was
        // requested, even if onServiceConnected has not run yet.
        mServiceBound = bindService(playerIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Also starting the service keeps it running after onStop unbinds, so playback continues
        // in the background.
        startService(playerIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding only happens while the flag is set, which avoids a second unbindService call
        // for the same connection.
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        // Tells other listeners this screen has closed; this pairs with the STATUS_OPEN post in
        // initView.
        RxBusData data = new RxBusData.Builder()
                .code(17)
                .message(STATUS_CLOSE)
                .build();
        MessageBus.get().post(data);
        MessageBus.get().unregister(this);
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
    }

    /**
     * The context is cast to Activity for the slide-in transition, so callers must pass an
     * Activity.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PlayerActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_player);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSeekBar.setOnSeekBarChangeListener(this);
        // Registration here is paired with MessageBus.get().unregister(this) in onDestroy.
        MessageBus.get().register(this);
        // Announces that the player screen is open with code 17 and STATUS_OPEN.
        RxBusData data = new RxBusData.Builder()
                .code(17)
                .message(STATUS_OPEN)
                .build();
        MessageBus.get().post(data);
    }

    /**
     * Called only from onServiceConnected, so mMediaController is normally set when onCompleted
     * reads it.
     */
    private void loadPlaylist() {
        // The query returns only the most recently played row, with the total row count attached
        // as item_count. take(1) keeps only the first emission.
        database.createQuery("playlist",
                "SELECT ( SELECT COUNT(*) FROM playlist) as item_count, * FROM playlist ORDER BY last_play_time DESC LIMIT 1",
                new String[0])
                .take(1)
                .lift(SqlBrite.Query.mapToOne(PlayList.MAPPER))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayList>() {
                    @Override
                    public void onNext(PlayList playList) {
                        // Copies the row's fields into the activity's fields; onCompleted then
                        // builds the UI from them.
                        applyPlayList(playList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {
                        // mItemCount stays 0 when no row was delivered, which takes the
                        // empty-playlist branch below.
                        if (mItemCount > 0) {
                            mTextEmpty.setVisibility(View.GONE);
                            // Defaults to the first item when the controller has no metadata yet.
                            int index = 1;
                            MediaMetadataCompat metadata = mMediaController == null ? null : mMediaController.getMetadata();
                            if (metadata != null) {
                                index = metadata.getBundle().getInt("index");
                            }
                            // Buttons are only disabled here; onMetadataChanged enables them again
                            // when the index moves.
                            if (index == 1) {
                                mButtonPrevious.setEnabled(false);
                            }
                            if (index == mItemCount) {
                                mButtonNext.setEnabled(false);
                            }
                            mTextTitle.setText(getString(R.string.playing, index, mItemCount));
                            AppUtils.loadDoctorAvatar(application, mDoctorSaid.mFace, mImageIcon);
                            mTextSubject.setText(mDoctorSaid.mSubject);
                            // The saved duration is shown right away, before the player reports
                            // its own duration, so the seek bar has a range to restore into.
                            if (mDuration > 0) {
                                updateDuration(mDuration);
                                if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                                    mButtonPlayer.setImageResource(R.mipmap.icon_player_playing);
                                } else if (mSavedProgress > 0 && mSavedProgress < mDuration) {
                                    mSeekBar.setProgress(mSavedProgress);
                                    // 从秒（s）换算成毫秒（ms），等音频准备好后再跳转
                                    mPendingSeekMs = (int) ((long) mSavedProgress * mDuration * 1000 / mDuration);
                                }
                            }
                        } else {
                            // With an empty playlist, seeking, skipping and the doctor details are
                            // all hidden or disabled.
                            mSeekBar.setEnabled(false);
                            mButtonNext.setEnabled(false);
                            mButtonPrevious.setEnabled(false);
                            mTextDoctor.setVisibility(View.GONE);
                            mImageIcon.setVisibility(View.GONE);
                            mTextSubject.setVisibility(View.GONE);
                        }
                    }

                    private void applyPlayList(PlayList playList) {
                        mDoctorSaid = playList.mDoctorSaid;
                        mItemCount = playList.mItemCount;
                        mSavedProgress = playList.mProgress;
                        mDuration = playList.mDuration;
                    }
                });
    }

    @OnClick({R.id.player_button_close, R.id.player_button_list, R.id.player_text_doctor,
            R.id.player_button, R.id.player_button_back, R.id.player_button_next,
            R.id.player_button_previous, R.id.player_button_forward})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_button_close:
                // The transition override comes after finish() so the screen slides out instead of
                // using the default animation.
                finish();
                exitTransition();
                break;
            case R.id.player_button_list:
                // The flag is set before the list opens so metadata changes made from the list are
                // posted back to it.
                mOpeningList = true;
                // An empty course id is passed when no item has been loaded yet.
                PlayListActivity.start(this, mDoctorSaid == null ? "" : mDoctorSaid.mCourseId);
                break;
            case R.id.player_text_doctor:
                if (mDoctorSaid != null && !TextUtils.isEmpty(mDoctorSaid.mDoctorId)) {
                    // mDoctorId is parsed with Integer.parseInt, so it must be a decimal integer
                    // string.
                    DoctorDetailActivity.start(this, Integer.parseInt(mDoctorSaid.mDoctorId));
                }
                break;
            case R.id.player_button:
                togglePlay();
                break;
            case R.id.player_button_previous:
                // Previous and next go through the controller, so the service picks the track and
                // reports it back through onMetadataChanged.
                mMediaController.getTransportControls().skipToPrevious();
                break;
            case R.id.player_button_back:
                // The timer is stopped and restarted around the seek so the countdown length is
                // recalculated from the new position.
                stopProgressTimer();
                // For example, at 10000 ms a back jump gives -5000, which is clamped to 0.
                int position = mMediaPlayer.getCurrentPosition() - SEEK_STEP_MS;
                mMediaPlayer.seekTo(position <= 0 ? 0 : position);
                startProgressTimer();
                break;
            case R.id.player_button_next:
                mMediaController.getTransportControls().skipToNext();
                break;
            case R.id.player_button_forward:
                stopProgressTimer();
                int duration = mMediaPlayer.getDuration();
                // For example, at 290000 ms of a 300000 ms track a forward jump gives 305000,
                // which is clamped to 300000.
                position = mMediaPlayer.getCurrentPosition() + SEEK_STEP_MS;
                mMediaPlayer.seekTo(position > duration ? duration : position);
                startProgressTimer();
                break;
        }
    }

    /**
     * Pauses while playing and resumes while paused. In any other state it starts playback only
     * for free or bought items, and otherwise asks the user to pay.
     */
    private void togglePlay() {
        if (mItemCount > 0) {
            if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                mMediaController.getTransportControls().pause();
            } else if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                mMediaController.getTransportControls().play();
            } else {
                // mIsFree equal to 1 or mHasBuy set means the item may play without payment.
                if (mDoctorSaid.mIsFree == 1 || mDoctorSaid.mHasBuy) {
                    mMediaController.getTransportControls().playFromSearch("", null);
                    startRotateAnimation();
                } else {
                    showPayDialog(mDoctorSaid);
                }
            }
        } else {
            // With nothing in the playlist, a toast asks the user to add an item first.
            HuiJiaYiApplication.showToast("请先添加医说");
        }
    }

    /**
     * The first call builds an endless one-second, center-pivot, full turn and attaches it to the
     * play button; later calls restart the same animation.
     */
    private void startRotateAnimation() {
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setDuration(1000);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mButtonPlayer.startAnimation(mRotateAnimation);
        } else {
            mRotateAnimation.reset();
            mRotateAnimation.start();
        }
    }

    /**
     * Colors the bar's two end caps. The left cap turns blue once progress is above 0. The right
     * cap turns blue at max, uses the buffered color once buffering reaches 100 percent, and
     * otherwise shows the plain track color.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mTextStart.setText(AppUtils.formatDuration(progress));
        if (progress > 0) {
            mViewLeft.setBackgroundResource(R.color.blue);
        } else {
            mViewLeft.setBackgroundResource(R.color.bg_seek_bar);
        }
        if (progress >= seekBar.getMax()) {
            mViewRight.setBackgroundResource(R.color.blue);
        } else if (mSecondaryProgress >= 100) {
            mViewRight.setBackgroundResource(R.color.bg_seek_bar_second);
        } else {
            mViewRight.setBackgroundResource(R.color.bg_seek_bar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Converts seek-bar units to milliseconds; with max 300, progress 150 and a 300000 ms track it
     * seeks to 150000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopProgressTimer();
        mMediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mMediaPlayer.getDuration()
                / seekBar.getMax()));
        startProgressTimer();
    }

    /**
     * The pending restore seek is applied only once, after preparation, because the saved position
     * needs a prepared player.
     */
    @Override
    public void onPlayerPrepared(MediaPlayer mp) {
        if (mPendingSeekMs > 0) {
            mMediaPlayer.seekTo(mPendingSeekMs);
            mPendingSeekMs = 0;
        }
        if (mRotateAnimation != null) {
            // Ends the spin that togglePlay or a skip started while the track was loading.
            mRotateAnimation.cancel();
        }
        // The seek-bar max is set in whole seconds, so the bar's units stay seconds.
        updateDuration(mMediaPlayer.getDuration() / 1000);
    }

    /**
     * Formats seconds as m:ss, for example 125 as 2:05 and 600 as 10:00, then sets the seek-bar
     * max and restarts the timer.
     */
    private void updateDuration(int duration) {
        if (mTextEnd != null) {
            int minute = duration / 60;
            int second = duration % 60;
            mTextEnd.setText(minute + ":" + (second > 9 ? second : "0" + second));
            mSeekBar.setMax(duration);
            startProgressTimer();
        }
    }

    /**
     * Any existing subscription is always cancelled first, so at most one timer runs at a time,
     * and a new timer starts only in the PLAYING state.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            // The countdown length is the remaining time rounded to whole seconds; for example
            // duration 300000 and position 120400 give 179.6, which rounds to 180.
            mProgressSubscription = CountdownTimer
                    .countdown(Math.round((float) (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition())
                            / 1000))
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer remain) {
                            updateProgress(remain);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onCompleted() {

                        }

                        private void updateProgress(Integer remain) {
                            int duration = mMediaPlayer.getDuration();
                            if (duration > 0) {
                                // Scales the position to seek-bar units; position 120000 with max
                                // 300 and duration 300000 gives 120.
                                int progress = Math.round((float) mMediaPlayer.getCurrentPosition()
                                        * mSeekBar.getMax() / duration);
                                mSeekBar.setProgress(progress);
                                MediaMetadataCompat metadata = mMediaController.getMetadata();
                                if (metadata != null) {
                                    // Each tick stores the progress on the current media id's row,
                                    // which loadPlaylist later reads back as the saved progress.
                                    android.content.ContentValues values = new PlayList.Builder()
                                            .progress(progress)
                                            .build();
                                    database.update("playlist", values,
                                            "id = ?",
                                            new String[]{metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)});
                                }
                            }
                        }
                    });
        }
    }

    private void stopProgressTimer() {
        if (mProgressSubscription != null && !mProgressSubscription.isUnsubscribed()) {
            mProgressSubscription.unsubscribe();
        }
    }

    /**
     * A report more than 99 points above the last accepted value is ignored, for example a jump
     * from 0 straight to 100. Otherwise the percentage is stored and scaled to the bar, so 40
     * percent of max 300 gives 120.
     */
    @Override
    public void onBufferUpdate(MediaPlayer mp, int percent) {
        if (mSeekBar != null) {
            if (percent - mSecondaryProgress > 99) {
                return;
            }
            mSecondaryProgress = percent;
            // 显示缓冲进度
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        }
    }

    /**
     * mOpeningList is cleared for every result. Only a selection from the playlist screen starts
     * playback, using the chosen item's course id as the media id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mOpeningList = false;
        if (requestCode == PlayListActivity.REQUEST_CODE_PLAY && resultCode == PlayListActivity.RESULT_CODE_SELECT) {
            DoctorSaid doctorSaid = data.getParcelableExtra(EXTRA_DOCTOR_SAID);
            if(doctorSaid != null && mMediaController != null) {
                mMediaController.getTransportControls().playFromMediaId(doctorSaid.mCourseId, null);
            }
        }
    }

    /**
     * Reverses the animations that launch uses to bring the screen in.
     */
    private void exitTransition() {
        overridePendingTransition(R.anim.anim_player, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitTransition();
    }

    @Subscribe
    public void handleBusEvent(RxBusData event) {
        int code = event.code;
        // Code 16 asks for the pay dialog for the given item. Code 23 reports whether another
        // player screen, DoctorSaidDetailActivity, is open.
        if (16 == code) {
            // For code 16 the event's object must hold a DoctorSaid, because it is cast without a
            // check.
            showPayDialog((DoctorSaid) event.object);
        } else if (23 == code) {
            mDetailOpen = TextUtils.equals(STATUS_OPEN, event.message);
        }
    }

    /**
     * The price in the message comes from the argument; the positive button goes through
     * startPayment, and both buttons dismiss the dialog.
     */
    private void showPayDialog(DoctorSaid doctorSaid) {
        new CommonDialog.Builder(this)
                .setMessage(String.format(Locale.CHINA, "%1$s元立即收听本篇医说", doctorSaid.mPrice))
                .setPositiveButton("去付款", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPayment();
                        dialog.dismiss();
                    }
                })
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Users who are not logged in are sent to the login screen. Otherwise a one-item goods list
     * with quantity "1" is built for the current course and passed to PayActivity with its price.
     */
    private void startPayment() {
        if (application.isLogin) {
            if (mDoctorSaid != null) {
                ArrayList<Goods> list = new ArrayList<>();
                Goods goods = new Goods();
                goods.goods_id = mDoctorSaid.mCourseId;
                goods.num = "1";
                list.add(goods);
                PayActivity.start(this, mDoctorSaid.mPrice, mDoctorSaid.mCourseId, list);
            }
        } else {
            LoginActivity.start(this);
        }
    }

    @Subscribe
    public void handleNetworkState(Integer message) {
        // The no-WiFi prompt is shown only while the detail screen reported by code 23 is closed;
        // the loading spin stops first so it does not keep turning behind the dialog.
        if (!mDetailOpen && Constants.NO_WIFI.equals(message)) {
            if (mRotateAnimation != null) {
                mRotateAnimation.cancel();
            }
            new CommonDialog.Builder(this)
                    .setMessage("当前无WiFi, 是否允许用流量播放？")
                    .setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HuiJiaYiApplication.showToast(getString(R.string.allow_mobile_hint));
                            // Accepting saves allow_mobile as true in preferences and then retries
                            // playback through togglePlay.
                            PreferenceHelper.putValue(application, "allow_mobile", true);
                            togglePlay();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else if (Constants.RESET_PROGRESS.equals(message)) {
            // A reset message only moves the seek bar back to 0; the player and the saved row are
            // left unchanged.
            mSeekBar.setProgress(0);
        }
    }
}
