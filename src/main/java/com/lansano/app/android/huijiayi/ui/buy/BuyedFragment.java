/*
 * Shows the user's purchased courses in a paged, pull-to-refresh list, and lets each row play the
 * whole list or start and pause its own download. lazyLoad wires the RecyclerView, adapter and
 * listeners. loadData then fetches pages from the API, marks each course's download status by
 * checking for its file on disk, and replaces or appends the adapter data. Row clicks, the
 * DownloadManager listener and message-bus events all update the adapter's per-course status (0
 * none, 1 downloading, 2 paused, 3 finished) and progress text, then refresh the affected rows.
 * onDestroy unregisters from the bus and removes the download listener.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.event.bus.MessageBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.orhanobut.logger.Logger;
import com.squareup.sqlbrite.SqlBrite;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Buyed;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.util2.AesCipher;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.DownloadManager;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import rx.Observable;
import rx.Subscriber;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BuyedFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Created in lazyLoad and null before it runs; the bus handler checks it for the playback
     * codes.
     */
    private BuyedAdapter adapter;
    /**
     * Inflated once, on the first successful page. The null check stops a second header from being
     * added and the download listener from being registered twice.
     */
    private View headerView;
    private TextView headerText;
    /**
     * The number of the last page requested. loadData pre-increments it, and the error paths
     * decrement it again.
     */
    private int page;

    /**
     * The course of the last clicked row. The download queries, the download listener's started
     * case and the async callbacks read it when they run, so a newer click changes which course
     * they act on.
     */
    private DoctorSaid selectedSaid;

    @Override
    protected int getLayoutId() {
        return R.layout.view_recycler_view;
    }

    /**
     * Runs the setup once the fragment is first shown: views and adapter first, then the first
     * page, then registration for bus events.
     */
    @Override
    protected void lazyLoad() {

        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setClipToPadding(false);

        adapter = new BuyedAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new BuyedItemClickListener());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        loadData();

        MessageBus.get().register(this);
    }

    /**
     * Maps a course id to its DoctorSaid. The progress callback fills it so later updates for the
     * same download skip scanning the adapter data.
     */
    private Map<String, DoctorSaid> saidMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Holds the status read from the download table for the clicked course. It is reset to 0
     * before each query, so a course for which no status is emitted counts as not downloaded.
     */
    private int downloadStatus;//下载状态

    private void loadData() {
        // page is 0 only before the first load or after reloadData, so that load counts as a
        // refresh; the pre-increment then requests page 1, 2, ... A failed page puts it back.
        final boolean refreshing = page == 0;

        // Signing fields are added first and the page number after them, and the same map is
        // handed to retryOnTokenError for the retry.
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("page", ++page);

        // The request is retried through retryOnTokenError, dropped once the fragment is
        // destroyed, run on the io scheduler and delivered on the main thread.
        dataManager.getApi().listUserCourses(params)
                .retryWhen(AppUtils.retryOnTokenError(getActivity(), params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {//在task执行前会回调
                    @Override
                    public void call() {
                        // Only a refresh shows the swipe spinner; a load-more uses the adapter's
                        // footer view instead.
                        if (refreshing)
                            AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the spinner is always cleared.
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<Buyed>() {
                    @Override
                    public void call(final Buyed buyed) {
                        // A non-zero errorCode is a server-side failure. The else branch rolls
                        // back the page and shows the model's error.
                        if (buyed.errorCode == 0) {

                            if (headerView == null) {
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                headerView = inflater.inflate(R.layout.header_buyed, mRecyclerView, false);
                                adapter.addHeaderView(headerView);
                                headerText = (TextView) headerView.findViewById(R.id.header_buyed_text);
                                DownloadManager.getInstance().addListener(downloadListener);
                            }

                            // The count shown is the server's total, not the number of rows loaded
                            // so far.
                            headerText.setText(getString(R.string.buyed_count, buyed.mData.mTotal));

                            Observable.from(buyed.mData.mList)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<DoctorSaid>() {
                                        @Override
                                        public void onNext(DoctorSaid said) {

                                            // A course counts as downloaded (status 3) when a file
                                            // exists at external files /download/ plus the name
                                            // generated from its subject, otherwise 0. The
                                            // download click builds the same path, so the two must
                                            // stay in step.
                                            if (com.nanchen.compresshelper.FileUtil.isFile(getActivity().getExternalFilesDir(null) + "/download/" + FileDownloadUtils.generateFileName(said.mSubject))) {
                                                adapter.putCourseStatus(said.mCourseId, 3);
                                            } else {
                                                adapter.putCourseStatus(said.mCourseId, 0);
                                            }
                                        }

                                        @Override
                                        public void onCompleted() {
                                            // The page is appended only for a load-more onto
                                            // existing rows. A refresh, or a page landing on an
                                            // empty list, replaces the data and disables load-more
                                            // when one page does not fill the screen.
                                            if (!refreshing && adapter.getData().size() != 0)
                                                adapter.addData(buyed.mData.mList);
                                            else {
                                                adapter.setNewData(buyed.mData.mList);
                                                adapter.disableLoadMoreIfNotFullPage();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Logger.d(e);
                                        }
                                    });

                            // The inner stream applies the page later, so the list is empty once it
                            // has if this page is empty and replaces the list or adds to an empty one.
                            if (buyed.mData.mList.size() == 0 && (refreshing || adapter.getData().size() == 0)) {
                                // The empty view's text is one clickable, underlined blue span
                                // that opens DoctorListActivity.
                                View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                                TextView emptyText = (TextView) emptyView.findViewById(R.id.view_empty_text);
                                emptyText.setText(new cn.iwgang.simplifyspan.SimplifySpanBuild(
                                        "快去购买专家医说", new cn.iwgang.simplifyspan.unit.SpecialTextUnit("快去购买专家医说")
                                        .setTextSize(18.0F)
                                        .setTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue))
                                        .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(emptyText, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                                            @Override
                                            public void onClick(TextView clickableSpan, String clickedString) {
                                                DoctorListActivity.start(getActivity());
                                            }
                                        }).setPressTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue_pressed)).showUnderline())
                                ).build());
                                adapter.setEmptyView(emptyView);
                            } else {
                                // Reserves bottom padding of tab_player_height. Because
                                // clipToPadding was turned off in lazyLoad, rows can still scroll
                                // through that area.
                                mRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tab_player_height));
                            }

                            // When the server says more pages exist, the footer's loading state is
                            // only finished; otherwise loadMoreEnd stops further load-more
                            // requests.
                            if (buyed.mData.mHasMore) {
                                if (adapter.isLoading())
                                    adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // Stepping the page back makes the next load-more ask for the same
                            // page again. For example, if page 3 fails, page returns to 2 and the
                            // retry requests 3.
                            page--;
                            if (adapter.isLoading())
                                adapter.loadMoreComplete();
                            AppUtils.showModelError(buyed);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parse errors roll back the page in the same way as a server
                        // error.
                        page--;
                        if (adapter.isLoading())
                            adapter.loadMoreComplete();
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * A pull resets paging through reloadData, so the next load is treated as a refresh.
     */
    @Override
    public void onRefresh() {
        reloadData();
    }

    private void reloadData() {
        page = 0;
        loadData();
    }

    /**
     * Called by the adapter's footer; fetches the next page after the current one.
     */
    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    /**
     * Handles row taps and the play and download buttons inside a row.
     */
    private class BuyedItemClickListener extends SimpleClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A row tap opens the course detail screen in BUYED mode.
            selectedSaid = (DoctorSaid) adapter.getItem(position);
            if (selectedSaid != null) {
                DoctorSaidDetailActivity.startFrom(getActivity(), selectedSaid.mCourseId, DoctorSaidDetailActivity.BUYED);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
            selectedSaid = (DoctorSaid) adapter.getItem(position);
            if (selectedSaid != null) {
                switch (view.getId()) {
                    case R.id.item_buyed_button_play:

                        // Tapping play on the course already playing clears the playing id and
                        // posts STOP_PLAY. Any other course becomes the playing one and the
                        // playlist table is rebuilt.
                        if (TextUtils.equals(BuyedFragment.this.adapter.getPlayingId(), selectedSaid.mCourseId)) {
                            BuyedFragment.this.adapter.setPlayingId("");
                            MessageBus.get().post(Constants.STOP_PLAY);
                        } else {
                            // The playlist is rebuilt from the adapter data only after the row
                            // count has been read once (take(1)), and existing rows are deleted
                            // first.
                            BuyedFragment.this.adapter.setPlayingId(selectedSaid.mCourseId);
                            //播放全部
                            database.createQuery("playlist", "SELECT COUNT(_id) as item_count FROM playlist", new String[0])
                                    .mapToOne(PlayList.MAPPER_COUNT)
                                    .take(1)
                                    .subscribe(new rx.functions.Action1<Integer>() {
                                        @Override
                                        public void call(Integer count) {
                                            if (count > 0)
                                                database.execute("DELETE FROM playlist");

                                            // Collections.copy needs a destination at least as
                                            // large as the source, hence a list of nulls sized to
                                            // the data. Reversing the copy leaves the adapter's
                                            // order untouched; for example, rows A, B, C are
                                            // inserted as C, B, A.
                                            List<DoctorSaid> copyList = Arrays.asList(new DoctorSaid[BuyedFragment.this.adapter.getData().size()]);
                                            Collections.copy(copyList, BuyedFragment.this.adapter.getData());
                                            Collections.reverse(copyList);
                                            for (DoctorSaid said : copyList) {
                                                // The course and doctor ids are parsed with
                                                // Integer.parseInt, so a non-numeric id throws
                                                // inside this callback. An empty doctor id is stored
                                                // as 0.
                                                database.insert("playlist", new PlayList.Builder()
                                                        .id(Integer.parseInt(said.mCourseId))
                                                        .doctorId(TextUtils.isEmpty(said.mDoctorId) ? 0 : Integer.parseInt(said.mDoctorId))
                                                        .subject(said.mSubject)
                                                        .face(said.mFace)
                                                        .url(said.mFileUrl)
                                                        .isBuy(true)
                                                        .lastPlayTime(System.currentTimeMillis())
                                                        .build());
                                            }

                                            // Code 6 carries the playing course id and is posted
                                            // once the playlist rows are written.
                                            MessageBus.get().post(new RxBusData.Builder().code(6).message(BuyedFragment.this.adapter.getPlayingId()).build());
                                        }
                                    });
                        }
                        // The adapter position is the header count plus the data position; with
                        // one header, data row 0 is index 1. Every row from there to the end is
                        // redrawn so the previous play state is cleared.
                        int updateIndex = adapter.getHeaderLayoutCount() + position;
                        adapter.notifyItemRangeChanged(updateIndex, adapter.getItemCount());
                        BuyedFragment.this.adapter.notifyItemChanged(updateIndex);

                        break;
                    case R.id.item_buyed_button_download:
                    case R.id.item_buyed_text_progress:
                        // Reset before the query so a stale status from an earlier click cannot
                        // carry over.
                        downloadStatus = 0;
                        //先查询下载状态，再决定是否开始下载
                        database.createQuery("download", "SELECT status FROM download WHERE id = ? AND (user_id = 0 OR user_id = ?)"
                                , new String[]{selectedSaid.mCourseId, String.valueOf(application.userId)})
                                .take(1)
                                .lift(SqlBrite.Query.mapToOne(Download.MAPPER_STATUS))
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Integer>() {
                                    @Override
                                    public void onNext(Integer status) {
                                        downloadStatus = status;
                                    }

                                    @Override
                                    public void onCompleted() {
                                        try {
                                            // Status 3 (finished) ignores the click.
                                            if (downloadStatus != 3) {//下载没完成

                                                // The stored file URL is encrypted and is decrypted
                                                // with AesCipher. The local path matches the one
                                                // checked when the page loaded.
                                                String fileUrl = new AesCipher().decrypt(selectedSaid.mFileUrl);
                                                String filePath = getActivity().getExternalFilesDir(null) + "/download/" + FileDownloadUtils.generateFileName(selectedSaid.mSubject);

                                                int status;

                                                // Status 0 or 2 starts or resumes the download and
                                                // marks it 1. Any other status, in practice 1,
                                                // pauses the FileDownloader task, whose id is
                                                // generated from the same url and path, and marks it
                                                // 2.
                                                if (downloadStatus == 0 || downloadStatus == 2) {
                                                    DownloadManager.getInstance().startDownload(getActivity(), selectedSaid.mCourseId, fileUrl, filePath);
                                                    status = 1;
                                                } else {
                                                    status = 2;
                                                    FileDownloader.getImpl().pause(FileDownloadUtils.generateId(fileUrl, filePath));
                                                }
                                                BuyedFragment.this.adapter.putCourseStatus(selectedSaid.mCourseId, status);

                                                int itemIndex = BuyedFragment.this.adapter.getHeaderLayoutCount() + position;
                                                BuyedFragment.this.adapter.notifyItemRangeChanged(itemIndex, BuyedFragment.this.adapter.getItemCount());
                                                BuyedFragment.this.adapter.notifyItemChanged(itemIndex);

                                                // The new status is saved to the download table by
                                                // course id, so it survives a reload.
                                                database.update("download", new Download.Builder()
                                                        .status(status)
                                                        .build(), "id = ?", new String[]{selectedSaid.mCourseId});
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A failed status query changes nothing.
                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                        break;
                }
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }

    /**
     * Registered after the first successful page and removed in onDestroy. Every task tag is read
     * as the course id string.
     */
    final DownloadManager.TaskListener downloadListener = new DownloadManager.TaskListener() {

        @Override
        public void onTaskChanged(com.liulishuo.filedownloader.BaseDownloadTask task) {
        }

        @Override
        public void onTaskProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Only completed, paused, progress and started statuses are handled; other statuses do
            // nothing.
            switch (task.getStatus()) {
                // Completed and paused tasks map to finished (status 3, 100%) and paused (status 2).
                case FileDownloadStatus.completed:
                case FileDownloadStatus.paused:
                    // Only courses already cached in saidMap by an earlier progress event are
                    // updated; others are skipped.
                    String courseId = task.getTag().toString();
                    DoctorSaid s = saidMap.get(courseId);
                    if (s != null) {
                        if (task.getStatus() == FileDownloadStatus.completed) {
                            adapter.putCourseStatus(courseId, 3);
                            updateProgress(s, 100);
                        } else {
                            adapter.putCourseStatus(courseId, 2);
                            // A percent of 0 leaves the old progress text in place, so a paused
                            // row keeps its last percentage.
                            updateProgress(s, 0);
                        }
                    }
                    break;
                case FileDownloadStatus.progress:
                    // Only partial progress is handled, which also guarantees totalBytes is above
                    // zero before the division. For example, 512 of 2048 bytes gives (int)(0.25 *
                    // 100) = 25.
                    if (soFarBytes > 0 && soFarBytes < totalBytes) {
                        String downloadingId = task.getTag().toString();

                        //已下载百分比
                        int downloadPercent = (int) (((float) soFarBytes / totalBytes) * 100);

                        // An unseen course id is looked up in the adapter data and cached. It is
                        // marked downloading unless it is already at status 1.
                        if (saidMap.containsKey(downloadingId)) {
                            updateProgress(saidMap.get(downloadingId), downloadPercent);
                        } else {
                            if (adapter.getData().size() > 0) {
                                for (DoctorSaid said : adapter.getData()) {
                                    if (TextUtils.equals(downloadingId, said.mCourseId)) {
                                        saidMap.put(downloadingId, said);
                                        updateProgress(said, downloadPercent);

                                        // The return leaves the whole callback, after the progress
                                        // has already been shown.
                                        if (adapter.getCourseStatusMap().containsKey(downloadingId) && adapter.getCourseStatusMap().get(downloadingId) == 1)
                                            return;
                                        adapter.putCourseStatus(downloadingId, 1);//开始下载
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // The started case acts on selectedSaid, not on the task's tag. With no download
                // row yet it posts code 24 carrying the course; otherwise it marks the course
                // downloading without redrawing the row.
                case FileDownloadStatus.started:
                    if (selectedSaid != null) {

                        database.createQuery("download", "SELECT COUNT(_id) as item_count FROM download WHERE id = ? AND (user_id = 0 OR user_id = ?)",
                                new String[]{selectedSaid.mCourseId, String.valueOf(application.userId)})
                                .mapToOne(PlayList.MAPPER_COUNT)
                                .take(1)
                                .subscribe(new rx.functions.Action1<Integer>() {
                                    @Override
                                    public void call(Integer count) {
                                        if (count == 0) {
                                            MessageBus.get().post(new RxBusData.Builder().code(24).object(selectedSaid).build());
                                        } else {
                                            adapter.putCourseStatus(selectedSaid.mCourseId, 1);//开始下载
                                        }
                                    }
                                });
                    }
                    break;
            }
        }
    };

    /**
     * Writes the percent as text, for example 42 as "42%", then redraws from the course's row to
     * the end. A course missing from the data gives indexOf -1, so the index lands one before the
     * first data row; any exception is logged.
     */
    private void updateProgress(DoctorSaid said, int downloadPercent) {
        try {
            if (downloadPercent > 0)
                adapter.putProgress(said.mCourseId, String.format(Locale.CHINA, "%d%%", downloadPercent));
            int index = adapter.getHeaderLayoutCount() + adapter.getData().indexOf(said);
            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
            adapter.notifyItemChanged(index);
        } catch (Exception e) {
            Logger.e("下载刷新错误" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call at the end of lazyLoad.
        MessageBus.get().unregister(this);
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * Bus codes 25 clear the playing id, and 18, 4 and 5 set it from the message. Code 21 marks
     * the course paused and saves that status. Code 22 resets one course to 0, or reloads
     * everything when the id is empty.
     */
    @com.event.bus.Subscribe
    public void onRxBusEvent(RxBusData event) {

        switch (event.code) {

            case 25:

                if (adapter != null) {
                    adapter.setPlayingId("");
                    adapter.notifyDataSetChanged();
                }

                break;
            case 18:
            case 4:
            case 5:

                if (adapter != null) {
                    adapter.setPlayingId(event.message);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 21:

                // Unlike the playback cases, this case does not check adapter for null.
                adapter.putCourseStatus(event.message, 2);
                adapter.notifyDataSetChanged();

                database.update("download", new Download.Builder().status(2).build(), "id = ?", new String[]{event.message});

                break;
            case 22:

                String id = event.message;
                if (!TextUtils.isEmpty(id)) {
                    adapter.getCourseStatusMap().put(id, 0);
                    // If the id is not found, the index stays 0, so the first data row is redrawn.
                    int index = 0;
                    for (DoctorSaid said : adapter.getData()) {
                        if (TextUtils.equals(said.mCourseId, id)) {
                            index = adapter.getData().indexOf(said);
                            break;
                        }
                    }
                    index = index + adapter.getHeaderLayoutCount();
                    adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                    adapter.notifyItemChanged(index);
                } else
                    reloadData();
                break;
        }
    }
}
