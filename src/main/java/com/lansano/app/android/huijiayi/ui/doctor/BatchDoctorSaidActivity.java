/*
 * Shows a paged list of the doctor's 医说 entries (requested with type "batch") whose rows can be
 * selected and then hidden, put on sale (上架) or deleted in one request. loadData fetches a page
 * into ManageDoctorSaidAdapter, and mPage counts the pages requested. Pull-to-refresh resets that
 * counter and the selection, and load-more asks for the next page. The selection lives in the
 * adapter. onClick, selectAll, the item listener and updateLocalStatus keep the check-all box in
 * step with it. After a confirmed batch action, updateStatus calls the server, mirrors the change
 * locally and sets mDataChanged, so leaving the screen posts a refresh event.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.model.ManageSaid;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CommonDialog;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 批量医说
 */
public class BatchDoctorSaidActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Filled by BatchDoctorSaidActivity_ViewBinding; the four view fields are null before binding
     * and are set back to null by its unbind.
     */
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Also acts as the toggle for selectAll; wherever code changes its checked state, its label is
     * switched between check_all and cancel to match.
     */
    @BindView(R.id.batch_said_check_all)
    CheckBox mCheckAll;
    /**
     * Shows the server's total (mTotal), not the number of rows loaded so far.
     */
    @BindView(R.id.batch_said_text_count)
    TextView mTextCount;

    private ManageDoctorSaidAdapter mAdapter;

    /**
     * Last page number requested. 0 means nothing has been requested yet, so the next loadData
     * fetches page 1 and treats the result as a fresh list.
     */
    private int mPage;
    /**
     * Set only after a successful batch update; sendRefreshEvent reads it when the user leaves.
     */
    private boolean mDataChanged;

    /**
     * Launches the screen with no extras; everything it shows comes from loadData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BatchDoctorSaidActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_doctor_said;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pull-to-refresh calls onRefresh, which starts again from page 1.
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ManageDoctorSaidAdapter();
        // Load-more requests reach onLoadMoreRequested, which simply calls loadData for the next
        // page.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
        // Row taps and check box taps are handled by ItemClickListener below.
        mRecyclerView.addOnItemTouchListener(new ItemClickListener());

        // The first page is requested as soon as the views exist.
        loadData();
    }

    private void loadData() {
        // Read before the counter is advanced, so it is true only when this call fetches page 1.
        final boolean firstPage = mPage == 0;
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        // Pre-increment: the first request sends page 1, and every later call, including a
        // load-more, advances the page; a failed request puts it back.
        params.put("page", ++mPage);
        params.put("type", "batch");

        // Runs the request on the io scheduler and delivers on the main thread.
        // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first. Retries are
        // decided by AppUtils.retryOnTokenError, which is given the same params map.
        dataManager.getApi()
                .listCourses(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // mPage has already been advanced here, so the swipe spinner shows only
                        // for page 1; later pages use the adapter's load-more footer instead.
                        if (mPage == 1) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both success and error, so the spinner never stays on after a
                        // request ends.
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<ManageSaid>() {
                    @Override
                    public void call(ManageSaid said) {
                        if (said.errorCode == 0) {
                            // 医说数量
                            mTextCount.setText(getString(R.string.said_count, said.mData.mTotal));
                            // List
                            if (!firstPage && mAdapter.getData().size() != 0) {
                                mAdapter.addData(said.mData.mSaidList);
                            } else {
                                mAdapter.setNewData(said.mData.mSaidList);
                                mAdapter.disableLoadMoreIfNotFullPage();
                            }
                            // mHasMore
                            if (said.mData.mHasMore) {
                                if (mAdapter.isLoading()) {
                                    mAdapter.loadMoreComplete();
                                }
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // On a server error the load-more footer is released so the user can
                            // try again; the page counter is rolled back, so the same page is asked.
                            mPage--;
                            if (mAdapter.isLoading()) {
                                mAdapter.loadMoreComplete();
                            }
                            AppUtils.showModelError(said);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parse failures undo the page advance the same way a server
                        // error does, so the next attempt fetches the same page.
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
        // The check-all box and the selection are reset first, because the list about to load
        // replaces every row the selection refers to.
        if (mCheckAll.isChecked()) {
            mCheckAll.setChecked(false);
            mCheckAll.setText(getString(R.string.check_all));
        }
        if (mAdapter.getSelectedCount() > 0) {
            mAdapter.clearSelected();
        }
        // Going back to page 0 makes loadData fetch page 1, and its result goes through
        // setNewData.
        mPage = 0;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @OnClick({R.id.batch_said_check_all, R.id.batch_said_text_added,
            R.id.batch_said_text_hide, R.id.batch_said_text_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.batch_said_check_all:
                // A CheckBox has already toggled when its click arrives, so this new state decides
                // between selecting every loaded row and clearing the selection.
                if (mCheckAll.isChecked()) {
                    selectAll(true);
                    mCheckAll.setText(getString(R.string.cancel));
                } else {
                    selectAll(false);
                    mCheckAll.setText(getString(R.string.check_all));
                }
                break;
            case R.id.batch_said_text_delete:
            case R.id.batch_said_text_hide:
            case R.id.batch_said_text_added:
                // Each batch action needs at least one selected row. Otherwise a toast asks the
                // user to choose one and no dialog appears.
                if (mAdapter.getSelectedCount() == 0) {
                    HuiJiaYiApplication.showToast("请选择医说");
                    return;
                }
                String which = null;
                // Status codes sent to the server are 2 delete, 0 hide and 1 上架; the same codes
                // drive the toast in updateStatus and the change in updateLocalStatus. status is
                // final so the dialog listener can capture it, and which supplies the action word
                // for the prompt, e.g. hide gives "确定隐藏？".
                final int status;
                switch (view.getId()) {
                    case R.id.batch_said_text_delete:
                        status = 2;
                        which = "删除";
                        break;
                    case R.id.batch_said_text_hide:
                        status = 0;
                        which = "隐藏";
                        break;
                    case R.id.batch_said_text_added:
                        status = 1;
                        which = "上架";
                        break;
                    default:
                        status = -1;
                        break;
                }
                // The request is sent only from the positive button; cancelling just closes the
                // dialog and keeps the selection.
                new CommonDialog.Builder(this)
                        .setMessage(String.format(Locale.CHINA, "确定%s？", which))
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateStatus(status);
                            }
                        })
                        .setNegativeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
        }
    }

    /**
     * true selects every non-null row loaded so far; false clears the selection. Rows from pages
     * not yet loaded are not included.
     */
    private void selectAll(boolean checked) {
        if (checked) {
            // Streams a copy of the rows taken at this moment, so changes to the adapter's list
            // during the async pass don't affect the iteration.
            Observable.from(new ArrayList<>(mAdapter.getData()))
                    .filter(new Func1<ManageSaid.Data.Said, Boolean>() {
                        @Override
                        public Boolean call(ManageSaid.Data.Said said) {
                            return said != null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs at subscribe time, before any row is emitted, so rows are added
                            // to an empty selection with nothing left over.
                            if (mAdapter.getSelectedCount() > 0) {
                                mAdapter.clearSelected();
                            }
                        }
                    })
                    .subscribe(new Subscriber<ManageSaid.Data.Said>() {
                        @Override
                        public void onCompleted() {
                            // One full redraw after every row is selected, instead of one per row.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ManageSaid.Data.Said said) {
                            // Delivered on the main thread because of observeOn, so the adapter's
                            // selection is only changed there.
                            mAdapter.select(said);
                        }
                    });
        } else {
            mAdapter.clearSelected();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateStatus(final int status) {
        // Joins the selected course ids with commas and no trailing comma, in the iteration order
        // of getSelectedSaids; e.g. ids 12, 15 and 20 give "12,15,20".
        StringBuilder ids = new StringBuilder();
        Iterator<ManageSaid.Data.Said> iterator = mAdapter.getSelectedSaids().iterator();
        while (iterator.hasNext()) {
            ids.append(iterator.next().mCourseId);
            if (iterator.hasNext()) {
                ids.append(",");
            }
        }
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("ids", ids);
        params.put("status", status);

        dataManager.getApi()
                .batchStoreCourse(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The swipe spinner doubles as the busy indicator for the batch request;
                        // doOnTerminate hides it after success or error.
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        // Only errorCode 0 counts as success: a toast names the action ("已" plus
                        // the word, e.g. "已删除"), the local rows are updated to match and
                        // mDataChanged is set. Other codes go to showModelError and leave the rows
                        // and the selection unchanged.
                        if (model.errorCode == 0) {
                            String msg = null;
                            switch (status) {
                                case 0:
                                    msg = "隐藏";
                                    break;
                                case 1:
                                    msg = "上架";
                                    break;
                                case 2:
                                    msg = "删除";
                                    break;
                            }
                            if (msg != null) {
                                HuiJiaYiApplication.showToast(String.format(Locale.CHINA, "已%s", msg));
                            }
                            updateLocalStatus(status);
                            mDataChanged = true;
                        } else {
                            AppUtils.showModelError(model);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error also leaves the rows and the selection as they were, so
                        // the user can retry the same batch.
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * status follows the codes above: 0 and 1 set each selected row's status in place, 2 removes
     * the selected rows from the adapter.
     */
    private void updateLocalStatus(int status) {
        switch (status) {
            case 0:
            case 1:
                // Hide and 上架 rewrite mStatus on the same row objects the adapter holds; one
                // redraw then shows them all.
                Iterator<ManageSaid.Data.Said> iterator = mAdapter.getSelectedSaids().iterator();
                while (iterator.hasNext()) {
                    iterator.next().mStatus = status;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Each row's position is looked up again on every pass, because each removal
                // shifts the positions of the rows after it.
                for (ManageSaid.Data.Said said : mAdapter.getSelectedSaids()) {
                    mAdapter.remove(mAdapter.getData().indexOf(said));
                }
                break;
        }
        // Whatever the action, the check-all box and the selection are reset afterwards, so the
        // next batch starts empty.
        if (mCheckAll.isChecked()) {
            mCheckAll.setChecked(false);
            mCheckAll.setText(getString(R.string.check_all));
        }
        if (mAdapter.getSelectedCount() > 0) {
            mAdapter.clearSelected();
        }
    }

    /**
     * Row taps open the detail screen and child taps toggle the row's check box; the long-press
     * callbacks do nothing.
     */
    private class ItemClickListener extends SimpleClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Null rows are skipped. A real row opens DoctorSaidDetailActivity for its course id
            // in DOCTOR_DETAIL mode.
            ManageSaid.Data.Said said = mAdapter.getItem(position);
            if (said != null) {
                DoctorSaidDetailActivity.startFrom(BatchDoctorSaidActivity.this,
                        said.mCourseId, DoctorSaidDetailActivity.DOCTOR_DETAIL);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The child view is cast to CheckBox, so the adapter must route only its check box
            // here as a child click.
            ManageSaid.Data.Said said = (ManageSaid.Data.Said) adapter.getItem(position);
            if (said != null) {
                // After the change, the check-all box follows the selection. It switches off once
                // some loaded row is unselected and on once every loaded row is selected. E.g.
                // with 3 rows loaded and 2 selected, selecting the third makes containsAll true
                // and the label becomes cancel.
                if (((CheckBox) view).isChecked()) {
                    mAdapter.deselect(said);
                    if (!mAdapter.getSelectedSaids().containsAll(mAdapter.getData())) {
                        mCheckAll.setChecked(false);
                        mCheckAll.setText(getString(R.string.check_all));
                    }
                } else {
                    mAdapter.select(said);
                    if (mAdapter.getSelectedSaids().containsAll(mAdapter.getData())) {
                        mCheckAll.setChecked(true);
                        mCheckAll.setText(getString(R.string.cancel));
                    }
                }
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }

    @Override
    public void onBackClick(View view) {
        // Both exits, the toolbar back button and the system back key, post the refresh event
        // before the activity finishes.
        sendRefreshEvent();
        super.onBackClick(view);
    }

    @Override
    public void onBackPressed() {
        sendRefreshEvent();
        super.onBackPressed();
    }

    private void sendRefreshEvent() {
        if (mDataChanged) {
            // Posted only when a batch update succeeded, so listeners reload only when something
            // actually changed.
            com.event.bus.MessageBus.get().post(Constants.REFRESH_SAID_EVENT);
        }
    }
}
