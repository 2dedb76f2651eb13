/*
 * Shows a paged, pull-to-refresh list of doctors, optionally narrowed by an id passed in the
 * launch intent, and lets a logged-in user follow or unfollow each one. initView wires the
 * SwipeRefreshLayout and the adapter's load-more hook to loadDoctors, which shares the pageNum
 * counter with onRefresh and with its own error paths. A tap on a row's child view calls
 * followDoctor, whose result is posted on MessageBus as event code 32 (followed) or 33 (not
 * followed). onFollowEvent is registered in initView and unregistered in onDestroy; it picks up
 * those codes and updates the matching row's follow flag and fan count.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.model.DoctorFollow;
import com.lansano.app.android.huijiayi.model.DoctorList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @see DoctorColumnAdapter
 * @see DoctorListClickListener
 */
public class DoctorListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    
    /**
     * The three bound views are filled in by DoctorListActivity_ViewBinding and set back to null
     * by its unbind.
     */
    @BindView(R.id.doctor_list_text_title)
    TextView mTextTitle;
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    
    private DoctorColumnAdapter doctorAdapter;
    /**
     * Number of the last page requested. 0 means the next load is a first page that replaces the
     * rows; loadDoctors raises it before each request and lowers it again when a request fails.
     */
    private int pageNum;
    /**
     * Optional filter sent as "eid". Null or empty sends no filter; onSaveInstanceState keeps it
     * when the activity is recreated.
     */
    private String filterId;
    
    /**
     * Opens the filtered list; the id travels as the "id" extra that initView reads.
     */
    public static void startWithId(Context context, String id) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    
    /**
     * Opens the list without the "id" extra, so filterId stays null and no "eid" is sent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_list;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers for bus events so onFollowEvent receives follow changes; onDestroy undoes
        // this.
        MessageBus.get().register(this);
        // A recreated activity takes the filter from the saved state instead of the intent.
        // getString gives null when onSaveInstanceState skipped an empty id, and loadDoctors
        // treats that as no filter.
        if (savedInstanceState == null) {
            filterId = getIntent().getStringExtra("id");
        } else {
            filterId = savedInstanceState.getString("id");
        }
    
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
    
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    
        doctorAdapter = new DoctorColumnAdapter();
        // Ties the load-more trigger to this recycler; the adapter then calls onLoadMoreRequested,
        // which fetches the next page.
        doctorAdapter.setOnLoadMoreListener(this, mRecyclerView);
        doctorAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(doctorAdapter);
        mRecyclerView.addOnItemTouchListener(new DoctorListClickListener());
    
        // pageNum is still 0 here, so this first load requests page 1 and shows the refresh
        // spinner.
        loadDoctors();
    }
    
    /**
     * 加载名医
     */
    private void loadDoctors() {
        // first page or not
        final boolean firstPage = (pageNum == 0);
    
        // firstPage is captured before the increment below. For example, after onRefresh pageNum
        // is 0, so firstPage is true and page 1 is requested; a later load-more with pageNum 1
        // gives firstPage false and requests page 2.
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        // Pre-increment, so pageNum always holds the page just requested. A failed request puts
        // it back, so a retry asks for the same page.
        params.put("page", ++pageNum);
        // TextUtils.isEmpty covers both null and "", so "eid" is only sent when a filter id is
        // actually set.
        if (!TextUtils.isEmpty(filterId)) {
            params.put("eid", filterId);
        }
    
        // Binding to DESTROY stops callbacks from touching views after the activity is gone. The
        // work runs on the io scheduler and results arrive on the main thread, where the adapter
        // and views are changed. Token errors are retried through AppUtils.retryOnTokenError,
        // which receives the same params map.
        dataManager.getApi()
                .listDoctors(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // Only a first-page load shows the swipe spinner; load-more pages use the
                    // adapter's footer view.
                    @Override
                    public void call() {
                        // first page need start refreshing when doing load
                        if (firstPage) AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    // Runs on both success and error, so the spinner started by a first-page load
                    // or a pull-to-refresh is stopped either way.
                    @Override
                    public void call() {
                        // stop refreshing when finish load
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<DoctorList>() {
                    @Override
                    public void call(DoctorList doctorList) {
                        // errorCode 0 is the only success case; any other code takes the same
                        // rollback path as a thrown error.
                        if (doctorList.errorCode == 0) {
                            mTextTitle.setText(doctorList.mData.mTitle);
                            // A first page, or an adapter that is still empty, replaces the rows;
                            // any other page is appended to the rows already shown.
                            if (firstPage || doctorAdapter.getData().size() == 0) {
                                doctorAdapter.setNewData(doctorList.mData.mList);
                                // disable load more if this page is not fully fill
                                doctorAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                doctorAdapter.addData(doctorList.mData.mList);
                            }
                            // Checked after the update, so the empty view appears only when the
                            // whole list has no doctors, not when just this page is empty.
                            if (doctorAdapter.getData().size() == 0) {
                                // we need empty view
                                doctorAdapter.setEmptyView(createEmptyView());
                            }
                            // load complete
                            if (doctorList.mData.mHasMore) {
                                // When more pages exist, the footer's loading state is ended only
                                // if a load-more was running, so a first-page load leaves it
                                // alone. When no pages remain, loadMoreEnd shows the end state
                                // instead.
                                if (doctorAdapter.isLoading()) doctorAdapter.loadMoreComplete();
                            } else {
                                // normal end
                                doctorAdapter.loadMoreEnd();
                            }
                        } else {
                            // Same rollback as the error callback below. The loading footer is
                            // also released, so a later load-more can ask for the same page again.
                            pageNum--;
                            if (doctorAdapter.isLoading()) doctorAdapter.loadMoreComplete();
                            AppUtils.showModelError(doctorList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Thrown errors reach here once retryWhen stops retrying.
                        pageNum--;
                        if (doctorAdapter.isLoading()) doctorAdapter.loadMoreComplete();
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }
    
    /**
     * Resetting pageNum makes the next loadDoctors a first page: it requests page 1 and replaces
     * the rows.
     */
    @Override
    public void onRefresh() {
        // load from beginning
        pageNum = 0;
        loadDoctors();
    }
    
    /**
     * The adapter calls this at the end of the list; the current pageNum decides which page is
     * requested.
     */
    @Override
    public void onLoadMoreRequested() {
        // load more
        loadDoctors();
    }
    
    /**
     * 关注或取消关注名医
     *
     * @param doctorId 医生 ID
     * @param position item position
     */
    private void followDoctor(int doctorId, final int position) {
        // The request carries only the doctor id. The resulting follow state is read from the
        // response, not from the row's current flag.
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("doctor_id", doctorId);
    
        dataManager.getApi()
                .fetchDoctorFollow(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DoctorFollow>() {
                    @Override
                    public void call(DoctorFollow doctorFollow) {
                        if (doctorFollow.errorCode == 0) {
                            // position was captured at click time. If no item is found there, the
                            // result is dropped.
                            Doctor doctor = doctorAdapter.getItem(position);
                            if (doctor != null) {
                                doctor.mIsFollow = doctorFollow.mData.mIsFollow;
                                // 32 signals followed and 33 not followed, the same values
                                // onFollowEvent decodes. The fan count is not changed here;
                                // onFollowEvent, which this activity also subscribes, adjusts it
                                // for these codes.
                                int code = doctor.mIsFollow ? 32 : 33;
                                // broadcast the changed follow status
                                MessageBus.get().post(new RxBusData.Builder()
                                        .code(code)
                                        .message(String.valueOf(doctor.mDoctorId))
                                        .build());
                                // Rebinds only this row so it shows the new follow state.
                                doctorAdapter.notifyItemChanged(position);
                            }
                        } else {
                            AppUtils.showModelError(doctorFollow);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the filter only when one is set; initView reads it back under the same "id" key.
        if (!TextUtils.isEmpty(filterId)) {
            outState.putString("id", filterId);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, onFollowEvent no longer receives bus events.
        MessageBus.get().unregister(this);
    }
    
    /**
     * sync follow status changes
     */
    @Subscribe
    public void onFollowEvent(RxBusData recentData) {
        int eventCode = recentData.code;
        // Codes other than 32 and 33 belong to other events and are ignored.
        if (32 != eventCode && 33 != eventCode) {
            return;
        }
        // The doctor id arrives as text, so ids are compared as strings. Only the first matching
        // row is updated.
        String doctorId = recentData.message;
    
        // find the doctor position in this Activity
        int position = -1;
        for (Doctor doctor : doctorAdapter.getData()) {
            if (TextUtils.equals(String.valueOf(doctor.mDoctorId), doctorId)) {
                position = doctorAdapter.getData().indexOf(doctor);
                break;
            }
        }
    
        if (position != -1) {
            Doctor doc = doctorAdapter.getData().get(position);
            // Each event moves mFansNum by exactly one, without checking the row's earlier state.
            // For example, 10 fans with code 32 become 11, and with code 33 become 9.
            doc.mIsFollow = (32 == eventCode);
            if (doc.mIsFollow) {
                doc.mFansNum += 1;
            } else {
                doc.mFansNum -= 1;
            }
            doctorAdapter.notifyItemChanged(position);
        }
    }
    
    /**
     * Inflated against the recycler's parent with attachToRoot false, so it takes that parent's
     * layout params but is shown only where the adapter places it.
     */
    private View createEmptyView() {
        return getLayoutInflater()
                .inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
    }
    
    /**
     * @see DoctorColumnAdapter
     */
    private class DoctorListClickListener extends SimpleClickListener {
        
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Opens the detail screen for the tapped doctor; a null item means there is no doctor
            // at that position.
            Doctor doctor = (Doctor) adapter.getItem(position);
            if (doctor != null) {
                // view doctor detail page
                DoctorDetailActivity.start(DoctorListActivity.this, doctor.mDoctorId);
            }
        }
        
        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // no long click events
        }
        
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Child-view taps toggle following. A user who is not logged in is sent to
            // LoginActivity instead, and no request is made.
            if (application.isLogin) {
                Doctor doctor = (Doctor) adapter.getItem(position);
                if (doctor != null) {
                    // add or remove follow this doctor
                    followDoctor(doctor.mDoctorId, position);
                }
            } else {
                // need user to login
                LoginActivity.start(DoctorListActivity.this);
            }
        }
        
        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            // no long click events
        }
    }
    
}
