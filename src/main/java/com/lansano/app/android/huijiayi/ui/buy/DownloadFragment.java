/*
 * Lists the current user's downloads from the local "download" table in pages of 20 and keeps each
 * row in step with download progress, taps and app-wide bus events. lazyLoad must run first: it
 * registers the fragment on the message bus, attaches the DownloadManager listener, builds the
 * adapter and loads the first page, and the listener and bus handlers read that adapter
 * afterwards. Progress callbacks find their row through the id-keyed cache, scan the shown rows,
 * or fetch the row by id and append it. Row taps toggle pause and resume or open the detail
 * screen. Child buttons delete a download or rebuild the playlist table and start playback.
 * onDestroy detaches both registrations.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.util2.AesCipher;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.DownloadManager;
import com.lansano.app.android.huijiayi.view.CommonDialog;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;
import com.lansano.app.android.huijiayi.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private DownloadAdapter adapter;
    private TextView headerText;
    /**
     * Caches shown rows by download id, filled as progress events match them so later events skip
     * the list scan. It is cleared whenever the list is replaced. Inside loadDownloads the result
     * parameter has the same name, so that code reaches this field as
     * DownloadFragment.this.downloads.
     */
    private Map<String, Download> downloads = new ArrayMap<>();
    /**
     * Row offset of the next page to query. It is 0 for the first page and the number of rows shown
     * on each load-more, so rows deleted meanwhile do not shift others past it.
     */
    private int pageOffset;

    /**
     * Only onTaskProgress acts. It matches the task to a row by its tag and either redraws
     * progress or maps the task state onto the row's stored status.
     */
    final DownloadManager.TaskListener downloadListener = new DownloadManager.TaskListener() {
        @Override
        public void onTaskChanged(com.liulishuo.filedownloader.BaseDownloadTask task) {

        }

        @Override
        public void onTaskProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int totalBytes) {
            // The tag holds the download id, which is compared with Download.mId and used as the
            // cache key.
            String id = task.getTag().toString();
            switch (task.getStatus()) {
                case FileDownloadStatus.progress:
                    // With no rows shown there is nothing to match, so the row is fetched by id
                    // and appended.
                    if (adapter.getData().size() == 0) {
                        loadDownloadById(id);
                    } else {
                        // The float casts avoid integer division. For example, soFar 512 and
                        // totalBytes 2048 give 0.25 * 100 = 25, whereas int division would give 0.
                        int progress = (int) (((float) soFar / (float) totalBytes) * 100);
                        if (downloads.containsKey(id)) {
                            updateItemProgress(downloads.get(id), progress);
                        } else {
                            // A linear scan of the shown rows. The first row with a matching id is
                            // redrawn and cached, so the next event for it hits the map.
                            for (Download item : adapter.getData()) {
                                if (TextUtils.equals(item.mId, id)) {
                                    updateItemProgress(item, progress);
                                    downloads.put(id, item);
                                    break;
                                }
                            }
                            // The row is not among the loaded pages, so it is read from the
                            // database and appended.
                            if (!downloads.containsKey(id)) {
                                loadDownloadById(id);
                            }
                        }
                    }
                    break;
                case FileDownloadStatus.paused:
                case FileDownloadStatus.completed:
                case FileDownloadStatus.started:
                    // Only rows already cached by an earlier progress event get this status
                    // change. Rows not yet in the map are left as they are.
                    Download item = downloads.get(task.getTag().toString());
                    if (item != null) {
                        // map the task state to the stored download status
                        if (task.getStatus() == FileDownloadStatus.completed) {
                            // Status codes as used elsewhere in this class: 3 is finished, 2 is
                            // paused and 1 is downloading. Item clicks read the same codes.
                            item.mStatus = 3;
                            updateItemProgress(item, 100);
                        } else if (task.getStatus() == FileDownloadStatus.paused) {
                            item.mStatus = 2;
                            // Passing 0 keeps the stored progress, because updateItemProgress
                            // writes only positive values, but still redraws the row with its
                            // paused state.
                            updateItemProgress(item, 0);
                        } else {
                            item.mStatus = 1;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Both registrations are made in lazyLoad, so they are undone here to stop callbacks
        // reaching a destroyed fragment.
        super.onDestroy();
        MessageBus.get().unregister(this);
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recycler_view;
    }

    @Override
    protected void lazyLoad() {
        // Registration happens on lazy load, so bus events and task progress sent before the
        // fragment first loads are not seen.
        MessageBus.get().register(this);
        DownloadManager.getInstance().addListener(downloadListener);

        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mRecyclerView.setClipToPadding(false);
        adapter = new DownloadAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new ItemClickListener());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // pageOffset is still 0 here, so this loads the first page with the refresh spinner.
        loadDownloads();
    }

    private void loadDownloads() {
        // Captured before the query runs, because load-more or refresh may change pageOffset
        // before the result arrives.
        final boolean firstPage = pageOffset == 0;
        // Selects rows with user_id 0 or the current user, 20 at a time starting at pageOffset.
        // take(1) keeps only the first result, so later writes to the table do not feed this
        // subscriber again.
        database.createQuery(
                "download",
                "SELECT * FROM download WHERE user_id = 0 OR user_id = ? LIMIT 20 OFFSET ?",
                new String[]{String.valueOf(application.userId),
                        String.valueOf(pageOffset)})
                .mapToList(Download.MAPPER).take(1).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                // The spinner is shown only for the first page. Load-more shows progress through
                // the adapter's footer view.
                if (firstPage) {
                    AppUtils.startRefreshing(mSwipeRefresh);
                }
            }
        }).doOnTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                // Runs on completion or error, so the spinner never stays on after a failed query.
                AppUtils.stopRefreshing(mSwipeRefresh);
            }
        }).subscribe(new rx.functions.Action1<List<Download>>() {
            @Override
            public void call(List<Download> downloads) {
                // The header is inflated once, on the first result. updateCountText writes into
                // headerText, so it must exist before that call.
                if (headerText == null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_download, mRecyclerView, false);
                    headerText = (TextView) view.findViewById(R.id.header_download_text);
                    View manageView = view.findViewById(R.id.header_download_text_manage);
                    manageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManageActivity.start(getActivity());
                        }
                    });
                    adapter.addHeaderView(view);
                }
                // A first page, or any page that arrives while the list is empty, replaces the
                // data. Any other page is appended.
                if (firstPage || adapter.getData().size() == 0) {
                    // The cached items are those of the list being replaced.
                    DownloadFragment.this.downloads.clear();
                    adapter.setNewData(downloads);
                    // Load-more is turned off when the rows do not fill the screen, so a short
                    // list does not trigger an extra page request.
                    adapter.disableLoadMoreIfNotFullPage();
                } else {
                    adapter.addData(downloads);
                }
                updateCountText();
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(createEmptyView());
                } else {
                    // Bottom padding of tab_player_height keeps the last row scrollable above that
                    // space. The padding is removed again in delete when the list empties.
                    mRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tab_player_height));
                }
                // A full page of 20 means more rows may exist. For example, 20 rows lets load-more
                // continue, while 7 rows calls loadMoreEnd and stops further requests.
                if (downloads.size() >= 20) {
                    if (adapter.isLoading()) {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    /**
     * Resetting the offset makes loadDownloads treat the result as a first page, replacing the
     * list and clearing the row cache.
     */
    private void reloadFirstPage() {
        pageOffset = 0;
        loadDownloads();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with 40 rows shown the next query uses OFFSET 40.
        pageOffset = adapter.getData().size();
        loadDownloads();
    }

    /**
     * A progress of 0 or less keeps the stored value and only redraws. The adapter position adds
     * the header count, because adapter positions include header views while data indexes do not.
     */
    private void updateItemProgress(Download item, int progress) {
        if (progress > 0) {
            item.mProgress = progress;
        }
        int index = adapter.getData().indexOf(item);
        int offset = adapter.getHeaderLayoutCount();
        adapter.notifyItemRangeChanged(index + offset, adapter.getItemCount());
        adapter.notifyItemChanged(index + offset);
    }

    /**
     * Reads one row by id, limited to rows with user_id 0 or the current user, appends it to the
     * end of the list and caches it. The row joins the end whatever its place in the table.
     */
    private void loadDownloadById(String id) {
        database.createQuery(
                "download",
                "SELECT * FROM download WHERE id = ? AND (user_id = 0 OR user_id = ?)",
                new String[]{id,
                        String.valueOf(application.userId)})
                .mapToOne(Download.MAPPER).take(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Download>() {
                    @Override
                    public void call(Download download) {
                        // Several progress events may have asked for the same row before it came.
                        if (downloads.containsKey(download.mId)) {
                            return;
                        }
                        // This runs only for ids not yet cached, so repeated progress events for
                        // one download add it once.
                        adapter.addData(download);
                        adapter.notifyDataSetChanged();
                        downloads.put(download.mId, download);
                        updateCountText();
                    }
                });
    }

    private class ItemClickListener extends SimpleClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adp, View view, final int position) {
            // The code treats position as a data index: it reads the item with it and adds the
            // header count back when notifying.
            final Download download = (Download) adp.getItem(position);
            if (download == null) {
                return;
            }
            // The stored status is read fresh from the table rather than trusting the in-memory
            // mStatus before deciding the action.
            database.createQuery("download",
                    "SELECT status FROM download WHERE id = ? AND (user_id = 0 OR user_id = ?)",
                    new String[]{download.mId, String.valueOf(application.userId)})
                    .mapToOne(Download.MAPPER_STATUS).take(1)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Integer>() {
                @Override
                public void call(Integer savedStatus) {
                    // Status 3 opens the detail screen. Status 2 resumes the download and writes
                    // status 1. Any other value pauses it and writes status 2.
                    if (savedStatus == 3) {
                        DoctorSaidDetailActivity.start(getActivity(), download.mId);
                    } else {
                        try {
                            AesCipher cipher = new AesCipher();
                            // The stored URL is encrypted and is decrypted before use. The plain
                            // URL and path identify the task both when starting and when pausing.
                            String url = cipher.decrypt(download.mUrl);
                            // The target path is the app's external files dir, then "/download/",
                            // then a name generated from the subject. Delete builds the same path
                            // to find the file.
                            final String path = getActivity().getExternalFilesDir(null) + "/download/" + FileDownloadUtils.generateFileName(download.mSubject);
                            int status;
                            if (savedStatus == 2) {
                                status = 1;
                                DownloadManager.getInstance().startDownload(getActivity(), download.mId, url, path);
                            } else {
                                status = 2;
                                // Pauses by the id that FileDownloadUtils derives from the same
                                // url and path that startDownload is given.
                                FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, path));
                            }
                            download.mStatus = status;
                            int index = adapter.getHeaderLayoutCount() + position;
                            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                            adapter.notifyItemChanged(index);
                            // Persisting the new status lets the next tap read the right state
                            // from the table.
                            database.update("download",
                                    new Download.Builder().status(status).build(),
                                    "id = ?",
                                    new String[]{download.mId});
                        } catch (Exception e) {
                            // Any failure here, such as decryption, is only printed. The row and
                            // the table keep their old status.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adp, View view, int position) {

        }

        @Override
        public void onItemChildClick(final BaseQuickAdapter adp, View view, final int position) {
            // The item may be null. Delete then still removes the list entry at this position but
            // skips the database and file steps.
            final Download download = (Download) adp.getItem(position);
            switch (view.getId()) {
                case R.id.item_download_button_delete:
                    new CommonDialog.Builder(getActivity()).setMessage("确定删除？")
                            .setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (download != null) {
                                        // The cache entry and the database row are removed first.
                                        // The local file is deleted only if it exists.
                                        downloads.remove(download.mId);
                                        database.delete("download", "id = ?", download.mId);
                                        String path = getActivity().getExternalFilesDir(null) + "/download/" + FileDownloadUtils.generateFileName(download.mSubject);
                                        if (com.nanchen.compresshelper.FileUtil.isFile(path)) {
                                            // Code 22 with the download id is posted only when the
                                            // file exists, just before that file is deleted.
                                            MessageBus.get().post(new RxBusData.Builder().code(22).message(download.mId).build());
                                            com.orhanobut.logger.Logger.d("删除文件" + new File(path).delete());
                                        }
                                    }
                                    // Removes by the position captured at click time.
                                    adp.getData().remove(position);

                                    int remain = adp.getData().size();
                                    // When the last row goes, the player padding is dropped and
                                    // the empty view is shown.
                                    if (remain == 0) {
                                        mRecyclerView.setPadding(0, 0, 0, 0);
                                        adapter.setEmptyView(createEmptyView());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Updates the header count directly with the remaining
                                        // size, the same text that updateCountText builds.
                                        headerText.setText(String.format(Locale.CHINA, "共%d条", remain));
                                        int index = adp.getHeaderLayoutCount() + position;
                                        adp.notifyItemRangeChanged(index, adp.getItemCount());
                                        adp.notifyItemRemoved(index);
                                    }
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
                case R.id.item_download_button_play:
                    if (download == null) {
                        return;
                    }
                    // Tapping the playing row stops playback and clears the marker. Tapping any
                    // other row marks it playing and rebuilds the playlist table from the shown
                    // rows.
                    String playingId = adapter.getPlayingId();
                    if (TextUtils.equals(playingId, download.mId)) {
                        adapter.setPlayingId("");
                        MessageBus.get().post(Constants.STOP_PLAY_EVENT);
                    } else {
                        adapter.setPlayingId(download.mId);
                        // Counts the playlist rows so the table is emptied only when it has
                        // entries.
                        database.createQuery("playlist",
                                "SELECT COUNT(_id) as item_count FROM playlist", new String[0])
                                .mapToOne(PlayList.MAPPER_COUNT).take(1).subscribe(new rx.functions.Action1<Integer>() {
                            @Override
                            public void call(Integer cnt) {
                                if (cnt > 0) {//如果有添加过
                                    database.execute("DELETE FROM playlist");
                                }
                                // Copies the shown rows into a same-size list, which
                                // Collections.copy requires, then reverses it so the last shown
                                // row is inserted first.
                                List<Download> downloads = Arrays.asList(new Download[adapter.getData().size()]);
                                Collections.copy(downloads, adapter.getData());
                                Collections.reverse(downloads);//倒序，先add的后add
                                for (Download item : downloads) {
                                    // Integer.parseInt throws if mId is not numeric. An empty
                                    // doctor id is stored as 0. Every entry is marked free and
                                    // bought.
                                    database.insert("playlist",
                                            new PlayList.Builder()
                                                    .id(Integer.parseInt(item.mId))
                                                    .doctorId(TextUtils.isEmpty(item.mDoctorId) ? 0 : Integer.parseInt(item.mDoctorId))
                                                    .subject(item.mSubject)
                                                    .face(item.mFace)
                                                    .url(item.mUrl)
                                                    .isFree(true)
                                                    .isBuy(true)
                                                    .lastPlayTime(System.currentTimeMillis())
                                                    .build()
                                    );
                                }
                                // Code 6 with the playing id is posted after all inserts, so
                                // receivers reading the playlist see the full list.
                                MessageBus.get().post(new RxBusData.Builder().code(6).message(adapter.getPlayingId()).build());
                            }
                        });
                    }
                    // Redraws from the tapped row to the end so the play marker updates in every
                    // affected row.
                    int index = adp.getHeaderLayoutCount() + position;
                    adp.notifyItemRangeChanged(index, adp.getItemCount());
                    adapter.notifyItemChanged(index);
                    break;
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adp, View view, int position) {

        }
    }

    /**
     * headerText must already be inflated, which loadDownloads does on its first result.
     */
    private void updateCountText() {
        headerText.setText(String.format(Locale.CHINA, "共%d条", adapter.getData().size()));
    }

    /**
     * Builds the empty state with a clickable, underlined blue span that opens DoctorListActivity.
     */
    private View createEmptyView() {
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        final TextView textView = (TextView) emptyView.findViewById(R.id.view_empty_text);
        cn.iwgang.simplifyspan.unit.SpecialTextUnit spanConfig = new cn.iwgang.simplifyspan.unit.SpecialTextUnit("快去下载专家医说")
                .setTextSize(18.0F)
                .setTextColor(ContextCompat.getColor(application, R.color.blue))
                .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(textView, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                    @Override
                    public void onClick(TextView widget, String text) {
                        DoctorListActivity.start(getActivity());
                    }
                }).setPressTextColor(ContextCompat.getColor(application, R.color.blue_pressed))
                        .showUnderline());
        cn.iwgang.simplifyspan.SimplifySpanBuild ssb = new cn.iwgang.simplifyspan.SimplifySpanBuild("快去下载专家医说", spanConfig);
        textView.setText(ssb.build());
        return emptyView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the manage screen reports changes, the list reloads from the first page and code 22
        // is posted with an empty message.
        if (requestCode == DownloadManageActivity.REQUEST_CODE && resultCode == DownloadManageActivity.RESULT_CHANGED) {
            reloadFirstPage();
            MessageBus.get().post(new RxBusData.Builder().code(22).message("").build());
        }
    }

    @com.event.bus.Subscribe
    public void onRxBusEvent(RxBusData data) {
        int code = data.code;
        if (18 == code || 4 == code || 5 == code) {
            if (adapter != null) {
                adapter.setPlayingId(data.message);
                adapter.notifyDataSetChanged();
            }
        } else if (25 == code) {
            if (adapter != null) {
                adapter.setPlayingId("");
                adapter.notifyDataSetChanged();
            }
        } else if (21 == code) {
            String downloadId = data.message;
            // If no row matches, cursor stays 0, so the first row is redrawn. The table update
            // still runs for the given id.
            int cursor = 0;
            for (Download item : adapter.getData()) {
                if (TextUtils.equals(item.mId, downloadId)) {
                    item.mStatus = 2;
                    cursor = adapter.getData().indexOf(item);
                    break;
                }
            }
            int index = adapter.getHeaderLayoutCount() + cursor;
            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
            adapter.notifyItemChanged(index);

            database.update("download", new Download.Builder().status(2).build(), "id = ?", new String[]{downloadId});
        }
    }
}
