/*
 * Shows one course's detail page: a header with the doctor, the course text, audio play and
 * download controls, buy or tipping actions and a tappable phone statement, above a paged list of
 * comments. loadDetail fetches the detail with page 1 of comments and fills the header through
 * bindHeader, and loadMoreComments appends later pages while the page counter records which one
 * was asked for. Playback goes through a bound PlayerService, whose MediaControllerCompat callback
 * keeps the shared playing flag and play icon in step; togglePlay rewrites the local playlist
 * table before asking the service to play. Downloads run through DownloadManager, and its listener
 * and message-bus events switch the progress label, download icon and downloaded flag. The service
 * binding follows onStart and onStop, while the bus registration, download listener and media
 * callback are released in onDestroy.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.squareup.sqlbrite.SqlBrite;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.DoctorSaidCommentList;
import com.lansano.app.android.huijiayi.model.DoctorSaidDetail;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.model.Goods;
import com.lansano.app.android.huijiayi.model.LeaveMessage;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.model.ShareConfig;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.my.AdmireActivity;
import com.lansano.app.android.huijiayi.ui.pay.PayActivity;
import com.lansano.app.android.huijiayi.util2.AesCipher;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.DownloadManager;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.view.CommonDialog;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMWeb;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * 医说详情
 */
public class DoctorSaidDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used as the fragment tag when the share dialog is shown.
     */
    private static final String TAG = DoctorSaidDetailActivity.class.getSimpleName();

    public static final String DOCTOR_DETAIL = "doctor_detail";
    /**
     * When the launch source equals this value, a started download does not post the code 24 bus
     * event that carries the course.
     */
    public static final String BUYED = "buyed";

    /**
     * Intent extra and saved-state key for the launch source; the course id uses the literal key
     * "id" in both places.
     */
    private static final String FROM_KEY = "from";

    @BindView(R.id.hjy_swipe_refresh) SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.hjy_recycler_view) RecyclerView mRecyclerView;
    /**
     * Bottom purchase bar; bindHeader shows it and mView only when the course is neither bought
     * nor counted as free, with the price in the label.
     */
    @BindView(R.id.doctor_side_detail_text_buy) TextView mTextBuy;
    @BindView(R.id.doctor_side_detail_view) View mView;

    /**
     * Last comment page requested. Page 1 belongs to loadDetail, onRefresh resets the counter to
     * 1, and each load-more raises it before sending the request.
     */
    private int page = 1;
    /**
     * Shared between togglePlay and its playlist query subscriber: set to true before each query,
     * cleared when the playlist already holds only this course, and read in onCompleted to decide
     * whether a row is inserted.
     */
    private boolean needInsert = true;

    /**
     * Launch source taken from the from extra or from saved state; compared with BUYED when a
     * download of this course starts.
     */
    private String source;

    /**
     * 商品Id
     */
    private String courseId;

    /**
     * 事件码 17 带来的状态是否为 status_open
     */
    private boolean statusOpen;

    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareDialogFragment shareDialog;
    /**
     * Set only by a successful loadShareConfig response; share reads each platform's title, link
     * and description from it.
     */
    private ShareConfig.Data shareConfig;

    /**
     * Inflated once, on the first successful detail load, and added to the adapter as its header;
     * later loads bind new data into the same view.
     */
    private View headerView;
    /**
     * These header controls are kept as fields so the download listener, bus events and media
     * callback can change them after bindHeader has run; they stay null until the first bind.
     */
    private TextView progressText;
    private ImageButton playButton;
    private ImageButton downloadButton;

    /**
     * Doctor id from the detail; compared with the user id to detect the user's own course and
     * stored in playlist and download rows.
     */
    private int doctorId;
    /**
     * Course info from the last detail response; null until then, which buyCourse and the download
     * listener check before using it.
     */
    private DoctorSaid doctorSaid;
    /**
     * True when the audio file exists at the download path or a task of this course has changed; a
     * tap on the download button then records the file instead of starting a download.
     */
    private boolean downloaded;
    /**
     * Whether this course is the one now playing; set from the controller state in bindHeader and
     * in mediaCallback, and read by togglePlay to pause instead of play.
     */
    private boolean playing;
    private DoctorSaidDetailAdapter adapter;

    /**
     * Taken from PlayerService when the binding connects; null before that.
     */
    private MediaControllerCompat mediaController;
    /**
     * Guards unbindService in onStop so it runs only after a connection was made.
     */
    private boolean serviceBound;

    /**
     * Opens the page for a course id with no source; initView reads the id back from the "id"
     * extra.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DoctorSaidDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Like start, but also passes a launch source that initView stores in source.
     */
    public static void startFrom(Context context, String id, String from) {
        Intent intent = new Intent(context, DoctorSaidDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_doctor_said_detail;
    }

    /**
     * Registers this page on the message bus so onPlayCodeEvent and onBusDataEvent receive events,
     * announces status_open with code 23, restores the course id and source, wires pull-to-refresh
     * and load-more, then starts the first detail load.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        com.event.bus.MessageBus.get().register(this);
        com.event.bus.MessageBus.get().post(new RxBusData.Builder().code(23)
                .message("status_open")
                .build());

        // A fresh launch reads the intent extras; a recreated activity reads what
        // onSaveInstanceState saved under the same keys.
        if (savedInstanceState == null) {
            courseId = getIntent().getStringExtra("id");
            source = getIntent().getStringExtra(FROM_KEY);
        } else {
            courseId = savedInstanceState.getString("id");
            source = savedInstanceState.getString(FROM_KEY);
        }

        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DoctorSaidDetailAdapter();
        // The adapter calls onLoadMoreRequested when the list reaches its end, until loadMoreEnd
        // is called.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(adapter);
        // Handles taps on the delete and reply views inside comment rows.
        mRecyclerView.addOnItemTouchListener(new CommentClickListener());

        loadDetail();
    }

    /**
     * Fetches the course detail with its first comment page, signing the request and retrying
     * through the token-error handler; the subscription ends with the activity's destroy event,
     * and the refresh spinner runs from subscribe until the request ends.
     */
    private void loadDetail() {
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(map, application);
        map.put("course_id", courseId);
        dataManager.getApi().fetchDoctorCourseDetail(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<DoctorSaidDetail>() {
                    @Override
                    public void call(DoctorSaidDetail doctorSaidDetail) {
                        if (doctorSaidDetail.errorCode == 0) {
                            // The header is inflated only once so repeated loads and refreshes do
                            // not add a second header to the adapter.
                            if (headerView == null) {
                                headerView = LayoutInflater.from(DoctorSaidDetailActivity.this)
                                        .inflate(R.layout.header_doctor_said_detail,
                                                mRecyclerView, false);
                                adapter.addHeaderView(headerView);
                            }
                            // Counts only the first page of comments, which is enough to decide
                            // whether the no-message hint shows.
                            int commentNum = doctorSaidDetail.mData.mCommentList.mList.size();
                            // The server's mCanDel flag decides whether delete controls appear on
                            // comment rows.
                            adapter.setShowDelete(doctorSaidDetail.mData.mCommentList.mCanDel);
                            bindHeader(headerView, doctorSaidDetail, commentNum, doctorSaidDetail.mData.mStatement);
                            // setNewData replaces the whole list, so a refresh drops comment pages
                            // loaded earlier.
                            adapter.setNewData(doctorSaidDetail.mData.mCommentList.mList);
                            // When page 1 is already the last page, load-more is switched off;
                            // otherwise the next page comes from loadMoreComments.
                            if (!doctorSaidDetail.mData.mCommentList.mHasMore) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            AppUtils.showModelError(doctorSaidDetail);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Looks up the header views on each call and fills them from the detail; it also stores
     * doctorId, doctorSaid, playButton, downloadButton and progressText in fields for the
     * listeners that run later.
     */
    private void bindHeader(View headerView, DoctorSaidDetail doctorSaidDetail,
            int commentNum, DoctorSaidDetail.Data.Statement statement) {
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.doctor_said_detail_image);
        final TextView textName = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_name);
        final TextView textDate = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_date);
        final TextView textSubject = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_subject);
        playButton = (ImageButton) headerView.findViewById(R.id.doctor_said_detail_button_play);
        final TextView textTime = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_time);
        final TextView textListen = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_listen);
        final ExpandableTextView textContent = (ExpandableTextView) headerView
                .findViewById(R.id.doctor_said_detail_text_content);
        final TextView textContentStatus = (TextView) headerView
                .findViewById(R.id.doctor_said_detail_text_content_status);
        final TextView textNoMessage = (TextView) headerView
                .findViewById(R.id.doctor_said_detail_text_no_message);

        downloadButton = (ImageButton) headerView.findViewById(R.id.doctor_said_detail_button_download);
        progressText = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_progress);

        TextView textAdmire = (TextView) headerView.findViewById(R.id.doctor_said_detail_text_admire);
        TextView textAdmirePeople = (TextView) headerView
                .findViewById(R.id.doctor_said_detail_text_admire_count);
        final TextView textDeclare = (TextView) headerView
                .findViewById(R.id.doctor_said_detail_text_declare);

        DoctorSaidDetail.Data.DoctorInfo doctorInfo = doctorSaidDetail.mData.mDoctorInfo;
        doctorId = doctorInfo.mDoctorId;
        textName.setText(doctorInfo.mTruename + "  " + doctorInfo.mHospital);

        doctorSaid = doctorSaidDetail.mData.mDoctorSaidInfo;

        AppUtils.loadImageWithoutPlaceholder(application, doctorSaid.mHeadPic, imageView);
        textDate.setText(doctorSaid.mAddtime);
        textSubject.setText(doctorSaid.mSubject);
        textContent.setText(doctorSaid.mContent);

        // Both the status label and the text itself toggle the expansion.
        textContentStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toggleContent(textContent, textContentStatus);
            }
        });
        textContent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleContent(textContent, textContentStatus);
            }
        });

        if (commentNum == 0) {
            textNoMessage.setVisibility(View.VISIBLE);
        } else {
            textNoMessage.setVisibility(View.GONE);
        }

        // A course without an audio URL hides play, download, duration and listen count, and
        // registers no download listener.
        if (TextUtils.isEmpty(doctorSaid.mFileUrl)) {
            playButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textListen.setVisibility(View.GONE);
        } else {
            textTime.setText(doctorSaid.mFileTime);
            textListen.setText(doctorSaid.mListenNum);

            // The controller is null until the player service connects and its metadata may be
            // null; only when the loaded media id equals this course and the state is playing does
            // the header switch to the playing icon, and later changes arrive through
            // mediaCallback.
            MediaMetadataCompat mediaMetadata = mediaController == null ? null : mediaController.getMetadata();
            String mediaId = mediaMetadata == null ? "" : mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            if (TextUtils.equals(mediaId, courseId)
                    && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                playing = true;
                playButton.setImageResource(R.mipmap.icon_detail_playing);
            }

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    togglePlay();
                }
            });

            // The file name is generated from the subject; the click listener rebuilds this same
            // path, and the exists check, the status query and the pause all depend on the two
            // matching.
            final String path = getExternalFilesDir(null) + "/download/"
                    + FileDownloadUtils.generateFileName(doctorSaid.mSubject);

            downloaded = com.nanchen.compresshelper.FileUtil.isFileExists(path);
            if (downloaded) {
                downloadButton.setImageResource(R.mipmap.ic_downloaded);
            } else {
                // The listener is added only while the file is missing, so that progress of this
                // course's download can update the header.
                DownloadManager.getInstance().addListener(downloadListener);

                downloadButton.setImageResource(R.mipmap.ic_download);

                try {
                    AesCipher aesCipher = new AesCipher();
                    // mFileUrl holds the encrypted URL; the decrypted URL together with the path
                    // identifies the download task.
                    String url = aesCipher.decrypt(doctorSaid.mFileUrl);
                    // The status is asked only while the downloader service is connected; a
                    // download already running shows the percentage label in place of the button.
                    if (FileDownloader.getImpl().isServiceConnected()) {
                        int status = FileDownloader.getImpl().getStatus(url, path);
                        // 3: 正在下载
                        if (status == FileDownloadStatus.progress) {
                            downloadButton.setVisibility(View.INVISIBLE);
                            progressText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The button and the progress label share one listener, which switches on the view id.
            downloadButton.setOnClickListener(downloadClickListener);
            progressText.setOnClickListener(downloadClickListener);
        }

        // Here a course counts as free when mIsFree is nonzero or the price string is exactly "0".
        // Example: mIsFree 0, not bought, mPrice "0" hides the buy bar and shows tipping; mPrice
        // "9.9" shows the bar labelled "购买本期：9.9元" and hides tipping.
        if (doctorSaid.mHasBuy || doctorSaid.mIsFree != 0 || TextUtils.equals("0", doctorSaid.mPrice)) {
            mView.setVisibility(View.GONE);
            mTextBuy.setVisibility(View.GONE);
            // 显示
            textAdmire.setVisibility(View.VISIBLE);
            textAdmirePeople.setVisibility(View.VISIBLE);
            textAdmirePeople.setText(getString(R.string.admire_people, doctorSaid.mSupportNum));// 现在有多少个人赞赏 了 它
            textAdmire.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Tipping needs a logged-in user; otherwise the login page opens.
                    if (application.isLogin) {
                        AdmireActivity.start(DoctorSaidDetailActivity.this, courseId);
                    } else {
                        LoginActivity.start(DoctorSaidDetailActivity.this);
                    }
                }
            });
        } else {
            mView.setVisibility(View.VISIBLE);
            mTextBuy.setVisibility(View.VISIBLE);
            mTextBuy
                    .setText(String.format(Locale.CHINESE, "购买本期：%s元", doctorSaid.mPrice));
            textAdmire.setVisibility(View.GONE);
            textAdmirePeople.setVisibility(View.GONE);
        }

        // The statement text is followed by a phone icon and then the number as a clickable span,
        // coloured blue and a darker blue while pressed.
        final String mPhone = statement.mPhone;
        cn.iwgang.simplifyspan.SimplifySpanBuild builder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
        builder.append(statement.mContent + "    ");
        builder.append(new cn.iwgang.simplifyspan.unit.SpecialImageUnit(this, BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_phone)).setGravity(2));
        builder.append(new cn.iwgang.simplifyspan.unit.SpecialTextUnit("  " + mPhone)
                .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(textDeclare, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                    @Override public void onClick(TextView view, String id) {
                        // A confirm dialog comes first; only the positive button opens the dialer
                        // with the number through a tel: URI.
                        new CommonDialog.Builder(DoctorSaidDetailActivity.this)
                                .setMessage("拨打电话：" + mPhone)
                                .setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mPhone)));
                                        dialog.dismiss();
                                    }
                                }).setNegativeListener(new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }).setPressTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue_pressed)))
                .setTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue)));
        textDeclare.setText(builder.build());

        // Leaving a message depends on the server's mAddComment; when it is false, the dialog
        // offers to go to payment through buyCourse.
        headerView.findViewById(R.id.doctor_said_detail_text_send_msg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doctorSaid.mAddComment) {
                            SendLeaveMessageActivity.start(DoctorSaidDetailActivity.this,
                                    SendLeaveMessageActivity.TYPE_MESSAGE, courseId);
                        } else {
                            new CommonDialog.Builder(DoctorSaidDetailActivity.this)
                                    .setMessage("留言功能将在购买后开启")
                                    .setPositiveButton("去付款", new
                                            DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int i) {
                                                    buyCourse();
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                    .setNegativeListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create()
                                    .show();
                        }
                    }
                });
    }

    /**
     * The label always names the next action: after collapsing it offers show-all, after expanding
     * it offers to fold the text.
     */
    private void toggleContent(ExpandableTextView textContent, TextView textContentStatus) {
        if (textContent.isExpanded()) {
            textContent.collapse();
            textContentStatus.setText(getString(R.string.show_all));
        } else {
            textContent.expand();
            textContentStatus.setText("收起");
        }
    }

    /**
     * Playback needs mIsFree equal to 1 or a purchase; any other course gets the buy dialog with
     * the listen hint.
     */
    private void togglePlay() {
        if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
            // playing is only set for this course, so this pauses this course.
            if (playing) {
                mediaController.getTransportControls().pause();
            } else {
                // selfCourse is true when the signed-in user is this course's doctor; such a user
                // never takes the resume branch and always goes through the playlist reset below.
                boolean selfCourse = application.userId == doctorId;
                MediaMetadataCompat metadata = mediaController.getMetadata();
                String mediaId = metadata == null ? "" : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                // When this course is already the loaded media, playback resumes in place; in
                // STATE_NONE the player holds nothing to resume, so the service is asked to play
                // the course again.
                if (!selfCourse && TextUtils.equals(mediaId, courseId)) {
                    if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_NONE) {
                        PlayerService.play(this, doctorSaid.mCourseId, true);
                    } else {
                        mediaController.getTransportControls().play();
                    }
                } else {
                    // Reset before each query so a value left over from an earlier tap cannot skip
                    // the insert.
                    needInsert = true;
                    // This reads the most recently played playlist row together with the total row
                    // count. take(1) takes only the first emission, so the query is not followed for
                    // later table changes.
                    database.createQuery("playlist",
                            "SELECT ( SELECT COUNT(*) FROM playlist) as item_count, "
                                    + "* FROM playlist ORDER BY last_play_time DESC LIMIT 1")
                            .take(1)
                            .lift(SqlBrite.Query.mapToOne(PlayList.MAPPER))
                            .subscribe(new Subscriber<PlayList>() {
                                // Receives the newest row, which carries the total row count in
                                // mItemCount; onCompleted then inserts if needed and plays.
                                @Override public void onNext(PlayList playList) {
                                    onPlayListLoaded(playList);
                                }

                                @Override public void onCompleted() {
                                    // Inserts this course with the current time as its last play
                                    // time, so it becomes the newest row; the price is kept only
                                    // for paid courses, so mIsFree 1 stores an empty price.
                                    if (needInsert) {
                                        database.insert("playlist", new PlayList.Builder()
                                                .id(Integer.parseInt(doctorSaid.mCourseId))
                                                .doctorId(doctorId)
                                                .subject(doctorSaid.mSubject)
                                                .face(doctorSaid.mFace)
                                                .url(doctorSaid.mFileUrl)
                                                .isFree(doctorSaid.mIsFree == 1)
                                                .isBuy(doctorSaid.mHasBuy)
                                                .price(doctorSaid.mIsFree == 0 ? doctorSaid.mPrice : "")
                                                .lastPlayTime(System.currentTimeMillis())
                                                .build());
                                    }
                                    // Playback starts only after the table has been settled,
                                    // whether or not a row was inserted.
                                    PlayerService.play(DoctorSaidDetailActivity.this, doctorSaid.mCourseId,
                                            true);
                                }

                                @Override public void onError(Throwable e) {
                                }

                                // Example: one row in the table and it is this course, for a user
                                // who is not its doctor, sets needInsert to false and keeps the
                                // row. Two rows, one row of another course, or the user's own
                                // course delete every row, and onCompleted inserts this course
                                // alone.
                                void onPlayListLoaded(PlayList playList) {
                                    if (!selfCourse && playList.mItemCount == 1
                                            && TextUtils.equals(playList.mDoctorSaid.mCourseId, courseId)) {
                                        needInsert = false;
                                    } else {
                                        database.execute("DELETE FROM playlist");
                                    }
                                }
                            });
                }
            }
        } else {
            showBuyDialog("收听");
        }
    }

    /**
     * Serves both the download button and the progress label: the button records or starts a
     * download, the label pauses the running one. Both paths show the buy dialog when the course
     * is neither free (mIsFree == 1) nor bought.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            switch (view.getId()) {
                case R.id.doctor_said_detail_button_download:
                    // A file already on disk is not fetched again; instead the download table gets
                    // a row for this course if none is visible to the current user.
                    if (downloaded && (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy)) {
                        HuiJiaYiApplication.showToast("已下载");

                        // Counts rows for this course owned by user 0 or by the current user;
                        // take(1) reads the count once and does not follow later table changes.
                        database.createQuery("download",
                                "SELECT COUNT(_id) as item_count FROM download "
                                        + "WHERE id = ? AND (user_id = 0 OR user_id = ?)",
                                doctorSaid.mCourseId, String.valueOf(application.userId))
                                .mapToOne(PlayList.MAPPER_COUNT)
                                .take(1)
                                .subscribe(new rx.functions.Action1<Integer>() {
                                    @Override public void call(Integer integer) {
                                        // Free courses are stored under user 0 so the row matches
                                        // any user in the query above; paid courses carry the
                                        // current user's id.
                                        if (integer == 0) {
                                            database.insert("download",
                                                    new Download.Builder()
                                                            .id(doctorSaid.mCourseId)
                                                            .doctorId(doctorId)
                                                            .userId(doctorSaid.mIsFree == 1
                                                                    ? 0 : application.userId)
                                                            .subject(doctorSaid.mSubject)
                                                            .face(doctorSaid.mFace)
                                                            .url(doctorSaid.mFileUrl)
                                                            .size(doctorSaid.mFileSize)
                                                            .progress(0)
                                                            .status(1)
                                                            .build());
                                        }
                                    }
                                });

                    } else {
                        if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
                            // The label replaces the button at once; the download listener later
                            // writes the percentage into it.
                            downloadButton.setVisibility(View.INVISIBLE);
                            progressText.setVisibility(View.VISIBLE);

                            final String path = getExternalFilesDir(null) + "/download/"
                                    + FileDownloadUtils.generateFileName(doctorSaid.mSubject);

                            try {
                                AesCipher aesCipher = new AesCipher();
                                String url = aesCipher.decrypt(doctorSaid.mFileUrl);
                                // Starts the task for the decrypted URL and the same path that
                                // bindHeader checks.
                                DownloadManager.getInstance().startDownload(
                                        DoctorSaidDetailActivity.this, doctorSaid.mCourseId, url, path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showBuyDialog("下载");
                        }
                    }
                    break;
                case R.id.doctor_said_detail_text_progress:
                    // Pausing needs the task id, derived from URL and path in the same way as the
                    // downloader does, so the path must equal the one used when the download
                    // started.
                    if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
                        progressText.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);

                        String path = getExternalFilesDir(null) + "/download/"
                                + FileDownloadUtils.generateFileName(doctorSaid.mSubject);

                        try {
                            AesCipher aesCipher = new AesCipher();
                            String url = aesCipher.decrypt(doctorSaid.mFileUrl);

                            int id = FileDownloadUtils.generateId(url, path);
                            FileDownloader.getImpl().pause(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showBuyDialog("下载");
                    }
                    break;
            }
        }
    };

    /**
     * Bound in onStart with BIND_AUTO_CREATE. On connect it takes the service's media controller
     * and registers mediaCallback; a binder of another type is ignored and leaves serviceBound
     * false.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PlayerService.PlayerBinder) {
                PlayerService playerService = ((PlayerService.PlayerBinder) service).getService();
                mediaController = playerService.getMediaController();
                mediaController.registerCallback(mediaCallback);
                serviceBound = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Keeps playing and the play icon in step with the shared player. A playing state counts only
     * when the loaded media id is this course; a pause or empty state resets the icon only if this
     * page had marked itself playing.
     */
    private MediaControllerCompat.Callback mediaCallback = new MediaControllerCompat.Callback() {
        @Override public void onPlaybackStateChanged(PlaybackStateCompat state) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    MediaMetadataCompat metadata = mediaController.getMetadata();
                    String mediaId = metadata == null ? "" : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    if (TextUtils.equals(mediaId, courseId)
                            && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        playing = true;
                        playButton.setImageResource(R.mipmap.icon_detail_playing);
                    }
                    break;
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_PAUSED:
                    if (playing) {
                        playing = false;
                        playButton.setImageResource(R.mipmap.icon_detail_paused);
                    }
                    break;
            }
        }

        @Override public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }
    };

    /**
     * Receives integer play codes from the bus. The prepared and changed codes fetch the detail
     * again, so the header is bound afresh against the current player state.
     */
    @com.event.bus.Subscribe
    public void onPlayCodeEvent(Integer integer) {
        if (Constants.PLAY_STATE_PREPARED.equals(integer) ||
                Constants.PLAY_STATE_CHANGED.equals(integer)) {

            loadDetail();

        } else if (!statusOpen && Constants.PLAY_STATE_MOBILE_NETWORK.equals(integer)) {
            // Without Wi-Fi, and unless a code 17 event set statusOpen, a dialog asks before
            // playing on mobile data; accepting saves allow_mobile as true in preferences and asks
            // the service to play this course.
            new CommonDialog.Builder(this)
                    .setMessage("当前无WiFi, 是否允许用流量播放？")
                    .setPositiveButton(getString(R.string.allow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HuiJiaYiApplication.showToast(getString(R.string.allow_mobile_hint));
                                    PreferenceHelper.putValue(application, "allow_mobile", true);
                                    PlayerService.play(DoctorSaidDetailActivity.this, courseId, true);
                                    dialog.dismiss();
                                }
                            }).setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        }
    }

    /**
     * Code 21 puts the download button back in place of the progress label; code 17 sets
     * statusOpen from whether its message is status_open. Other codes, including the code 23
     * posted by this page, are ignored here.
     */
    @com.event.bus.Subscribe
    public void onBusDataEvent(RxBusData data) {
        int code = data.code;
        if (21 == code) {
            progressText.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (17 == code) {
            statusOpen = TextUtils.equals("status_open", data.message);
        }
    }

    /**
     * Added to DownloadManager in bindHeader while the file is missing and removed in onDestroy;
     * each callback first drops tasks that are not this course's.
     */
    final DownloadManager.TaskListener downloadListener = new DownloadManager.TaskListener() {

        @Override
        public void onTaskProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isThisCourse(task)) {
                return;
            }
            int status = task.getStatus();
            switch (status) {
                // 下载中
                case FileDownloadStatus.progress:
                    // The label changes only strictly between start and finish, which also keeps a
                    // zero total out of the division. Example: 512 of 2048 bytes gives 0.25 and
                    // the label reads "25%"; the cast truncates, so 2047 of 2048 reads "99%".
                    if (soFarBytes > 0 && soFarBytes < totalBytes) {
                        float percent = (float) soFarBytes / totalBytes;
                        progressText.setText(String.format(Locale.CHINA, "%d%%", (int) (percent * 100)));
                    }
                    break;
                // 已开始
                case FileDownloadStatus.started:
                    // Unless the page came from the BUYED source, the course, with the doctor id
                    // copied in as a string, is posted on the bus as code 24 when its download
                    // starts.
                    if (!TextUtils.equals(source, BUYED) && doctorSaid != null) {
                        doctorSaid.mDoctorId = String.valueOf(doctorId);

                        com.event.bus.MessageBus.get().post(new RxBusData.Builder()
                                .code(24).object(doctorSaid).build());
                    }
                    break;
                // 已完成
                case FileDownloadStatus.completed:
                    // On completion the label gives way to the button, which now shows the
                    // downloaded icon.
                    if (downloadButton != null) {
                        progressText.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setImageResource(R.mipmap.ic_downloaded);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTaskChanged(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // Marks the file as present, so the next tap on the download button records it in the
            // download table instead of downloading again; only this course's task does.
            if (isThisCourse(task)) {
                downloaded = true;
            }
        }

        /** Tasks of other courses (tagged with their course id) are not this page's. */
        private boolean isThisCourse(com.liulishuo.filedownloader.BaseDownloadTask task) {
            return doctorSaid != null && TextUtils.equals(doctorSaid.mCourseId, String.valueOf(task.getTag()));
        }
    };

    /**
     * Requests the next comment page and appends it. When the server reports more pages, the
     * load-more footer is reset so another request can follow; otherwise load-more ends.
     */
    private void loadMoreComments() {
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(map, application);
        map.put("course_id", courseId);
        // The page is pre-incremented, so the first load-more asks for page 2. Page 1 comes from
        // loadDetail. A failed request puts it back, so a retry asks for the same page.
        map.put("page", ++page);
        dataManager.getApi().listCourseComments(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override public void call() {
                        if (page == 1) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<DoctorSaidCommentList>() {
                    @Override public void call(DoctorSaidCommentList doctorSaidCommentList) {
                        if (doctorSaidCommentList.errorCode == 0) {
                            adapter.addData(doctorSaidCommentList.mData.mList);

                            if (doctorSaidCommentList.mData.mHasMore) {
                                if (adapter.isLoading()) {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            page--;
                            if (adapter.isLoading()) {
                                adapter.loadMoreComplete();
                            }
                            AppUtils.showModelError(doctorSaidCommentList);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        page--;
                        if (adapter.isLoading()) {
                            adapter.loadMoreComplete();
                        }
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Pull-to-refresh starts over from page 1; loadDetail replaces the comment list, so the next
     * load-more asks for page 2 again.
     */
    @Override public void onRefresh() {
        page = 1;
        loadDetail();
    }

    @Override public void onLoadMoreRequested() {
        loadMoreComments();
    }

    /**
     * Saves the two keys that initView reads back when the activity is recreated.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", courseId);
        outState.putString(FROM_KEY, source);
    }

    /**
     * Asks the server to delete a reply by id and shows the server's remark on success; the
     * comment list is not changed here and is only reloaded by a later refresh or detail load.
     */
    private void deleteComment(String replyId) {
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(map, application);
        map.put("reply_id", replyId);
        dataManager.getApi().deleteCourseReply(map)
                .retryWhen(AppUtils.retryOnTokenError(this, map))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<LeaveMessage>() {
                    @Override
                    public void call(LeaveMessage leaveMessage) {
                        if (leaveMessage.errorCode == 0) {
                            HuiJiaYiApplication.showToast(leaveMessage.mData.mRemark);
                        } else {
                            AppUtils.showModelError(leaveMessage);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Share and buy buttons in the bottom bar.
     */
    @OnClick({R.id.doctor_side_detail_text_share, R.id.doctor_side_detail_text_buy})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.doctor_side_detail_text_share:
                // The share config loads asynchronously, so the dialog can open before it arrives.
                // share does nothing while shareConfig is null.
                if (shareConfig == null) {
                    loadShareConfig();
                }
                // The dialog is created once and reused; the isAdded check keeps a second tap from
                // showing it again while it is open.
                if (shareDialog == null) {
                    shareDialog = ShareDialogFragment.newInstance();
                }
                if (!shareDialog.isAdded()) {
                    shareDialog.show(getFragmentManager(), TAG);
                }
                break;

            case R.id.doctor_side_detail_text_buy:
                buyCourse();
                break;

        }
    }

    /**
     * Payment needs a login and loaded course info: one goods item with quantity "1" for this
     * course goes to PayActivity with the course price. Without a login the login page opens;
     * without course info nothing happens.
     */
    private void buyCourse() {
        if (application.isLogin) {
            if (doctorSaid != null) {
                ArrayList<Goods> goodsArrayList = new ArrayList<>();
                Goods goods = new Goods();
                goods.goods_id = doctorSaid.mCourseId;
                goods.num = "1";
                goodsArrayList.add(goods);
                PayActivity.start(this, doctorSaid.mPrice, doctorSaid.mCourseId,
                        goodsArrayList);
            }
        } else {
            LoginActivity.start(DoctorSaidDetailActivity.this);
        }
    }

    /**
     * Example: price "9.9" with hint "下载" gives the message "9.9元立即下载本篇医说".
     */
    private void showBuyDialog(String hint) {
        new CommonDialog.Builder(this)
                .setMessage(String.format(Locale.CHINA, "%1$s元立即%2$s本篇医说", doctorSaid.mPrice, hint))
                .setPositiveButton("去付款", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyCourse();
                        dialog.dismiss();
                    }
                }).setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Fetches the share texts without the signed parameters the other requests use; only a zero
     * error code stores the data, so a failure leaves shareConfig null and the next share tap asks
     * again.
     */
    private void loadShareConfig() {
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        map.put("course_id", courseId);
        dataManager.getApi().fetchCourseShareConfig(map)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<ShareConfig>() {
                    @Override public void call(ShareConfig shareConfig) {
                        if (shareConfig.errorCode == 0) {
                            DoctorSaidDetailActivity.this.shareConfig = shareConfig.mData;
                        } else {
                            AppUtils.showModelError(shareConfig);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Sina Weibo gets plain text made of its title followed by its link. Other platforms get a web
     * page at the WeChat link, with the config picture as thumbnail or the launcher icon when the
     * picture is empty; title and description are set for WeChat, WeChat Moments, QQ and Qzone.
     */
    public void share(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        if (shareConfig != null) {
            if (platform == com.umeng.socialize.bean.SHARE_MEDIA.SINA) {
                new ShareAction(this)
                        .withText(shareConfig.mWeibo.mTitle + shareConfig.mWeibo.mLink)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .share();
            } else {
                UMWeb webPage = new UMWeb(shareConfig.mWeChat.mLink);

                com.umeng.socialize.media.UMImage thumb = TextUtils.isEmpty(shareConfig.mPic)
                        ? new com.umeng.socialize.media.UMImage(this, R.mipmap.ic_launcher)
                        : new com.umeng.socialize.media.UMImage(this, shareConfig.mPic);
                webPage.setThumb(thumb);

                if (platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
                    webPage.setTitle(shareConfig.mWeChat.mTitle);
                    webPage.setDescription(shareConfig.mWeChat.mContent);
                } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE) {
                    webPage.setTitle(shareConfig.mWeChatPyq.mTitle);
                    webPage.setDescription(shareConfig.mWeChatPyq.mContent);
                } else
                    if (platform == com.umeng.socialize.bean.SHARE_MEDIA.QQ) {
                        webPage.setTitle(shareConfig.mQq.mTitle);
                        webPage.setDescription(shareConfig.mQq.mContent);
                    } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.QZONE) {
                        webPage.setTitle(shareConfig.mQzone.mTitle);
                        webPage.setDescription(shareConfig.mQzone.mContent);
                    }

                new com.umeng.socialize.ShareAction(this)
                        .withMedia(webPage)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * Shows a toast on success, failure and cancel; the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            HuiJiaYiApplication.showToast("分享成功");
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            HuiJiaYiApplication.showToast("分享失败");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            HuiJiaYiApplication.showToast("分享取消");
        }
    };

    /**
     * Forwards activity results to the share SDK so it can finish platform callbacks; results
     * without data are not forwarded.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The binding follows the visible lifetime: bound here and unbound in onStop, so the
     * controller is taken again each time the page comes back.
     */
    @Override protected void onStart() {
        super.onStart();
        bindService(new Intent(this, PlayerService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override protected void onStop() {
        super.onStop();
        // Without a made connection there is nothing to unbind.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Posts code 23 with status_close to pair with the status_open posted in initView, then
     * releases the share SDK, the bus registration, the download listener and the media callback.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        com.event.bus.MessageBus.get().post(new RxBusData.Builder().code(23)
                .message("status_close")
                .build());

        UMShareAPI.get(this).release();
        com.event.bus.MessageBus.get().unregister(this);
        DownloadManager.getInstance().removeListener(downloadListener);
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
    }

    /**
     * Only taps on child views of comment rows are handled; plain and long clicks on rows do
     * nothing.
     */
    private class CommentClickListener extends SimpleClickListener {

        @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The adapter parameter hides the field of the same name, so the item is read
            // explicitly from the activity's adapter.
            DoctorSaidCommentList.Data.DoctorSaidComment comment
                    = (DoctorSaidCommentList.Data.DoctorSaidComment) DoctorSaidDetailActivity.this.adapter.getItem(position);
            if (comment != null) {
                switch (view.getId()) {
                    case R.id.item_doctor_said_text_delete:
                        // Deleting uses the id of the first reply in the comment's reply list.
                        deleteComment(comment.mReply.get(0).mReplyId);
                        break;

                    case R.id.item_doctor_said_text_reply:
                        // Replying opens the message screen in reply mode with the comment id
                        // rather than the course id.
                        SendLeaveMessageActivity.start(DoctorSaidDetailActivity.this,
                                SendLeaveMessageActivity.TYPE_REPLY, comment.mCommentId);
                        break;
                }
            }
        }

        @Override public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }
}
