/*
 * Shows the user's earnings: the withdrawable amount, its withdraw time and a remark sit in a list
 * header, and the bank cards are listed under it. loadEarnings makes the request, and three things
 * start it: initView, a pull-to-refresh and an EVENT_EARNINGS_CHANGED message on the bus. The
 * header view is created on the first successful response, and each later load refills that same
 * header and replaces the list data. The activity registers with the bus in initView and
 * unregisters in onDestroy, so events reach it only while it exists.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.EarningsInfo;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;

import java.util.Locale;

/**
 * 我的收益
 */
public class MyEarningsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by MyEarningsActivity_ViewBinding when the layout is bound, before initView uses it.
     */
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Null until the first successful load. After that it is reused, so repeated loads never add a
     * second header to the adapter.
     */
    private View headerView;
    /**
     * Holds the bank list, and the header once one is added; BankItemClickListener reads rows back
     * from it.
     */
    private EarningsBankAdapter adapter;

    /**
     * Takes any Context; startActivity here adds no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyEarningsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_earnings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must stay paired with the unregister in onDestroy, or the bus would keep calling
        // onEventReceived on a finished activity.
        com.event.bus.MessageBus.get().register(this);
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EarningsBankAdapter();
        mRecyclerView.setAdapter(adapter);
        // Reacts to clicks on child views inside rows, not to clicks on whole rows; see
        // BankItemClickListener.
        mRecyclerView.addOnItemTouchListener(new BankItemClickListener());
        loadEarnings();
    }

    /**
     * Sends signed parameters to fetchWithdrawIndex and retries on token errors with the same map.
     * The request is bound to DESTROY, so nothing is delivered once the activity is destroyed. The
     * network work runs on the io scheduler and the results are handled on the main thread. The
     * refresh spinner starts on subscribe and stops on terminate, which covers both success and
     * error.
     */
    private void loadEarnings() {
        android.support.v4.util.ArrayMap<String, Object> paramsMap = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(paramsMap, application);
        dataManager.getApi().fetchWithdrawIndex(paramsMap)
                .retryWhen(AppUtils.retryOnTokenError(this, paramsMap))
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                }).doOnTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                AppUtils.stopRefreshing(mSwipeRefresh);
            }
        }).subscribe(new rx.functions.Action1<EarningsInfo>() {
            @Override
            public void call(EarningsInfo earningsInfo) {
                // Only errorCode 0 is treated as success; any other code goes to showModelError,
                // and the old header and list stay as they were.
                if (earningsInfo.errorCode == 0) {
                    if (headerView == null) {
                        // It is inflated against the RecyclerView with attachToRoot false, so it
                        // gets the right layout params while the adapter does the attaching.
                        headerView = LayoutInflater.from(MyEarningsActivity.this).inflate(R.layout.header_my_earnings, mRecyclerView, false);
                        adapter.addHeaderView(headerView);
                    }
                    // The third argument is true when the bank list has entries: with two cards it
                    // is true and the add-card link is hidden, and with zero it is false and the
                    // link is shown.
                    fillHeader(earningsInfo.mData.mWithdrawInfo, earningsInfo.mData.mWithdrawRemark, earningsInfo.mData.mBankList.size() > 0);
                    // Replaces the whole list rather than appending, so a refresh never duplicates
                    // rows.
                    adapter.setNewData(earningsInfo.mData.mBankList);
                } else {
                    AppUtils.showModelError(earningsInfo);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ErrorHandler.handleError(throwable, application);
            }
        });
    }

    /**
     * Looks the header's child views up on each call and fills them from the response. The money
     * is formatted to two decimals with 元 (12.5 becomes "12.50元") and placed on the line above
     * mWithdrawTime. That money substring, the clr_text colour and the size 25 then go to
     * setSpannedTextWithSize. The visibility of the add-card link follows shouldHide.
     */
    private void fillHeader(EarningsInfo.Data.WithdrawInfo withdrawInfo, EarningsInfo.Data.WithdrawRemark withdrawRemark, boolean shouldHide) {
        TextView textHint = (TextView) headerView.findViewById(R.id.header_earnings_text_hint);
        TextView textMoney = (TextView) headerView.findViewById(R.id.header_earnings_text_money);
        TextView textAdd = (TextView) headerView.findViewById(R.id.header_earnings_text_add_bank_card);
        textHint.setText(withdrawRemark.mContent);
        // Locale.CHINA fixes the decimal separator as '.', whatever the device locale.
        String money = String.format(Locale.CHINA, "%.2f元", withdrawInfo.mRealMoney);
        String text = String.format(Locale.CHINA, "%1$s\n%2$s", money, withdrawInfo.mWithdrawTime);
        AppUtils.setSpannedTextWithSize(textMoney, text, money, ContextCompat.getColor(application, R.color.clr_text), 25);

        // Set again on every fill; each call replaces the listener from the previous one.
        headerView.findViewById(R.id.header_earnings_text_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalRecordActivity.start(MyEarningsActivity.this);
            }
        });

        // The visibility checks only skip setting a value the view already has.
        if (shouldHide) {
            if (textAdd.getVisibility() == View.VISIBLE) {
                textAdd.setVisibility(View.GONE);
            }
        } else {
            if (textAdd.getVisibility() == View.GONE) {
                textAdd.setVisibility(View.VISIBLE);
            }
            // Id 0 is passed here, whereas BankItemClickListener passes an existing bank's mId.
            textAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddBankCardActivity.start(MyEarningsActivity.this, 0);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        loadEarnings();
    }

    /**
     * Any Integer posted on the bus arrives here; only one that equals EVENT_EARNINGS_CHANGED
     * triggers a reload.
     */
    @com.event.bus.Subscribe
    public void onEventReceived(Integer eventCode) {
        if (Constants.EVENT_EARNINGS_CHANGED.equals(eventCode)) {
            loadEarnings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which also ends the request bound to DESTROY.
        com.event.bus.MessageBus.get().unregister(this);
    }

    /**
     * Opens AddBankCardActivity with the id of the bank whose row had a child view clicked.
     */
    private class BankItemClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads from the outer adapter field rather than the adapter parameter; the null check
            // skips any position that yields no item.
            EarningsInfo.Data.Bank bank = MyEarningsActivity.this.adapter.getItem(position);
            if (bank != null) {
                AddBankCardActivity.start(MyEarningsActivity.this, bank.mId);
            }
        }
    }
}
