/*
 * Lists stored download rows from the local "download" table 20 at a time, for user id 0 and the
 * signed-in user. Rows can be selected through per-row checkboxes or a header check-all box, and
 * the screen shows the count and total megabytes selected. The selected rows and their files are
 * deleted after confirmation. The selection list in the adapter, selectedSize, headerCheckBox and
 * offset are shared state that selectAll, the row listener and deleteSelected keep in step. The
 * screen is started for a result and reports RESULT_CHANGED on leaving if anything was deleted.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.view.CommonDialog;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadManageActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request code passed by start to startActivityForResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Result set on exit only when a deletion happened during this visit.
     */
    public static final int RESULT_CHANGED = 2;

    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.download_manage_text_size)
    TextView mTextSize;

    private DownloadManageAdapter adapter;
    /**
     * 0 means the next load replaces the list; otherwise it is the number of rows already shown.
     */
    private int offset;
    /**
     * Created on the first load and set back to null when deletion empties the list, so the next
     * load inflates a fresh header.
     */
    private CheckBox headerCheckBox;
    /**
     * Running total in megabytes of the selected rows' sizes, reset to 0 whenever the selection is
     * cleared.
     */
    private float selectedSize;
    private boolean changed;

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public static void start(Context context) {
        ((Activity) context).startActivityForResult(
                new Intent(context, DownloadManageActivity.class), REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadManageAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new ItemListener());
        // Starts the label at 0 items and 0 MB before any row is selected.
        mTextSize.setText(getString(R.string.select_count_size, 0, 0F));
        loadData();
    }

    private void loadData() {
        // Held in a final local so the callbacks below still see whether this load is a refresh
        // after offset changes.
        final boolean refresh = offset == 0;
        // Rows with user_id 0 are included alongside the signed-in user's rows; LIMIT 20 must
        // match the full-page check below.
        database.createQuery("download",
                "SELECT * FROM download WHERE user_id = 0 OR user_id = ? LIMIT 20 OFFSET ?",
                String.valueOf(application.userId), String.valueOf(offset))
                .mapToList(Download.MAPPER)
                .take(1) // 只取一次数据
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override public void call() {
                        if (refresh) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    // Runs on completion or error, so the spinner stops after load-more requests
                    // too.
                    @Override public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new rx.functions.Action1<List<Download>>() {
                    @Override public void call(List<Download> downloads) {
                        // The header is built once. It is inflated against the RecyclerView for
                        // layout params but not attached, because addHeaderView attaches it.
                        if (headerCheckBox == null) {
                            headerCheckBox = (CheckBox) LayoutInflater.from(DownloadManageActivity.this)
                                    .inflate(R.layout.header_download_mange, mRecyclerView, false);
                            headerCheckBox.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // The checkbox state is read as the state after the tap.
                                    // Checked selects every row and relabels the box as cancel;
                                    // unchecked clears the selection.
                                    if (headerCheckBox.isChecked()) {
                                        selectAll(true);
                                        headerCheckBox.setText(getString(R.string.cancel));
                                    } else {
                                        selectAll(false);
                                        headerCheckBox.setText(getString(R.string.check_all));
                                    }
                                }
                            });
                            adapter.addHeaderView(headerCheckBox);
                        }
                        // A refresh, or an empty list, replaces the data instead of appending to
                        // it. disableLoadMoreIfNotFullPage stops load-more when the first page
                        // does not fill the screen.
                        if (refresh || adapter.getData().size() == 0) {
                            adapter.setNewData(downloads);
                            adapter.disableLoadMoreIfNotFullPage();
                        } else {
                            adapter.addData(downloads);
                        }
                        // The header stays checked only while every loaded row is selected.
                        if (headerCheckBox.isChecked() && !adapter.getSelectedItems().containsAll(adapter.getData())) {
                            headerCheckBox.setChecked(false);
                            headerCheckBox.setText(getString(R.string.check_all));
                        }
                        // Reached with no data when the table has no rows for this user.
                        if (adapter.getData().size() == 0) {
                            adapter.setEmptyView(createEmptyView());
                        }
                        // A full page means more rows may follow. For example, 20 rows finish this
                        // load so the next request can come, while 13 rows end loading.
                        if (downloads.size() >= 20) {
                            if (adapter.isLoading()) {
                                adapter.loadMoreComplete();
                            }
                        } else { // 少于每页的个数时显示该页面到底了
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * 创建空视图
     */
    private View createEmptyView() {
        // Inflated with the RecyclerView's parent for layout params but not attached. The adapter
        // shows it when the data is empty.
        View view = getLayoutInflater().inflate(R.layout.view_empty_view, (ViewGroup) mRecyclerView
                .getParent(), false);
        TextView emptyText = (TextView) view.findViewById(R.id.view_empty_text);
        // The whole message is one span: 18sp, blue, underlined and a darker blue while pressed.
        // Tapping it opens the doctor list.
        emptyText.setText(new cn.iwgang.simplifyspan.SimplifySpanBuild(
                "快去下载专家医说",
                new SpecialTextUnit(
                        "快去下载专家医说")
                        .setTextSize(18.0F)
                        .setTextColor(ContextCompat.getColor(application, R.color.blue))
                        .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(emptyText, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                            @Override public void onClick(TextView view, String span) {
                                DoctorListActivity.start(DownloadManageActivity.this);
                            }
                        }).setPressTextColor(ContextCompat.getColor(application, R.color.blue_pressed))
                                .showUnderline()))
                .build());
        return view;
    }

    /**
     * Selecting rebuilds the selection from scratch, adding every non-null loaded row and summing
     * its size. Deselecting clears everything at once. Only rows already loaded are affected, so
     * rows loaded later by load-more start unselected.
     */
    private void selectAll(boolean selected) {
        if (selected) {
            Observable.from(adapter.getData())
                    .filter(new Func1<Download, Boolean>() {
                        @Override public Boolean call(Download download) {
                            return download != null;
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(new rx.functions.Action0() {
                        @Override public void call() {
                            if (selectedSize > 0) {
                                selectedSize = 0;
                            }
                            if (adapter.getSelectedCount() > 0) {
                                adapter.clearSelection();
                            }
                        }
                    })
                    .subscribe(new Subscriber<Download>() {
                        // The label and list refresh only once, after every row has been added.
                        @Override public void onCompleted() {
                            mTextSize.setText(
                                    getString(R.string.select_count_size,
                                            adapter.getSelectedCount(), selectedSize));
                            adapter.notifyDataSetChanged();
                        }

                        @Override public void onError(Throwable e) {

                        }

                        // Delivered on the main thread by observeOn, so changing the selection
                        // list and the size here does not race with UI reads.
                        @Override public void onNext(Download download) {
                            adapter.selectItem(download);
                            if (!TextUtils.isEmpty(download.mSize)) {
                                // Sizes are strings such as "12.5MB"; parseSize gives megabytes
                                // also for kilobytes and gigabytes. A value that still has other
                                // letters after parsing throws NumberFormatException.
                                selectedSize += Float.parseFloat(parseSize(download.mSize));
                            }
                        }
                    });
        } else {
            // The deselect path is synchronous and needs no stream.
            selectedSize = 0;
            mTextSize.setText(getString(R.string.select_count_size, 0, selectedSize));
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Setting offset to 0 makes loadData show the spinner and replace the list.
     */
    @Override public void onRefresh() {
        offset = 0;
        loadData();
    }

    @Override public void onLoadMoreRequested() {
        // Each load-more request starts after the rows shown, which deleted rows no longer count in.
        offset = adapter.getData().size();
        loadData();
    }

    /**
     * Attached as an item touch listener on the RecyclerView. It receives row taps and taps on
     * child views that DownloadManageAdapter registered with addOnClickListener.
     */
    private class ItemListener extends SimpleClickListener {
        @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The null check skips positions that have no row.
            Download download = (Download) adapter.getItem(position);
            if (download != null) {
                DoctorSaidDetailActivity.start(DownloadManageActivity.this, download.mId);
            }
        }

        @Override public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the row checkbox is handled; other child clicks are ignored.
            switch (view.getId()) {
                case R.id.item_download_manage_check_box:
                    Download download = (Download) adapter.getItem(position);
                    if (download != null) {
                        // Rows with an empty size count as 0 MB.
                        float size = 0;
                        if (!TextUtils.isEmpty(download.mSize)) {
                            size = Float.parseFloat(parseSize(download.mSize));
                        }
                        // The parameter named adapter hides the activity's field, so the field is
                        // reached through the outer instance.
                        DownloadManageAdapter manageAdapter = DownloadManageActivity.this.adapter;
                        // A checked box is treated as a row already selected, so the tap deselects
                        // it and subtracts its size; otherwise the tap selects it and adds its
                        // size.
                        if (((CheckBox) view).isChecked()) {
                            manageAdapter.deselectItem(download);
                            selectedSize -= size;
                            // One unselected loaded row is enough to clear the header's check-all
                            // state.
                            if (!manageAdapter.getSelectedItems().containsAll(manageAdapter.getData())) {
                                headerCheckBox.setChecked(false);
                                headerCheckBox.setText(getString(R.string.check_all));
                            }
                        } else {
                            manageAdapter.selectItem(download);
                            selectedSize += size;
                            // The header turns checked once every loaded row is selected, for
                            // example on selecting the last of 5 rows.
                            if (manageAdapter.getSelectedItems().containsAll(manageAdapter.getData())) {
                                headerCheckBox.setChecked(true);
                                headerCheckBox.setText(getString(R.string.cancel));
                            }
                        }
                        mTextSize.setText(
                                getString(R.string.select_count_size, manageAdapter.getSelectedCount(),
                                        selectedSize));
                    }
                    break;
            }
        }

        @Override public void onItemChildLongClick(BaseQuickAdapter adapter, View view,
                                                   int position) {
        }
    }

    /**
     * Bound by the generated view binding to the delete text. With nothing selected the tap does
     * nothing; otherwise a confirm dialog runs deleteSelected on the positive button.
     */
    @OnClick(R.id.download_manage_text_delete)
    public void onClick() {
        if (adapter.getSelectedCount() > 0) {
            new CommonDialog.Builder(this)
                    .setMessage("确定删除？")
                    .setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteSelected();
                        }
                    })
                    .setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * A checked header means every loaded row is selected, so the whole list is cleared at once;
     * otherwise each selected row is removed on its own. Both paths delete the database row by id
     * and the file named from the row's subject.
     */
    private void deleteSelected() {
        if (headerCheckBox.isChecked()) {
            for (Download download : adapter.getSelectedItems()) {
                database.delete("download", "id = ?", download.mId);
                // The file is located by a name generated from the subject, so two rows with the
                // same subject point to the same file.
                String path = getExternalFilesDir(null) + "/download/" +
                        FileDownloadUtils.generateFileName(download.mSubject);
                if (com.nanchen.compresshelper.FileUtil.isFile(path)) {
                    com.orhanobut.logger.Logger.d("删除文件" + new File(path).delete());
                }
            }
            // The selection and data are cleared before the header is removed and set to null, so
            // the next load inflates a new header over an empty list.
            adapter.clearSelection();
            adapter.getData().clear();
            adapter.removeHeaderView(headerCheckBox);
            headerCheckBox = null;
            adapter.setEmptyView(createEmptyView());
            adapter.notifyDataSetChanged();
        } else {
            // Removing through the iterator lets the loop shrink the selection list while walking
            // it. Removing from an ArrayList inside a for-each would throw
            // ConcurrentModificationException.
            Iterator<Download> iterator = adapter.getSelectedItems().iterator();
            while (iterator.hasNext()) {
                Download download = iterator.next();
                database.delete("download", "id = ?", download.mId);
                String path = getExternalFilesDir(null) + "/download/" +
                        FileDownloadUtils.generateFileName(download.mSubject);
                if (com.nanchen.compresshelper.FileUtil.isFile(path)) {
                    com.orhanobut.logger.Logger.d("删除文件" + new File(path).delete());
                }
                iterator.remove();
                // Removes the first row in the data equal to the deleted item.
                adapter.getData().remove(download);
            }

            // Deleting the last remaining row also drops the header and shows the empty view,
            // matching the check-all path.
            if (adapter.getData().size() == 0) {
                adapter.removeHeaderView(headerCheckBox);
                headerCheckBox = null;
                adapter.setEmptyView(createEmptyView());
            }

            adapter.notifyDataSetChanged();
        }
        // Set on either path so that leaving the screen reports RESULT_CHANGED.
        changed = true;

        selectedSize = 0;
        mTextSize.setText(getString(R.string.select_count_size, 0, selectedSize));
    }

    /**
     * This strips every "m" and "b" after lower-casing, for example "3.2MB" becomes "3.2". Kilobytes
     * and gigabytes are turned into megabytes ("512KB" gives "0.5"). Any other unit letters are left
     * in place.
     */
    private String parseSize(String size) {
        String lower = size.toLowerCase().replace("b", "");
        if (lower.endsWith("k") || lower.endsWith("g")) {
            // For example, "1.5GB" becomes "1.5g", giving 1536.0 and the result "1536.0". A number
            // part that fails to parse throws NumberFormatException.
            float value = Float.parseFloat(lower.substring(0, lower.length() - 1));
            return String.valueOf(lower.endsWith("k") ? value / 1024 : value * 1024);
        }
        // Here only a megabyte suffix or none is left, for example "20mb" becomes "20m" and then
        // "20".
        return lower.replace("m", "");
    }

    /**
     * Sets the result before super finishes the activity, so the caller receives it.
     */
    @Override public void onBackPressed() {
        setResultIfChanged();
        super.onBackPressed();
    }

    /**
     * The toolbar back path sets the result in the same way as the system back key.
     */
    @Override public void onBackClick(View view) {
        setResultIfChanged();
        super.onBackClick(view);
    }

    /**
     * With nothing deleted the result is left unset, which the caller receives as RESULT_CANCELED.
     */
    private void setResultIfChanged() {
        if (changed) {
            setResult(RESULT_CHANGED);
        }
    }
}
