/*
 * Shows the user's purchases, fetched with listUserBuys, as a paged list with pull-to-refresh,
 * load-more and an empty-state link. The initial load, a refresh and a load-more all go through
 * loadBuyHistory. It reads mPage to choose between replacing and appending, and it advances mPage
 * before each request; onRefresh first resets mPage to 0. A failed request steps mPage back so the
 * same page is asked for again. Tapping a row opens the detail screen for that item's course id.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.DoctorSaidList;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import java.util.Map;

public class BuyHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, BuyHistoryActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;

    private BuyHistoryAdapter mAdapter;

    /**
     * Number of the last page requested; 0 means the next load is a refresh. It is raised before
     * the request goes out, so the first request asks for page 1.
     */
    private int mPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BuyHistoryAdapter();
        // Registered against the list, so the adapter calls onLoadMoreRequested when the user
        // scrolls to the footer.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new DoctorSaidItemClickListener());

        // mPage is still 0 here, so this first call counts as a refresh and requests page 1.
        loadBuyHistory();
    }

    private void loadBuyHistory() {
        // Decided before the increment below: mPage 0 gives refresh true and requests page 1,
        // while mPage 2 gives refresh false and requests page 3.
        final boolean refresh = mPage == 0;
        Map<String, Object> params = new ArrayMap<>();
        // The same params map is handed to retryOnTokenError, so a retry works on the map that
        // holds this page number.
        AppUtils.putSignedParams(params, application);
        params.put("page", ++mPage);

        // Results arrive on the main thread and are dropped once the activity is destroyed, so the
        // callbacks can touch views directly.
        dataManager.getApi().listUserBuys(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only a refresh shows the swipe spinner; a load-more shows its progress
                        // in the adapter's footer instead.
                        if (refresh) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the spinner does not stay on after
                        // a refresh.
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<DoctorSaidList>() {
                    @Override
                    public void call(DoctorSaidList doctorSaidList) {
                        if (doctorSaidList.errorCode == 0) {
                            // An empty adapter is replaced rather than appended to. After a
                            // replace, load-more is switched off when the first page does not fill
                            // the screen.
                            if (refresh || mAdapter.getData().size() == 0) {
                                mAdapter.setNewData(doctorSaidList.mData.mDoctorSaidList);
                                mAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                mAdapter.addData(doctorSaidList.mData.mDoctorSaidList);
                            }

                            // The empty view is built only when the list still holds nothing after
                            // this response.
                            if (mAdapter.getData().size() == 0) {
                                View emptyView = getLayoutInflater()
                                        .inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                                TextView emptyText = (TextView) emptyView.findViewById(R.id.view_empty_text);
                                // The whole hint text is one styled, underlined, clickable span;
                                // tapping it opens the doctor list.
                                emptyText.setText(new cn.iwgang.simplifyspan.SimplifySpanBuild("快去购买专家医说",
                                        new cn.iwgang.simplifyspan.unit.SpecialTextUnit("快去购买专家医说")
                                        .setTextSize(18.0F).setTextColor(ContextCompat.getColor(application, R.color.blue))
                                        .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(emptyText, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                                            @Override
                                            public void onClick(TextView view, String text) {
                                                DoctorListActivity.start(BuyHistoryActivity.this);
                                            }
                                        }).setPressTextColor(ContextCompat.getColor(application, R.color.blue_pressed)).showUnderline()))
                                        .build());
                                mAdapter.setEmptyView(emptyView);
                            }

                            // With more pages, the footer is reset so the next scroll can load
                            // again; with none, loadMoreEnd shows the end footer and stops further
                            // load-more calls.
                            if (doctorSaidList.mData.mHasMore) {
                                if (mAdapter.isLoading()) {
                                    mAdapter.loadMoreComplete();
                                }
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // The failed page is asked for again next time.
                            mPage--;
                            // Clearing the loading state lets the footer request the same page
                            // again.
                            if (mAdapter.isLoading()) {
                                mAdapter.loadMoreComplete();
                            }
                            AppUtils.showModelError(doctorSaidList);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The same rollback as for a server error code, so a page that failed in
                        // transport is requested again next time.
                        mPage--;
                        if (mAdapter.isLoading()) {
                            mAdapter.loadMoreComplete();
                        }
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadBuyHistory replace the list and request page 1.
        mPage = 0;
        loadBuyHistory();
    }

    @Override
    public void onLoadMoreRequested() {
        // When mPage is above 0, this call appends the next page to the list.
        loadBuyHistory();
    }

    private class DoctorSaidItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            DoctorSaid doctorSaid = (DoctorSaid) adapter.getItem(position);
            // getItem returns null for positions outside the data, so taps there are ignored.
            if (doctorSaid != null) {
                DoctorSaidDetailActivity.start(BuyHistoryActivity.this, doctorSaid.mCourseId);
            }
        }
    }
}
