/*
 * Shows the stored play history, most recently played first, highlights the currently playing
 * course, and hands a tapped item back to the caller. start opens the screen for a result with the
 * playing id. initView restores that id, sets up the list, runs a one-shot database query that
 * fills the adapter, then registers for bus events. Bus events either swap the highlighted id or
 * show an empty view. A tap sets RESULT_CODE_SELECT with the chosen DoctorSaid and finishes;
 * onDestroy unregisters from the bus.
 */
package com.lansano.app.android.huijiayi.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 播放列表
 */
public class PlayListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final static int REQUEST_CODE_PLAY = 0X1;
    public final static int RESULT_CODE_SELECT = 0X2;

    public final static String EXTRA_PLAYING_ID = "playing_id";

    @BindView(R.id.hjy_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hjy_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private PlayerListAdapter adapter;

    private String playingId;

    /**
     * The context is cast to Activity, so any other context type throws ClassCastException. The
     * caller receives the result in onActivityResult under REQUEST_CODE_PLAY.
     */
    public static void start(Context context, String playingId) {
        Intent intent = new Intent(context, PlayListActivity.class);
        intent.putExtra(EXTRA_PLAYING_ID, playingId);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PLAY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Saved state wins over the intent, so an id changed later by a bus event survives
        // recreation; onSaveInstanceState writes it back.
        if (savedInstanceState == null) {
            playingId = getIntent().getStringExtra(EXTRA_PLAYING_ID);
        } else {
            playingId = savedInstanceState.getString(EXTRA_PLAYING_ID);
        }
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayerListAdapter();
        mRecyclerView.setAdapter(adapter);//设置Adapter
        mRecyclerView.addOnItemTouchListener(new PlayItemClickListener());//添加Item单击事件
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//关闭Item改变动画
        adapter.setCurrentCourseId(playingId);
        loadPlayList();
        // Registration comes last because both bus handlers touch the adapter; it is undone in
        // onDestroy.
        MessageBus.get().register(this);
    }

    private void loadPlayList() {
        // take(1) keeps only the first query result, so the stream completes and the spinner
        // stops. Each pull-to-refresh starts a fresh one-shot query, with the adapter as the
        // subscriber.
        database.createQuery("playlist", "SELECT * " +
                "FROM playlist " +
                "ORDER BY last_play_time DESC")
                .mapToList(PlayList.MAPPER_SIDE)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.startRefreshing(mSwipeRefresh);
                    }
                })
                .doOnTerminate(new Action0() {
                    // doOnTerminate runs on both completion and error, so the spinner stops either
                    // way.
                    @Override
                    public void call() {
                        AppUtils.stopRefreshing(mSwipeRefresh);
                    }
                })
                .subscribe(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PLAYING_ID, playingId);
    }

    @Subscribe
    public void showEmptyView(Integer code) {
        // Other Integer posts on the bus are ignored. The RecyclerView's parent is passed only for
        // layout params and is not attached.
        if (Constants.CODE_PLAY_LIST_EMPTY.equals(code)) {
            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.view_empty_play_list, (ViewGroup) mRecyclerView.getParent(), false));
        }
    }

    @Subscribe
    public void onPlayingChanged(RxBusData event) {
        // Events with code 9 carry the new playing id in message. notifyDataSetChanged redraws
        // every row, so both the old and the new highlight update.
        if (9 == event.code) {
            playingId = event.message;
            adapter.setCurrentCourseId(playingId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.get().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadPlayList();
    }

    private class PlayItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Items are assumed to be DoctorSaid. A null item is skipped and leaves the screen
            // open.
            DoctorSaid doctorSaid = (DoctorSaid) adapter.getItem(position);
            if (doctorSaid != null) {
                Intent intent = new Intent(PlayListActivity.this, PlayerActivity.class);
                // The caller must read the item with PlayerActivity.EXTRA_DOCTOR_SAID. setResult
                // does not start PlayerActivity; the class only addresses the intent.
                intent.putExtra(PlayerActivity.EXTRA_DOCTOR_SAID, doctorSaid);
                setResult(RESULT_CODE_SELECT, intent);
                finish();
            }
        }

    }

}
