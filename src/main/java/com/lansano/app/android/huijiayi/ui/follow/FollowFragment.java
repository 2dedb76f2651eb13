/*
 * Shows the followed doctors as a paged list with pull-to-refresh and load-more. lazyLoad wires
 * the refresh listener, adapter, load-more footer and item clicks, then asks for the first page.
 * loadDoctors sends a signed page request and handles the reply on the main thread: it adds the
 * header once, shows the server total, then replaces or appends rows and ends load-more when the
 * server reports no more pages. Event-bus events either reload from page 1 or drop one doctor
 * locally. pageNumber and total are shared by loading and event handling.
 */
package com.lansano.app.android.huijiayi.ui.follow;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.event.bus.MessageBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.model.DoctorList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CustomLoadMoreView;

import rx.functions.Action1;

import java.util.List;
import java.util.Map;

public class FollowFragment extends BaseLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Created in lazyLoad, so bus events handled before lazyLoad has run would find it null.
     */
    private FollowDoctorAdapter adapter;
    private TextView headerCountText;

    /**
     * Inflated on the first successful reply and added as the adapter's only header; later replies
     * reuse it and headerCountText.
     */
    private View headerView;
    /**
     * The last page requested; 0 means nothing has been requested since start or since
     * reloadDoctors.
     */
    private int pageNumber;
    /**
     * Server total from the latest reply, lowered by one for each doctor removed through the bus.
     */
    private int total;

    @Override
    protected int getLayoutId() {
        return R.layout.view_recycler_view;
    }

    @Override
    protected void lazyLoad() {
        // Paired with the unregister in onDestroy.
        MessageBus.get().register(this);

        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Lets rows scroll into the bottom padding that is set once data arrives.
        mRecyclerView.setClipToPadding(false);

        adapter = new FollowDoctorAdapter();
        // With the RecyclerView attached, the adapter calls onLoadMoreRequested when the list
        // nears its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new FollowItemClickListener());

        // pageNumber is still 0 here, so this request counts as the first page.
        loadDoctors();
    }

    private void loadDoctors() {
        // Read before the increment below; true for the first request and after reloadDoctors.
        final boolean firstPage = pageNumber == 0;

        final Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(map, application);
        // Pre-increment, so requests go out as page 1, 2, 3... and pageNumber holds the last page
        // requested; a failed page puts it back, so the retry asks for the same page.
        map.put("page", ++pageNumber);

        // Token errors retry with the same map. The chain is cut at DESTROY, so no callback
        // touches views after that. The request runs on IO and results arrive on the main thread.
        dataManager.getApi().listDoctorFollows(map)
                .retryWhen(AppUtils.retryOnTokenError(getActivity(), map))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only the first page shows the swipe spinner; later pages show the
                        // load-more footer instead.
                        if (firstPage) {
                            AppUtils.startRefreshing(mSwipeRefresh);
                        }
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate fires on both success and error, so the spinner always
                        // stops.
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(new Action1<DoctorList>() {
                    @Override
                    public void call(DoctorList doctorList) {
                        // Anything but errorCode 0 is a server-reported failure and takes the else
                        // branch.
                        if (doctorList.errorCode == 0) {
                            if (headerView == null) {
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                headerView = inflater.inflate(R.layout.header_followed, mRecyclerView, false);
                                adapter.addHeaderView(headerView);
                                headerCountText = (TextView) headerView.findViewById(R.id.header_followed_text);
                            }
                            total = doctorList.mData.mTotal;
                            headerCountText.setText(getString(R.string.followed_count, doctorList.mData.mTotal));

                            // A first page, or data arriving into an empty list, replaces the
                            // rows. For example, a refresh after three pages sets pageNumber 0 to
                            // 1, firstPage is true, and the old rows are swapped out.
                            // disableLoadMoreIfNotFullPage turns load-more off when the rows do
                            // not fill the screen.
                            if (firstPage || adapter.getData().size() == 0) {
                                adapter.setNewData(doctorList.mData.mList);
                                adapter.disableLoadMoreIfNotFullPage();
                            } else {
                                adapter.addData(doctorList.mData.mList);
                            }

                            // The bottom padding of tab_player_height lets the last row scroll
                            // clear of whatever overlays that height.
                            if (adapter.getData().size() == 0) {
                                adapter.setEmptyView(createEmptyView());
                            } else {
                                mRecyclerView.setPadding(0, 0, 0,
                                        getResources().getDimensionPixelSize(R.dimen.tab_player_height));
                            }

                            // A reply with more pages only finishes the current load-more. Without
                            // more pages, loadMoreEnd shows the end footer and stops further
                            // requests.
                            if (doctorList.mData.mHasMore) {
                                if (adapter.isLoading()) {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            pageNumber--;
                            // Clearing the loading state lets a later scroll fire load-more again.
                            if (adapter.isLoading()) {
                                adapter.loadMoreComplete();
                            }
                            AppUtils.showModelError(doctorList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing errors roll back the same way as server errors, then
                        // go to ErrorHandler.
                        pageNumber--;
                        if (adapter.isLoading()) {
                            adapter.loadMoreComplete();
                        }
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts from page 1.
        reloadDoctors();
    }

    @Override
    public void onLoadMoreRequested() {
        loadDoctors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.get().unregister(this);
    }

    @com.event.bus.Subscribe
    public void onRxBusEvent(RxBusData data) {
        int code = data.code;
        // Reloads the whole list from page 1.
        if (32 == code) {
            reloadDoctors();
        }

        if (33 == code) {
            // 取消关注某个医生
            String doctorId = data.message;

            int index = -1;
            List<Doctor> doctors = adapter.getData();
            // Linear search; only the first doctor with a matching id is taken.
            for (Doctor doctor : doctors) {
                if (TextUtils.equals(String.valueOf(doctor.mDoctorId), doctorId)) {
                    index = doctors.indexOf(doctor);
                    break;
                }
            }

            if (index != -1) {
                // Removing from the adapter's own data list changes no view by itself, hence the
                // notify calls below.
                doctors.remove(index);
                int count = adapter.getData().size();
                // With the last doctor gone, the padding added for rows is cleared and the empty
                // view replaces the list.
                if (count == 0) {
                    mRecyclerView.setPadding(0, 0, 0, 0);
                    adapter.setEmptyView(createEmptyView());
                    adapter.notifyDataSetChanged();
                } else {
                    // The header count is the server total less the doctor removed here.
                    headerCountText.setText(getString(R.string.followed_count, --total));

                    // Turns a data index into an adapter position. With one header, a doctor at
                    // data index 2 sits at adapter position 3.
                    index = index + adapter.getHeaderLayoutCount();

                    adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                    adapter.notifyItemRemoved(index);
                }
            }
        }
    }

    private void reloadDoctors() {
        // With pageNumber at 0, loadDoctors treats the request as the first page and replaces the
        // rows.
        pageNumber = 0;
        loadDoctors();
    }

    /**
     * Builds the empty-state view. It is inflated against the RecyclerView's parent without
     * attaching. Its text becomes one clickable, underlined blue span at size 18 with a pressed
     * colour, and a tap opens DoctorListActivity.
     */
    private View createEmptyView() {
        View emptyView = getActivity().getLayoutInflater().inflate(
                R.layout.view_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.view_empty_text);

        String text = "快去关注重症专家";
        CharSequence string = new cn.iwgang.simplifyspan.SimplifySpanBuild(text, new SpecialTextUnit(text)
                .setTextSize(18.0F)
                .setTextColor(ContextCompat.getColor(application, R.color.blue))
                .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(emptyText, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                    @Override
                    public void onClick(TextView textView, String clickText) {
                        DoctorListActivity.start(getActivity());
                    }
                }).setPressTextColor(ContextCompat.getColor(application, R.color.blue_pressed)).showUnderline())).build();
        emptyText.setText(string);

        return emptyView;
    }

    /**
     * Opens the detail screen for the tapped doctor; the null check skips positions that hold no
     * Doctor.
     */
    private class FollowItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Doctor doctor = (Doctor) adapter.getItem(position);
            if (doctor != null) {
                Activity activity = getActivity();
                DoctorDetailActivity.start(activity, doctor.mDoctorId);
            }
        }
    }
}
