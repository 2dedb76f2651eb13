/*
 * Shows one doctor's profile above a paged list of that doctor's saids, and lets the user follow
 * the doctor and share the profile. initView reads the doctor id, sets up pull-to-refresh and a
 * RecyclerView whose adapter both holds the list and asks for further pages. loadDetail then
 * fetches the profile together with the first page, inflates the header once and fills it through
 * bindHeader. A refresh resets page to 1 and reruns loadDetail, while the adapter's load-more
 * callback runs loadMoreSaids, which moves page forward and appends the results. The share button
 * opens a dialog and fetches the share config in the background; share(platform) builds its post
 * from that config once it is set, and every network result arrives on the main thread and is
 * dropped after the activity is destroyed.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.event.bus.MessageBus;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.model.DoctorDetail;
import com.lansano.app.android.huijiayi.model.DoctorFollow;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.DoctorSaidList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.model.ShareConfig;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.my.EditDoctorInfoActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own refresh and load-more listener, so onRefresh and onLoadMoreRequested are
 * the only entry points for reloading the list.
 */
public class DoctorDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Used as the fragment tag when the share dialog is shown.
     */
    private static final String TAG = DoctorDetailActivity.class.getSimpleName();

    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.doctor_detail_text_title)
    TextView mTextTitle;
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Holds the saids list and, after the first successful detail load, the header view above it.
     */
    private DoctorDetailAdapter saidAdapter;
    /**
     * Inflated on the first successful detail load and reused by every later refresh, so repeated
     * refreshes never add a second header.
     */
    private View headerView;

    /**
     * Null until loadShareConfig succeeds; share does nothing while it is null.
     */
    private ShareConfig.Data shareConfig;
    private ShareDialogFragment shareDialog;

    /**
     * Records that the last bindHeader call took the empty-intro branch and hid the intro views.
     * The next bind with text reads it to know those views must be restored; it starts false
     * because the layout's own state needs no restoring.
     */
    private boolean contentEmpty;

    /**
     * Number of the last page of saids loaded; page 1 always arrives with the detail request.
     */
    private int page = 1;
    private int fansNum;
    /**
     * Stays 0 when the intent carried no "doctor_id" extra.
     */
    private int doctorId;

    /**
     * Stores the id under "doctor_id", the key initView and onSaveInstanceState both use.
     */
    public static void start(Context context, int doctorId) {
        Intent starter = new Intent(context, DoctorDetailActivity.class);
        starter.putExtra("doctor_id", doctorId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On first creation the id comes from the intent; after the activity is recreated it comes
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            doctorId = getIntent().getIntExtra("doctor_id", 0);
        } else {
            doctorId = savedInstanceState.getInt("doctor_id", 0);
        }

        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        saidAdapter = new DoctorDetailAdapter();
        // Ties load-more to this RecyclerView, so the adapter calls onLoadMoreRequested when the
        // list is scrolled to its end.
        saidAdapter.setOnLoadMoreListener(this, mRecyclerView);
        saidAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(saidAdapter);
        // Taps on list items are routed to DoctorSaidClickListener.
        mRecyclerView.addOnItemTouchListener(new DoctorSaidClickListener());

        loadDetail();
    }

    /**
     * Sends the signed request with the doctor id and hands the same params map to
     * AppUtils.retryOnTokenError for retries. The refresh spinner runs from subscription until the
     * stream terminates, whether it succeeds or fails.
     */
    private void loadDetail() {
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("doctor_id", doctorId);
        dataManager.getApi().fetchDoctorDetail(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(this.<DoctorDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<DoctorDetail>() {
                    @Override
                    public void call(DoctorDetail detail) {
                        if (detail.errorCode == 0) {
                            // Inflated with attachToRoot false because the adapter, not the
                            // RecyclerView, owns and places the header.
                            if (headerView == null) {
                                headerView = LayoutInflater.from(DoctorDetailActivity.this).inflate(R.layout.header_doctor_detail, mRecyclerView, false);
                                saidAdapter.addHeaderView(headerView);
                            }
                            // Counts only the first page; bindHeader uses it just to decide
                            // whether to show the no-saids message.
                            int saidCount = detail.mData.mLessonList.mDoctorSaidList.size();
                            bindHeader(headerView, detail.mData.mDoctorInfo, saidCount);
                            // setNewData replaces the whole list, so a refresh drops any pages
                            // appended earlier, which fits onRefresh resetting page to 1.
                            saidAdapter.setNewData(detail.mData.mLessonList.mDoctorSaidList);
                            // When the server reports no further pages, loadMoreEnd stops the
                            // adapter from asking for more.
                            if (!detail.mData.mLessonList.mHasMore) {
                                saidAdapter.loadMoreEnd();
                            }
                        } else {
                            // On a nonzero errorCode the header and the list stay as they were.
                            AppUtils.showModelError(detail);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    /**
     * The header view is reused, so every view is looked up again and every visibility set here
     * must undo what an earlier bind may have set.
     */
    private void bindHeader(View view, Doctor docInfo, int saidCount) {
        ImageView image = (ImageView) view.findViewById(R.id.header_doctor_detail_image);
        TextView name = (TextView) view.findViewById(R.id.header_doctor_detail_text_name);
        TextView keshi = (TextView) view.findViewById(R.id.header_doctor_detail_text_keshi);
        TextView hosp = (TextView) view.findViewById(R.id.header_doctor_detail_text_hosp);
        final TextView follow = (TextView) view.findViewById(R.id.header_doctor_detail_text_follow);
        final TextView followCount = (TextView) view.findViewById(R.id.header_doctor_detail_text_follow_count);
        TextView addInfo = (TextView) view.findViewById(R.id.header_doctor_detail_text_add_info);
        TextView noInfo = (TextView) view.findViewById(R.id.header_doctor_detail_text_no_info);
        final ExpandableTextView content = (ExpandableTextView) view.findViewById(R.id.header_doctor_detail_text_content);
        TextView auth = (TextView) view.findViewById(R.id.header_doctor_detail_text_auth);
        final TextView contentStatus = (TextView) view.findViewById(R.id.header_doctor_detail_text_content_status);
        TextView manageSaid = (TextView) view.findViewById(R.id.header_doctor_detail_text_manage_said);
        TextView noMessage = (TextView) view.findViewById(R.id.header_doctor_detail_text_no_message);

        mTextTitle.setText(docInfo.mTruename);

        AppUtils.loadUserAvatar(application, docInfo.mFaceSmall, image);
        name.setText(docInfo.mTruename);
        // Department and professional title are joined by the two_value_with_space string
        // resource.
        keshi.setText(application.getString(R.string.two_value_with_space, docInfo.mKeshi, docInfo.mZhicheng));
        hosp.setText(docInfo.mHospital);
        follow.setText(docInfo.mIsFollow ? "已关注" : "加关注");
        // Made visible only when an auth group is present; the empty-intro branch below hides it
        // again.
        if (!TextUtils.isEmpty(docInfo.mAuthGroup)) {
            auth.setVisibility(View.VISIBLE);
            auth.setText(docInfo.mAuthGroup);
        }
        // The follower count from the server; toggleFollow shows the count its answer gives.
        fansNum = docInfo.mFansNum;
        followCount.setText(String.valueOf(fansNum));

        contentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContent(content, contentStatus);
            }
        });

        // isSelf is true when the logged-in user is the doctor shown; for example user id 42 on
        // doctor 42 gets the edit link, the manage entry and the self-worded placeholders.
        final boolean isSelf = (application.userId == doctorId);

        // With no intro text, the text, its expand toggle and the auth label are hidden and a
        // placeholder is shown. Only the doctor viewing their own page also gets a link to
        // EditDoctorInfoActivity.
        if (TextUtils.isEmpty(docInfo.mContent)) {
            contentEmpty = true;
            content.setVisibility(View.GONE);
            contentStatus.setVisibility(View.GONE);
            auth.setVisibility(View.GONE);
            noInfo.setVisibility(View.VISIBLE);
            if (isSelf) {
                noInfo.setText("完善个人介绍将有助于用户更好的理解您");
                addInfo.setVisibility(View.VISIBLE);
                addInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditDoctorInfoActivity.start(DoctorDetailActivity.this);
                    }
                });
            } else  {
                noInfo.setText("暂无介绍");
            }
        } else {
            // The intro views need restoring only when the previous bind hid them; the auth label
            // comes back only if an auth group is set.
            if (contentEmpty) {
                contentEmpty = false;
                addInfo.setVisibility(View.GONE);
                noInfo.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                contentStatus.setVisibility(View.VISIBLE);
                auth.setVisibility(TextUtils.isEmpty(docInfo.mAuthGroup) ? View.GONE : View.VISIBLE);
            }
            content.setText(docInfo.mContent);
            // Tapping the intro text expands or collapses it just as the status label does.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleContent(content, contentStatus);
                }
            });
        }

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs a logged-in user; otherwise the tap opens the login screen
                // instead of sending a request.
                if (application.isLogin) {
                    toggleFollow(follow, followCount);
                } else {
                    LoginActivity.start(DoctorDetailActivity.this);
                }
            }
        });

        if (isSelf) {
            manageSaid.setVisibility(View.VISIBLE);
            manageSaid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorSaidManageActivity.start(DoctorDetailActivity.this);
                }
            });
        } else {
            manageSaid.setVisibility(View.GONE);
        }

        // An empty first page shows a placeholder whose wording depends on isSelf; otherwise the
        // placeholder is hidden.
        if (saidCount == 0) {
            if (isSelf) {
                noMessage.setText("创建您的第一篇医说");
            } else {
                noMessage.setText("暂无医说");
            }
            noMessage.setVisibility(View.VISIBLE);
        } else  {
            noMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The label is switched after each expand or collapse so it always names the next action.
     */
    private void toggleContent(ExpandableTextView content,final TextView contentStatus) {
        if (content.isExpanded()) {
            content.collapse();
            contentStatus.setText(getString(R.string.show_all));
        } else {
            content.expand();
            contentStatus.setText("收起");
        }
    }

    /**
     * Sends the signed follow request for this doctor with no spinner. The label and the count
     * change only after the answer arrives, and they show the follow state and fan count that the
     * answer carries.
     */
    private void toggleFollow(final TextView follow, final TextView followCount) {
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("doctor_id", doctorId);
        dataManager.getApi().fetchDoctorFollow(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(this.<DoctorFollow>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DoctorFollow>() {
                    @Override
                    public void call(DoctorFollow doctorFollow) {
                        if (doctorFollow.errorCode == 0) {
                            boolean isFollow = doctorFollow.mData.mIsFollow;
                            // 32: followed, 33: unfollowed
                            int rxCode = isFollow ? 32 : 33;
                            // Posts the doctor id as the message, so subscribers to these codes
                            // can tell which doctor's follow state changed.
                            MessageBus.get().post(new RxBusData.Builder()
                                    .code(rxCode)
                                    .message(String.valueOf(doctorId))
                                    .build());
                            follow.setText(isFollow ? "已关注" : "加关注");
                            followCount.setText(String.valueOf(doctorFollow.mData.mFansNum));
                        } else {
                            AppUtils.showModelError(doctorFollow);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting page first makes the next load-more ask for page 2 again after the list is
        // replaced.
        page = 1;
        loadDetail();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreSaids();
    }

    private void loadMoreSaids() {
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("doctor_id", doctorId);
        // Pre-increment: the first load-more asks for page 2, since page 1 arrives with the detail
        // request. A failed request puts page back, so a retry asks for the same page.
        params.put("page", ++page);
        dataManager.getApi().listDoctorLessons(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(this.<DoctorSaidList>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (page == 1) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<DoctorSaidList>() {
                    @Override
                    public void call(DoctorSaidList saidList) {
                        if (saidList.errorCode == 0) {
                            // addData appends the new page after the items already shown.
                            saidAdapter.addData(saidList.mData.mDoctorSaidList);
                            // With more pages left, loadMoreComplete releases the footer so the
                            // next scroll to the end asks again. It is called only while a load is
                            // in progress.
                            if (saidList.mData.mHasMore) {
                                if (saidAdapter.isLoading()) {
                                    saidAdapter.loadMoreComplete();
                                }
                            } else {
                                saidAdapter.loadMoreEnd();
                            }
                        } else {
                            // On a server error the footer is released so the user can retry, and
                            // page is put back, so a retry asks for the same
                            // page.
                            page--;
                            if (saidAdapter.isLoading()) {
                                saidAdapter.loadMoreComplete();
                            }
                            AppUtils.showModelError(saidList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A network failure is handled like a server error: page goes back one and
                        // the footer is released, so a retry asks for the same page.
                        page--;
                        if (saidAdapter.isLoading()) {
                            saidAdapter.loadMoreComplete();
                        }
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key initView reads back when the activity is recreated.
        outState.putInt("doctor_id", doctorId);
    }

    @OnClick(R.id.doctor_detail_text_share)
    protected void onClick() {
        // The config request runs in the background while the dialog opens; share does nothing
        // until it has arrived, so a tap before then shares nothing.
        if (shareConfig == null) {
            loadShareConfig();
        }

        // One dialog instance is kept for the activity's life; the isAdded check keeps a second
        // tap from showing it twice.
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance();
        }
        if (!shareDialog.isAdded()) {
            shareDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Fetches the share texts for this doctor under the pull-to-refresh spinner. Success stores
     * them in shareConfig; on an error shareConfig stays null, so the next share tap asks again.
     */
    private void loadShareConfig() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("doctor_id", doctorId);
        dataManager.getApi().fetchDoctorShareConfig(params)
                .compose(this.<ShareConfig>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<ShareConfig>() {
                    @Override
                    public void call(ShareConfig config) {
                        if (config.errorCode == 0) {
                            shareConfig = config.mData;
                        } else {
                            AppUtils.showModelError(config);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    /**
     * Reports each share outcome with a toast; nothing happens when a share starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            HuiJiaYiApplication.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            HuiJiaYiApplication.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            HuiJiaYiApplication.showToast("分享取消");
        }
    };

    /**
     * Sina gets plain text made of the Weibo title and link. Every other platform gets a web page
     * at the WeChat link, with mPic as its thumbnail or the launcher icon when mPic is empty.
     * Title and description come from that platform's own entry, and a platform not listed below
     * gets neither.
     */
    public void share(SHARE_MEDIA platform) {
        if (shareConfig != null) {
            if (platform == SHARE_MEDIA.SINA) {
                new ShareAction(this)
                        .withText(shareConfig.mWeibo.mTitle + shareConfig.mWeibo.mLink)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .share();
            } else {
                UMWeb webPage = new UMWeb(shareConfig.mWeChat.mLink);
                webPage.setThumb(TextUtils.isEmpty(shareConfig.mPic)
                        ? new UMImage(this, R.mipmap.ic_launcher)
                        : new UMImage(this, shareConfig.mPic));
                if (platform == SHARE_MEDIA.WEIXIN) {
                    webPage.setTitle(shareConfig.mWeChat.mTitle);
                    webPage.setDescription(shareConfig.mWeChat.mContent);
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    webPage.setTitle(shareConfig.mWeChatPyq.mTitle);
                    webPage.setDescription(shareConfig.mWeChatPyq.mContent);
                } else if (platform == SHARE_MEDIA.QQ) {
                    webPage.setTitle(shareConfig.mQq.mTitle);
                    webPage.setDescription(shareConfig.mQq.mContent);
                } else if (platform == SHARE_MEDIA.QZONE) {
                    webPage.setTitle(shareConfig.mQzone.mTitle);
                    webPage.setDescription(shareConfig.mQzone.mContent);
                }

                new ShareAction(this)
                        .withMedia(webPage)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is handed the result only when there is result data, so that platform
        // callbacks can reach shareListener.
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Opens the detail of the tapped said and marks that it was opened from the doctor's profile.
     */
    private class DoctorSaidClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            DoctorSaid doctorSaid = saidAdapter.getItem(position);
            // Taps on positions with no matching item are ignored.
            if (doctorSaid != null) {
                DoctorSaidDetailActivity.startFrom(DoctorDetailActivity.this, doctorSaid.mCourseId, DoctorSaidDetailActivity.DOCTOR_DETAIL);
            }
        }
    }

}
