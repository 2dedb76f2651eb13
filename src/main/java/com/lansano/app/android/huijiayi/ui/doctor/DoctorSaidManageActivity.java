/*
 * Shows a paged, pull-to-refresh list of ManageSaid entries under a header holding their total
 * count and buttons for creating an entry or opening batch management. loadSaidList fetches one
 * page at a time through listCourses, sharing the pageNum counter with refreshData and the
 * adapter's load-more callback. Besides pull-to-refresh, a bus event SAID_LIST_CHANGED or
 * SAID_LIST_BATCH_CHANGED restarts the list from page 1; the bus registration made in initView is
 * undone in onDestroy. Row taps open DoctorSaidDetailActivity and child-view taps open
 * CreateDoctorSaidActivity, both with the entry's course id.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.ManageSaid;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @see ManageSaidAdapter
 * @see DoctorSaidClickListener
 */
public class DoctorSaidManageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    
    private ManageSaidAdapter saidAdapter;
    /**
     * Header text for the total count. It is found in initView and updated on every successful
     * page.
     */
    private TextView countView;
    /**
     * Last page requested; 0 before the first load and after refreshData. loadSaidList raises it
     * before each request and lowers it when a request fails.
     */
    private int pageNum;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, DoctorSaidManageActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_said_manage;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered first so list-change events reach onRefreshEvent.
        com.event.bus.MessageBus.get().register(this);
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
    
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    
        saidAdapter = new ManageSaidAdapter();
        saidAdapter.setOnLoadMoreListener(this, mRecyclerView);
        saidAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(saidAdapter);
        mRecyclerView.addOnItemTouchListener(new DoctorSaidClickListener());
        mRecyclerView.addItemDecoration(AppUtils.createTransparentDivider(application));
    
        // add header view
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.header_doctor_said_manage, mRecyclerView, false);
        countView = (TextView) headerView.findViewById(R.id.doctor_said_manage_text_count);
        headerView.findViewById(R.id.doctor_said_manage_text_create).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes an empty id, unlike the row child-click, which passes the entry's
                        // course id.
                        CreateDoctorSaidActivity.start(DoctorSaidManageActivity.this, "");
                    }
                });
        headerView.findViewById(R.id.doctor_said_manage_text_manage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BatchDoctorSaidActivity.start(DoctorSaidManageActivity.this);
                    }
                });
        // The header is added only once, here; later loads only change its count text.
        saidAdapter.addHeaderView(headerView);
    
        loadSaidList();
    }
    
    /**
     * Same paging scheme as loadDoctors in the doctor list, without a filter or an empty view. For
     * example, pageNum 0 gives firstPage true and requests page 1; a load-more with pageNum 1
     * requests page 2.
     */
    private void loadSaidList() {
        // first page or not
        final boolean firstPage = (pageNum == 0);
    
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("page", ++pageNum);
    
        // Bound to DESTROY, run on io and delivered on the main thread, where views change. Token
        // errors are retried with the same params map.
        dataManager.getApi()
                .listCourses(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // pageNum has already been incremented when this runs, so 1 means the first
                    // page is loading.
                    @Override
                    public void call() {
                        // first page need start refreshing when doing load
                        if (pageNum == 1) AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // stop refreshing when finish load
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<ManageSaid>() {
                    @Override
                    public void call(ManageSaid manageSaid) {
                        if (manageSaid.errorCode == 0) {
                            // mTotal arrives with every page, so the count also updates on
                            // load-more.
                            countView.setText(getString(R.string.said_count, manageSaid.mData.mTotal));
                            // A first page or an empty adapter replaces the rows; any other page
                            // is appended.
                            if (firstPage || saidAdapter.getData().size() == 0) {
                                saidAdapter.setNewData(manageSaid.mData.mSaidList);
                                // disable load more if this page is not fully fill
                                saidAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                saidAdapter.addData(manageSaid.mData.mSaidList);
                            }
                            // load complete
                            if (manageSaid.mData.mHasMore) {
                                // When more pages exist, only a running load-more is completed;
                                // otherwise loadMoreEnd shows the end state.
                                if (saidAdapter.isLoading()) saidAdapter.loadMoreComplete();
                            } else {
                                // normal end
                                saidAdapter.loadMoreEnd();
                            }
                        } else {
                            // Server error: pageNum is rolled back so the same page is requested
                            // next, and the loading footer is released.
                            pageNum--;
                            if (saidAdapter.isLoading()) saidAdapter.loadMoreComplete();
                            AppUtils.showModelError(manageSaid);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Thrown errors arrive here after retryWhen stops retrying; the same
                        // rollback applies.
                        pageNum--;
                        if (saidAdapter.isLoading()) saidAdapter.loadMoreComplete();
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }
    
    @Override
    public void onRefresh() {
        refreshData();
    }
    
    /**
     * refresh the data and reload
     */
    private void refreshData() {
        // load from beginning
        pageNum = 0;
        // With pageNum at 0, this load requests page 1 and replaces the rows.
        loadSaidList();
    }
    
    @Override
    public void onLoadMoreRequested() {
        // load more
        loadSaidList();
    }
    
    /**
     * Integer events from the bus. Only the two list-change constants trigger a reload from page
     * 1; every other value is ignored.
     */
    @com.event.bus.Subscribe
    public void onRefreshEvent(Integer eventCode) {
        if (Constants.SAID_LIST_CHANGED.equals(eventCode)
                || Constants.SAID_LIST_BATCH_CHANGED.equals(eventCode)) {
            // reload the list when it was changed elsewhere
            refreshData();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.event.bus.MessageBus.get().unregister(this);
    }
    
    /**
     * @see ManageSaidAdapter
     */
    private class DoctorSaidClickListener extends SimpleClickListener {
        
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The item is read from saidAdapter; a null result, meaning no entry at that position,
            // is ignored.
            ManageSaid.Data.Said said = saidAdapter.getItem(position);
            if (said != null) {
                DoctorSaidDetailActivity.start(DoctorSaidManageActivity.this, said.mCourseId);
            }
        }
        
        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        }
        
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            ManageSaid.Data.Said said = saidAdapter.getItem(position);
            if (said != null) {
                // Opens the create screen with this entry's course id rather than the empty id the
                // header button sends.
                CreateDoctorSaidActivity.start(DoctorSaidManageActivity.this, said.mCourseId);
            }
        }
        
        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }
}
