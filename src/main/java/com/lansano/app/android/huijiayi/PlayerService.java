/*
 * Plays audio for a list of items read from the local playlist table and exposes playback through
 * a media session. Start intents built by play() load the list and choose an item. playCurrent
 * then picks a source: a downloaded file, a proxied stream, or a bus event when the item is
 * blocked or paid. playUrl prepares the shared MediaPlayer asynchronously, and onPrepared starts
 * it and seeks to the saved offset. Notification buttons, headphone unplugging and most audio
 * focus changes become transport-control calls, so they pass through the session callback's state
 * checks. playbackState, playIndex and the skipping and pausedByStop flags are shared by these
 * callbacks and read in the order they fire.
 */
package com.lansano.app.android.huijiayi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lansano.app.android.huijiayi.injection.component.AppComponent;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.ListenCount;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.net.ApiClient;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.player.PlayerActivity;
import com.lansano.app.android.huijiayi.util2.AesCipher;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.NetworkUtils;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Acts as its own focus, buffering, completion and prepare listener; the MediaPlayer built in
 * initMediaSession reports to these methods.
 */
public class PlayerService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	/**
	 * Extras written by play() and read back in onStartCommand.
	 */
	private static final String EXTRA_MEDIA_ID = "media_id";
	private static final String EXTRA_CHANGE_PLAY_LIST = "change_play_list";
	/**
	 * The app name resource id doubles as the notification id, so startForeground, later notify
	 * calls and Glide's NotificationTarget all replace the same notification.
	 */
	public static final int NOTIFICATION_ID = R.string.app_name;
	public static final String SESSION_TAG = "com.lansano.app.android.huijiayi.SESSION_TAG";// MediaSession的identify
	/**
	 * These action strings are sent as implicit broadcasts by the notification's pending intents
	 * and handled by controlReceiver, which is registered for all seven.
	 */
	public static final String ACTION_PLAY = "com.lansano.app.android.huijiayi.ACTION_PLAY";// 通知栏播放动作标识
	public static final String ACTION_PAUSE = "com.lansano.app.android.huijiayi.ACTION_PAUSE";// 通知栏暂停动作标识
	public static final String ACTION_STOP = "com.lansano.app.android.huijiayi.ACTION_STOP";// 通知栏停止动作标识
	public static final String ACTION_NEXT = "com.lansano.app.android.huijiayi.ACTION_NEXT";// 通知栏下一首动作标识
	public static final String ACTION_PREVIOUS = "com.lansano.app.android.huijiayi.ACTION_PREVIOUS";// 通知栏上一首动作标识
	public static final String ACTION_PLAY_PAUSE = "com.lansano.app.android.huijiayi.ACTION_PLAY_PAUSE";// 通知栏播放暂停切换动作标识
	public static final String ACTION_START_PLAYER = "com.lansano.app.android.huijiayi.ACTION_START_PLAYER";// 通知栏启动播放器界面动作标识

	private MediaSessionCompat mediaSession;
	/**
	 * Last state pushed to the session; the session callbacks switch on this copy, so each change
	 * assigns it before calling setPlaybackState.
	 */
	private PlaybackStateCompat playbackState;
	private MediaControllerCompat mediaController;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	/**
	 * Set by onStop just before it pauses, so onPause skips the notification and progress save
	 * once and then clears it.
	 */
	private boolean pausedByStop;
	/**
	 * Only true between a transient focus loss and the pause it triggers; onPause reads and resets
	 * it.
	 */
	private boolean transientFocusLoss;
	private PlayerListener playerListener;
	/**
	 * Milliseconds to seek to once the next item is prepared; filled from saved progress in
	 * playCurrent and zeroed after the seek.
	 */
	private int seekOnPrepare;
	/**
	 * Both values come from the last start intent and are kept when a start arrives with a null
	 * intent.
	 */
	private String mediaId;
	private boolean changePlayList;
	private List<DoctorSaid> playList;
	/**
	 * Position of the current item in playList; the skip handlers keep it within 0 to size - 1,
	 * and onPlayFromMediaId sets it by lookup.
	 */
	private int playIndex;
	/**
	 * Set when a manual change of item begins; cleared once the new item is prepared or after it
	 * has swallowed one completion.
	 */
	private boolean skipping;

	private boolean foregroundStarted;
	private boolean controlReceiverRegistered;
	/**
	 * Local binder returned from onBind; bound components reach this instance through getService
	 * to read the player and controller or set a listener.
	 */
	private Binder binder = new PlayerBinder();

	public class PlayerBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	/**
	 * Filled by the injection call in the constructor, so they are ready before onCreate runs.
	 */
	@Inject
	protected com.squareup.sqlbrite.BriteDatabase database;
	@Inject
	protected ApiClient apiClient;
	@Inject
	protected HuiJiaYiApplication application;

	public PlayerService() {
		AppComponent.AppComponentHolder.getInstance().inject(this);
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Only the app's own package gets a root; any other caller receives null, which refuses its
	 * browser connection.
	 */
	@Override
	@Nullable
	public MediaBrowserServiceCompat.BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
		if (TextUtils.equals(clientPackageName, getPackageName())) {
			return new MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null);
		}
		return null;
	}

	/**
	 * No browsable children are offered; the result is sent as null at once.
	 */
	@Override
	public void onLoadChildren(@NonNull String parentId, @NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		result.sendResult(null);
	}

	/**
	 * Session and player must exist before any start command, because onStartCommand hands the
	 * session to MediaButtonReceiver.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initMediaSession();
		registerNoisyReceiver();
	}

	/**
	 * 注册耳机拔出广播接收器
	 */
	private void registerNoisyReceiver() {
		// Unregistered in onDestroy.
		registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	/**
	 * 初始化MediaSession以及MediaPlayer
	 */
	private void initMediaSession() {
		// Enables the media button receiver component and points both the session and its pending
		// intent at it.
		ComponentName mbr = new ComponentName(getPackageName(), HuiJiaYiMediaButtonReceiver.class.getName());
		getPackageManager().setComponentEnabledSetting(mbr, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(mbr);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same broadcast.
		PendingIntent pi = PendingIntent.getBroadcast(application, 0, mediaButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Session callbacks run on the main thread, which is also where the Rx subscriptions below
		// deliver.
		Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		mediaSession = new MediaSessionCompat(application, SESSION_TAG, mbr, null);
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mediaSession.setMediaButtonReceiver(pi);
		// The initial state declares the supported actions but sets no state, so getState() is
		// STATE_NONE, one of the states onPlayFromUri accepts for the first play.
		playbackState = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
				| PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
				| PlaybackStateCompat.ACTION_FAST_FORWARD).build();
		mediaSession.setPlaybackState(playbackState);
		mediaSession.setCallback(sessionCallback, mainThreadHandler);
		mediaPlayer = new MediaPlayer();
		// A partial wake lock keeps the CPU running while audio plays with the screen off.
		mediaPlayer.setWakeMode(application, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			// Internal commands go through this controller so they reach sessionCallback; if
			// creation throws, the field stays null.
			mediaController = new MediaControllerCompat(application, mediaSession.getSessionToken());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动播放服务并发送播放请求
	 * @param context 上下文
	 * @param mediaId 需要播放的专家医道的id
	 * @param changePlayList 用户动作导致播放列表改变，true;反之为false
	 */
	public static void play(Context context, String mediaId, boolean changePlayList) {
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra(EXTRA_MEDIA_ID, mediaId);
		intent.putExtra(EXTRA_CHANGE_PLAY_LIST, changePlayList);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Lets a media-button intent delivered to the service reach the session before the extras
		// are read.
		MediaButtonReceiver.handleIntent(mediaSession, intent);
		if (intent != null) {
			mediaId = intent.getStringExtra(EXTRA_MEDIA_ID);
			changePlayList = intent.getBooleanExtra(EXTRA_CHANGE_PLAY_LIST, false);
		}
		// The list is read on first start or when the caller reports a change; take(1) turns the
		// live query into a single read, run on the io scheduler and handled on the main thread.
		if (changePlayList || playList == null) {
			database.createQuery("playlist", "SELECT * FROM playlist ORDER BY last_play_time DESC", new String[0])
					.mapToList(PlayList.MAPPER_SIDE)
					.take(1)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.functions.Action1<List<DoctorSaid>>() {
						@Override
						public void call(List<DoctorSaid> list) {
							playList = list;
							handlePlayListChange();
						}
					});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 播放目标改变时开始播放
	 */
	private void handlePlayListChange() {
		// With an id the session plays that item; with an empty id a paused player is resumed.
		// When changePlayList is false nothing starts, so a first load alone does not begin
		// playback.
		if (changePlayList) {
			if (!TextUtils.isEmpty(mediaId)) {
				mediaController.getTransportControls().playFromMediaId(mediaId, null);
			} else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
				mediaController.getTransportControls().play();
			}
		}
	}

	/**
	 * 耳机拔出广播接收器,切换播放/暂停
	 */
	private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mediaController is null only if its creation failed in initMediaSession.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && mediaController != null) {
				if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
					mediaController.getTransportControls().pause();
				} else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
					mediaController.getTransportControls().play();
				}
			}
		}
	};

	/**
	 * 请求音频焦点
	 */
	private boolean requestAudioFocus() {
		// The manager is fetched on each request and kept for abandonAudioFocus and onPause; the
		// request is for lasting focus on the music stream.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	/**
	 * 释放音频焦点
	 */
	private boolean abandonAudioFocus() {
		// Returns false without calling the manager when focus was never requested.
		return audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// A gain resumes through the controller when the player is idle and restores full volume
		// either way. A lasting loss stops, a transient loss pauses, and a duckable loss lowers
		// volume to a tenth until the next gain.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					mediaController.getTransportControls().play();
					mediaPlayer.setVolume(1.0f, 1.0f);
				} else if (mediaPlayer != null) {
					mediaPlayer.setVolume(1.0f, 1.0f);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (mediaPlayer.isPlaying()) {
					mediaController.getTransportControls().stop();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (mediaPlayer.isPlaying()) {
					// The focus is kept through this pause, so the gain that ends the loss resumes playback.
					transientFocusLoss = true;
					mediaController.getTransportControls().pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.setVolume(0.1f, 0.1f);
				}
				break;
		}
	}

	/**
	 * Each handler switches on the playbackState field, so a command arriving in an unlisted state
	 * is ignored.
	 */
	private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
		@Override
		public void onPlayFromSearch(String mediaId, Bundle extras) {
			// The query and extras are ignored; the item at playIndex is played.
			onPlayFromUri(null, null);
		}

		@Override
		public void onPlayFromUri(Uri uri, Bundle extras) {
			// States such as connecting are ignored. Progress is saved before playCurrent, while
			// the metadata still names the item that was playing.
			switch (playbackState.getState()) {
				case PlaybackStateCompat.STATE_NONE:
				case PlaybackStateCompat.STATE_PAUSED:
				case PlaybackStateCompat.STATE_PLAYING:
				case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
				case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
					if (requestAudioFocus()) {
						mediaSession.setActive(true);
						saveProgress();
						playCurrent();
					}
					break;
			}
		}

		@Override
		public void onPause() {
			switch (playbackState.getState()) {
				case PlaybackStateCompat.STATE_PLAYING:
					mediaPlayer.pause();
					// Position 0 and speed 1 are reported in every state built in this class.
					playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, 0L, 1).build();
					mediaSession.setPlaybackState(playbackState);
					if (pausedByStop) {// 停止指令引起的暂停，不更新通知栏也不保存进度
						pausedByStop = false;
					} else {
						updateNotification();
						saveProgress();
					}
					if (audioManager != null && !transientFocusLoss) {
						audioManager.abandonAudioFocus(PlayerService.this);
					}
					transientFocusLoss = false;
					break;
			}
		}

		@Override
		public void onPlay() {
			// Only a paused player resumes; from STATE_NONE, before anything has been prepared,
			// play does nothing.
			switch (playbackState.getState()) {
				case PlaybackStateCompat.STATE_PAUSED:
					mediaPlayer.start();
					playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1).build();
					mediaSession.setPlaybackState(playbackState);
					updateNotification();
					break;
			}
		}

		@Override
		public void onSkipToNext() {
			// The SKIPPING state set here is one that onPlayFromUri accepts. The index stops at
			// the last item, so with 5 items and playIndex 4 it stays 4 and that item restarts.
			super.onSkipToNext();
			skipping = true;
			switch (playbackState.getState()) {
				case PlaybackStateCompat.STATE_PLAYING:
				case PlaybackStateCompat.STATE_PAUSED:
					mediaPlayer.pause();
					playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, 0L, 1).build();
					mediaSession.setPlaybackState(playbackState);
					updateNotification();
					break;
			}
			if (playIndex < playList.size() - 1) {
				playIndex += 1;
			}
			onPlayFromUri(null, null);
		}

		@Override
		public void onSkipToPrevious() {
			super.onSkipToPrevious();
			// At playIndex 0 the index stays 0 and the first item restarts.
			skipping = true;
			switch (playbackState.getState()) {
				case PlaybackStateCompat.STATE_PLAYING:
				case PlaybackStateCompat.STATE_PAUSED:
					mediaPlayer.pause();
					playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, 0L, 1).build();
					mediaSession.setPlaybackState(playbackState);
					updateNotification();
					break;
			}
			if (playIndex > 0) {
				playIndex -= 1;
			}
			onPlayFromUri(null, null);
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			super.onPlayFromMediaId(mediaId, extras);
			// The list is searched by course id; each match sets playIndex to the first equal item
			// and calls playCurrent, and no match leaves playback as it is.
			if (changePlayList || !TextUtils.equals(currentMediaId(), mediaId)) {// 播放列表改变或者播放请求不是当列表当前项
				Observable.from(playList).filter(new Func1<DoctorSaid, Boolean>() {
					@Override
					public Boolean call(DoctorSaid doctorSaid) {
						return TextUtils.equals(doctorSaid.mCourseId, mediaId);
					}
				}).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DoctorSaid>() {
					@Override
					public void call(DoctorSaid doctorSaid) {
						playIndex = playList.indexOf(doctorSaid);
						skipping = true;
						playCurrent();
					}
				});
			}
		}

		@Override
		public void onStop() {
			super.onStop();
			// Stop is a pause plus teardown: the player keeps its source and position, focus is
			// released and the foreground notification is removed.
			if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
				pausedByStop = true;
				mediaController.getTransportControls().pause();
			}
			abandonAudioFocus();
			stopForeground(true);
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			// Button events go to the app's receiver instead of the default handling; returning
			// true marks them consumed.
			new HuiJiaYiMediaButtonReceiver().onReceive(application, mediaButtonEvent);
			return true;
		}
	};

	/**
	 * 记录当前播放进度
	 */
	private void saveProgress() {
		// Stored in whole seconds: 65400 ms becomes 65, written to the row whose id is the current
		// metadata's media id.
		int progress = mediaPlayer.getCurrentPosition() / 1000;
		database.update("playlist", new PlayList.Builder().progress(progress).build(), "id = ?", new String[]{ currentMediaId() });
	}

	private String currentMediaId() {
		MediaMetadataCompat metadata = mediaController.getMetadata();
		// Empty when no item has been set on the session yet.
		return metadata == null ? "" : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
	}

	/**
	 * 播放当前列表下标指向的音乐
	 */
	private void playCurrent() {
		// Does nothing when the list is null or empty. The chosen item's saved progress and
		// duration are read once; onNext stores a seek offset, and onCompleted builds the metadata
		// and chooses a source.
		if (playList != null && playList.size() > 0) {
			final DoctorSaid doctorSaid = playList.get(playIndex);
			database.createQuery("playlist", "SELECT progress, duration FROM playlist WHERE id = ?", new String[]{ doctorSaid.mCourseId })
					.take(1)
					.lift(com.squareup.sqlbrite.SqlBrite.Query.mapToOne(PlayList.MAPPER_PROGRESS))
					.subscribe(new Subscriber<Integer[]>() {
						@Override
						public void onNext(Integer[] progress) {
							applyProgress(progress);
						}

						@Override
						public void onCompleted() {
							// Clears the previous source so playUrl can call setDataSource again.
							mediaPlayer.reset();
							MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
							metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, doctorSaid.mCourseId)
									.putString(MediaMetadataCompat.METADATA_KEY_TITLE, doctorSaid.mSubject)
									.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, doctorSaid.mFace)
									.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
							// Glide's get() blocks the calling thread until the 200x200 cover is
							// ready; if it throws, the art bitmap is left out.
							try {
								metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, com.bumptech.glide.Glide.with(application).load(doctorSaid.mFace)
										.asBitmap()
										.placeholder(R.mipmap.icon_doctor)
										.error(R.mipmap.icon_doctor)
										.into(200, 200)
										.get());
							} catch (InterruptedException | ExecutionException e) {
								com.orhanobut.logger.Logger.e(e, "锁屏图片");
							}
							MediaMetadataCompat metadata = metadataBuilder.build();
							// One-based position, so playIndex 2 gives 3; updateNotification and
							// onCompletion read "index" back from the controller's metadata.
							metadata.getBundle().putInt("index", playIndex + 1);
							mediaSession.setMetadata(metadata);
							// 根据是否付费、本地文件是否存在以及当前网络状态和上次选择状态判断如何播放
							if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
								// 免费或已购买
								String localPath = getExternalFilesDir(null) + "/download/" + com.liulishuo.filedownloader.util.FileDownloadUtils.generateFileName(doctorSaid.mSubject);
								boolean exist = com.nanchen.compresshelper.FileUtil.isFileExists(localPath);
								try {
									if (exist) {// 存在缓存文件
										playUrl(localPath, doctorSaid.mCourseId);
									} else {// 不存在缓存文件
										// Without a local copy the stored URL is decrypted and
										// passed through the app's proxy; the mobile-data check
										// below applies only when the resulting address starts
										// with http.
										String fileUrl = HuiJiaYiApplication.getProxy(application).getProxyUrl(new AesCipher().decrypt(doctorSaid.mFileUrl));
										if (NetworkUtils.isMobileConnected(application) && fileUrl.startsWith("http")) {
											// The preference defaults to false, so on mobile data
											// nothing plays until it is set;
											// MOBILE_NETWORK_BLOCKED is posted for listeners
											// instead.
											Boolean allowMobile = (Boolean) PreferenceHelper.getValue(application, "allow_mobile", false);
											if (allowMobile) {// 允许移动网络播放
												playUrl(fileUrl, doctorSaid.mCourseId);
											} else {
												com.event.bus.MessageBus.get().post(Constants.MOBILE_NETWORK_BLOCKED);
											}
										} else {
											playUrl(fileUrl, doctorSaid.mCourseId);
										}
									}
								} catch (Exception e) {
									// A failure from decryption, the proxy or the data source is
									// only logged, and the session keeps whatever state it had.
									com.orhanobut.logger.Logger.e(e, "设置音频资源");
								}
							} else {// 付费
								// Items neither free nor bought are not played; a bus message with
								// code 16 carrying the item is posted instead.
								com.event.bus.MessageBus.get().post(new RxBusData.Builder().code(16).object(doctorSaid).build());
							}
						}

						@Override
						public void onError(Throwable e) {
							com.orhanobut.logger.Logger.e(e, "播放音乐");
						}

						// progress holds saved seconds and the duration in seconds. A position
						// strictly between 0 and the duration becomes milliseconds in long
						// arithmetic: current 30 and duration 600 give 30 * 600000 / 600 = 30000.
						// Otherwise seekOnPrepare is left as it was.
						public void applyProgress(Integer[] progress) {
							int current = progress[0];
							int duration = progress[1];
							if (current > 0 && current < duration) {
								seekOnPrepare = (int) (((long) current * (duration * 1000L)) / duration);
							}
						}
					});

		}
	}

	/**
	 * 播放指定Uri
	 * @param url 数据源
	 * @param courseId 专家医道记录的id
	 * @throws IOException 播放过程中的IO异常处理
	 */
	private void playUrl(String url, String courseId) throws IOException {
		// Needs the reset done in playCurrent, since a player that already has a source rejects a
		// new one.
		mediaPlayer.setDataSource(url);
		// The player starts in onPrepared. Until then the session reports a connecting state, set
		// before the prepare starts so that onPrepared's playing state comes last. The
		// listen count is requested on every call, including local files.
		playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_CONNECTING, 0L, 1).build();
		mediaSession.setPlaybackState(playbackState);
		mediaPlayer.prepareAsync();
		// The response only logs the updated listen count.
		apiClient.getApi().recordCourseListen(courseId).subscribe(new rx.functions.Action1<ListenCount>() {
			@Override
			public void call(ListenCount listenCount) {
				com.orhanobut.logger.Logger.d("更新收听数" + listenCount.mData.mListenNum);
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// A completion from now on is the new item's own.
		skipping = false;
		playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1).build();
		mediaSession.setPlaybackState(playbackState);
		updateNotification();
		// The seek comes after start, and the offset is zeroed so a later prepare does not reuse
		// it.
		if (seekOnPrepare > 0) {
			mediaPlayer.seekTo(seekOnPrepare);
			seekOnPrepare = 0;
		}
		if (playerListener != null) {
			playerListener.onPlayerPrepared(mp);
		}
		// Stores the length in seconds and the current time; last_play_time orders the list loaded
		// in onStartCommand, newest first.
		database.update("playlist", new PlayList.Builder().duration(mp.getDuration() / 1000)
				.lastPlayTime(System.currentTimeMillis())
				.build(), "id = ?", new String[]{ currentMediaId() });
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (playerListener != null) {
			playerListener.onBufferUpdate(mp, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The skipping flag swallows the completion that the reset player reports on a manual track
		// change, so it does not auto-advance. Otherwise, if the finished item's one-based index is below the list
		// size, playback moves on; after the last item it stops.
		if (!skipping && mediaController.getMetadata() != null) {
			com.event.bus.MessageBus.get().post(Constants.PLAY_COMPLETED);
			// With 4 items, index 2 leads to skipToNext and index 4 leads to pause.
			if (mediaController.getMetadata().getBundle().getInt("index") < playList.size()) {
				mediaController.getTransportControls().skipToNext();
			} else {
				mediaController.getTransportControls().pause();
			}
		} else {
			skipping = false;
		}
	}

	/**
	 * 切换音频的通知栏通知
	 */
	private void updateNotification() {
		// Reads playList at playIndex and the controller's metadata, so it needs a loaded list and
		// metadata already set.
		DoctorSaid doctorSaid = playList.get(playIndex);
		boolean isPlaying = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
		RemoteViews remoteViews = new RemoteViews(application.getPackageName(), R.layout.view_notification);
		remoteViews.setTextViewText(R.id.notification_text_title, doctorSaid.mSubject);
		remoteViews.setImageViewResource(R.id.notification_button_play, isPlaying ? R.mipmap.notification_ic_playing : R.mipmap.notification_ic_paused);
		int index = mediaController.getMetadata().getBundle().getInt("index");
		// Previous is disabled on the first item and next on the last: with 3 items, index 1
		// disables previous and index 3 disables next.
		remoteViews.setBoolean(R.id.notification_button_previous, "setEnabled", index != 1);
		remoteViews.setBoolean(R.id.notification_button_next, "setEnabled", index != playList.size());
		// Every pending intent uses request code 0 but a distinct action, so each button keeps its
		// own intent. The play button sends PAUSE while playing and PLAY otherwise.
		remoteViews.setOnClickPendingIntent(
				R.id.notification_button_play,
				PendingIntent.getBroadcast(
						application,
						0,
						new Intent(isPlaying ? ACTION_PAUSE : ACTION_PLAY),
						PendingIntent.FLAG_UPDATE_CURRENT
				)
		);
		remoteViews.setOnClickPendingIntent(
				R.id.notification_button_previous,
				PendingIntent.getBroadcast(
						application,
						0,
						new Intent(ACTION_PREVIOUS),
						PendingIntent.FLAG_UPDATE_CURRENT
				)
		);
		remoteViews.setOnClickPendingIntent(
				R.id.notification_button_next,
				PendingIntent.getBroadcast(
						application,
						0,
						new Intent(ACTION_NEXT),
						PendingIntent.FLAG_UPDATE_CURRENT
				)
		);
		remoteViews.setOnClickPendingIntent(
				R.id.notification_button_close,
				PendingIntent.getBroadcast(
						application,
						0,
						new Intent(ACTION_STOP),
						PendingIntent.FLAG_UPDATE_CURRENT
				)
		);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PREVIOUS);
		intentFilter.addAction(ACTION_NEXT);
		intentFilter.addAction(ACTION_STOP);
		intentFilter.addAction(ACTION_PLAY_PAUSE);
		intentFilter.addAction(ACTION_START_PLAYER);
		intentFilter.addAction(ACTION_PAUSE);
		intentFilter.addAction(ACTION_PLAY);
		// The receiver is registered once, on the application context it is unregistered from in onDestroy.
		if (!controlReceiverRegistered) {
			application.registerReceiver(controlReceiver, intentFilter);
			controlReceiverRegistered = true;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setOngoing(true);
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		// From Jelly Bean on, the layout is the expanded view; older versions use it as the
		// content view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setCustomBigContentView(remoteViews);
		} else {
			builder.setCustomContentView(remoteViews);
		}
		// Tapping the notification body broadcasts ACTION_START_PLAYER, which controlReceiver
		// turns into launchUi.
		builder.setContentIntent(PendingIntent.getBroadcast(
				application,
				0,
				new Intent(ACTION_START_PLAYER),
				PendingIntent.FLAG_UPDATE_CURRENT
		));
		Notification notification = builder.build();
		// The cover loads after the notification is built; NotificationTarget puts the bitmap into
		// the remote views and re-posts the notification under NOTIFICATION_ID when it arrives.
		String albumArtUri = mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
		if (TextUtils.isEmpty(albumArtUri)) {
			remoteViews.setImageViewResource(R.id.notification_image_icon, R.mipmap.icon_doctor);
		} else {
			com.bumptech.glide.Glide.with(application)
					.load(albumArtUri)
					.asBitmap()
					.placeholder(R.mipmap.icon_doctor)
					.error(R.mipmap.icon_doctor)
					.into(new com.bumptech.glide.request.target.NotificationTarget(application, remoteViews, R.id.notification_image_icon, notification, NOTIFICATION_ID));
		}
		// The first call makes the service foreground; later calls only replace the posted
		// notification.
		if (foregroundStarted) {
			NotificationManager nm = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
			nm.notify(NOTIFICATION_ID, notification);
		} else {
			startForeground(NOTIFICATION_ID, notification);
			foregroundStarted = true;
		}
	}

	/**
	 * 通知栏按钮控制事件广播接收器
	 */
	private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			switch (intent.getAction()) {
				// Each action maps to a transport-control call, so notification presses get the
				// same state checks as other commands.
				case ACTION_PLAY_PAUSE:
					if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
						mediaController.getTransportControls().pause();
					} else {
						mediaController.getTransportControls().play();
					}
					break;
				case ACTION_PLAY:
					mediaController.getTransportControls().play();
					break;
				case ACTION_PAUSE:
					mediaController.getTransportControls().pause();
					break;
				case ACTION_STOP:
					mediaController.getTransportControls().stop();
					break;
				case ACTION_NEXT:
					mediaController.getTransportControls().skipToNext();
					break;
				case ACTION_PREVIOUS:
					mediaController.getTransportControls().skipToPrevious();
					break;
				case ACTION_START_PLAYER:
					launchUi();
					break;
			}
		}
	};

	/**
	 * If the app is running, the home screen and then the player are started as one new task;
	 * otherwise the launcher intent is sent to HomeActivity with open_player set to true.
	 */
	private void launchUi() {
		boolean isAppAlive = AppUtils.isAppAlive(application, getPackageName());
		if (isAppAlive) {
			Intent homeIntent = new Intent(this, HomeActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent playerIntent = new Intent(this, PlayerActivity.class);
			startActivities(new Intent[]{ homeIntent, playerIntent });
		} else {
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			launchIntent.setClass(this, HomeActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("open_player", true);
			startActivity(launchIntent);
		}
	}


	/**
	 * Exposed for bound components; the player is null after onDestroy.
	 */
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public MediaControllerCompat getMediaController() {
		return mediaController;
	}

	/**
	 * One listener at a time; passing null stops the prepared and buffering callbacks.
	 */
	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	@Override
	public void onDestroy() {
		// The player is reset before it is released. The control receiver is unregistered inside a
		// try block because it is only registered once a notification has been shown.
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mediaSession != null) {
			mediaSession.release();
			mediaSession = null;
		}
		abandonAudioFocus();
		unregisterReceiver(noisyReceiver);
		try {
			application.unregisterReceiver(controlReceiver);
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e("注销Receiver", e);
		}
		stopForeground(true);
	}

	/**
	 * Receives the prepared and buffering events of the shared MediaPlayer; percent is the
	 * buffered share that MediaPlayer reports, from 0 to 100.
	 */
	public interface PlayerListener {
		void onPlayerPrepared(MediaPlayer mp);

		void onBufferUpdate(MediaPlayer mp, int percent);
	}

}
