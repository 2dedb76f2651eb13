/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. initView
 * sets up the list and calls loadData, which requests the next page through the API. onRefresh
 * resets page to 0 so that the next load replaces the list, while onLoadMoreRequested appends to
 * it. The page field is shared by these paths: it is incremented before each request and
 * decremented on any failure.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.WithdrawalRecord;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import java.util.Map;

/**
 * 提现记录
 */
public class WithdrawalRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Page number last loaded; 0 means nothing loaded yet, so the next load counts as a refresh
     * and replaces the list.
     */
    private int page;
    private WithdrawalRecordAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Top and bottom padding of one divider height, with clipToPadding off, leaves space at
        // both ends of the list while rows still scroll through the padded area.
        int divider = getResources().getDimensionPixelSize(R.dimen.divider_height);
        mRecyclerView.setPadding(0, divider, 0, divider);
        mRecyclerView.setClipToPadding(false);
        adapter = new WithdrawalRecordAdapter();
        // Load-more is bound to this RecyclerView, so scrolling near the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(AppUtils.createTransparentDivider(application));
        loadData();
    }

    private void loadData() {
        // Decided before the increment: a refresh means page was 0, so the request below asks for
        // page 1.
        final boolean isRefresh = page == 0;
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // The same signed map is handed to retryOnTokenError below, so a retry works from these
        // parameters.
        AppUtils.putSignedParams(params, application);
        params.put("page", ++page);
        // Bound to DESTROY, so no result is delivered after the activity is destroyed.
        dataManager.getApi().listWithdrawals(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only a refresh shows the swipe spinner; a load-more uses the adapter's
                        // load-more view instead.
                        if (isRefresh) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                }).doOnTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                // Runs on both success and error, so the spinner is cleared either way.
                AppUtils.stopRefreshing(mSwipeRefresh);
            }
        }).subscribe(new rx.functions.Action1<WithdrawalRecord>() {
            @Override
            public void call(WithdrawalRecord record) {
                if (record.errorCode == 0) {
                    // Appends only for a load-more while rows already exist; a refresh, or a page
                    // arriving into an empty list, replaces the data.
                    if (!isRefresh && adapter.getData().size() != 0) {
                        adapter.addData(record.mData.mRecordList);
                    } else {
                        adapter.setNewData(record.mData.mRecordList);
                        // If the first page does not fill the screen, load-more is disabled so it
                        // does not fire right away.
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                    if (adapter.getData().size() == 0) {
                        // Inflated against the RecyclerView's parent for its layout params but not
                        // attached there, since attachToRoot is false.
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false));
                    }
                    // A false hasMore marks the end so no further load-more requests fire;
                    // otherwise any running load is just finished.
                    if (record.mData.mHasMore) {
                        if (adapter.isLoading()) {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A failed page load puts the page number back, so that page is asked for
                    // again, and finishes the load-more state; the error is shown only outside
                    // load-more.
                    page--;
                    if (adapter.isLoading()) {
                        adapter.loadMoreComplete();
                    } else {
                        AppUtils.showModelError(record);
                    }
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Network or parsing errors roll back the page the same way as a server error
                // code, then are always passed to ErrorHandler.
                page--;
                if (adapter.isLoading()) {
                    adapter.loadMoreComplete();
                }
                ErrorHandler.handleError(e, application);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page makes loadData a refresh that asks for page 1 again and replaces the
        // list.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Relies on page still holding the last loaded page, so this asks for the page after it.
        loadData();
    }
}
