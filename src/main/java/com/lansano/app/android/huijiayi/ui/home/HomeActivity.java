/*
 * Hosts a four-page ViewPager whose pages are switched from a bottom tab bar, and ties that bar to
 * a bound PlayerService and to the MessageBus. initView restores or creates the selected position
 * and page fragments, builds the HomePagerAdapter, and registers with DownloadManager and
 * MessageBus, and onDestroy removes both. selectTab moves the pager, title and tab icons together
 * and relies on currentPosition matching the tab the bar shows. Tabs other than home need
 * application.isLogin; otherwise the wanted tab is kept in pendingPosition and applied when a
 * login-success event rebuilds the pages. Playback changes from the media controller update the
 * player icon and are re-posted on the bus, and bus events can start playback or queue a download
 * row.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.follow.FollowFragment;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.player.PlayerActivity;
import com.lansano.app.android.huijiayi.util2.DownloadManager;

public class HomeActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores currentPosition for initView to read back.
     */
    private static final String KEY_CURT_POSITION = "CURT_POSITION";

    /**
     * Page indexes, matching the cases in HomePagerAdapter.getItem and the slots of tabTitleIds.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_BUY = 1;
    private static final int TAB_FOLLOW = 2;
    private static final int TAB_MY = 3;
    private static final int PAGE_COUNT = 4;

    /**
     * Keys for saving each page fragment with FragmentManager.putFragment so initView can get the
     * same instances back with getFragment.
     */
    private static final String KEY_HOME_FRAGMENT = "HOME_FRAGMENT";
    private static final String KEY_BUY_FRAGMENT = "BUY_FRAGMENT";
    private static final String KEY_COLLECT_FRAGMENT = "COLLECT_FRAGMENT";
    private static final String KEY_MY_FRAGMENT = "MY_FRAGMENT";

    /**
     * Title string per tab index; the 0 in the buy slot makes selectTab hide the title instead of
     * setting text.
     */
    private final int[] tabTitleIds = {R.string.home, 0, R.string.follow, R.string.my};

    @BindView(R.id.home_text_title)
    TextView mTextTitle;
    @BindView(R.id.home_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_text_home)
    TextView mTextHome;
    @BindView(R.id.tab_text_buy)
    TextView mTextBuy;
    @BindView(R.id.tab_text_follow)
    TextView mTextCollect;
    @BindView(R.id.tab_image_player)
    ImageView mImagePlayer;
    @BindView(R.id.tab_text_my)
    TextView mTextMy;

    /**
     * Index of the tab shown; selectTab compares against it to decide whether icons change, so it
     * must always agree with the selected icon in the tab bar.
     */
    private int currentPosition;
    /**
     * Tab asked for while logged out, read by onEventRefresh after login; it starts as 0, the home
     * tab, and is never cleared.
     */
    private int pendingPosition;
    private HomePagerAdapter pagerAdapter;

    /**
     * Set by HomePagerAdapter.getItem whenever it makes a page, or from saved state in initView;
     * each can be null until its page exists, which removePages and onActivityResult check for.
     */
    private HomeFragment homeFragment;
    private BuyFragment buyFragment;
    private FollowFragment followFragment;
    private MyFragment myFragment;

    /**
     * Taken from the PlayerService binder in onServiceConnected; null until the first connection,
     * so every use checks it.
     */
    private MediaControllerCompat mediaController;
    /**
     * Set from bindService's result in onStart; onStop unbinds only while it is true.
     */
    private boolean serviceBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a PlayerService binder exposes the media controller. Any other binder is
            // ignored.
            if (service instanceof PlayerService.PlayerBinder) {
                mediaController = ((PlayerService.PlayerBinder) service).getService()
                        .getMediaController();
                // Registering here makes later state changes reach mediaCallback for as long as
                // the activity lives; onDestroy unregisters it.
                mediaController.registerCallback(mediaCallback);
                serviceBound = true;

                // The callback reports only changes, so the state at bind time is read once to
                // show the playing icon.
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mImagePlayer.setImageResource(R.mipmap.ic_tab_player_playing);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Turns playback states into bus events through postPlaybackEvent and into the player tab
     * icon; none and paused share a branch, as do the two skip states, and other states are
     * ignored.
     */
    private MediaControllerCompat.Callback mediaCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_PAUSED: {
                    postPlaybackEvent(25);
                    // The view binding's unbind nulls mImagePlayer, so a late callback must not
                    // touch the view.
                    if (mImagePlayer != null) {
                        mImagePlayer.setImageResource(R.mipmap.ic_tab_player_paused);
                    }
                    break;
                }
                case PlaybackStateCompat.STATE_PLAYING: {
                    postPlaybackEvent(18);
                    if (mImagePlayer != null) {
                        mImagePlayer.setImageResource(R.mipmap.ic_tab_player_playing);
                    }
                    break;
                }
                case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS: {
                    // Skip to next posts code 4 and skip to previous posts code 5; the icon is
                    // left as it is.
                    int eventCode = state.getState() == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT ?
                            4 : 5;
                    postPlaybackEvent(eventCode);
                    break;
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }
    };

    /**
     * Starts without the open_player extra, so initView does not open the player.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The listener stays registered for the activity's whole life and is removed in onDestroy.
        DownloadManager.getInstance().addListener(downloadListener);

        // After recreation the fragment manager still holds the old pages, so their references are
        // read back by key; the new adapter finds those pages by tag and does not call getItem for
        // them.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURT_POSITION);
            homeFragment = (HomeFragment) getFragmentManager().getFragment(savedInstanceState,
                    KEY_HOME_FRAGMENT);
            buyFragment = (BuyFragment) getFragmentManager().getFragment(savedInstanceState,
                    KEY_BUY_FRAGMENT);
            followFragment = (FollowFragment) getFragmentManager().getFragment(savedInstanceState,
                    KEY_COLLECT_FRAGMENT);
            myFragment = (MyFragment) getFragmentManager().getFragment(savedInstanceState,
                    KEY_MY_FRAGMENT);
        } else {
            currentPosition = TAB_HOME;
            // Only a fresh start honours open_player, so recreating the activity does not open the
            // player again.
            if (getIntent().getBooleanExtra("open_player", false)) {
                PlayerActivity.launch(this);
            }
        }

        // A limit equal to the page count keeps every page alive once made, so switching tabs
        // never destroys one.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT);
        pagerAdapter = new HomePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentPosition, false);
        // The layout marks home as selected, so the tab bar and title are moved to a restored tab.
        if (currentPosition != TAB_HOME) {
            // For example, restored position 2: currentPosition is set to 0 first, so selectTab
            // sees a move from 0 to 2, resets the home icon, selects the follow icon and sets the
            // follow title.
            int restoredPosition = currentPosition;
            currentPosition = TAB_HOME;
            selectTab(restoredPosition, tabTitleIds[restoredPosition]);
        }

        // Registered only after the pager and adapter exist, since the bus handlers use them.
        MessageBus.get().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab shown so a recreation opens on the same tab.
        outState.putInt(KEY_CURT_POSITION, currentPosition);

        getFragmentManager().putFragment(outState, KEY_HOME_FRAGMENT, homeFragment);
        getFragmentManager().putFragment(outState, KEY_BUY_FRAGMENT, buyFragment);
        getFragmentManager().putFragment(outState, KEY_COLLECT_FRAGMENT, followFragment);
        getFragmentManager().putFragment(outState, KEY_MY_FRAGMENT, myFragment);
    }

    @OnClick({R.id.tab_text_home, R.id.tab_text_buy, R.id.tab_text_follow, R.id.tab_text_my,
            R.id.tab_image_player, R.id.tab_text_player})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tab_text_home: {
                selectTab(TAB_HOME, tabTitleIds[TAB_HOME]);
                break;
            }
            case R.id.tab_text_buy:
            case R.id.tab_text_follow:
            case R.id.tab_text_my: {
                // Buy, follow and my all need a login; home and the player controls do not.
                if (!application.isLogin) {
                    // Remember the requested tab so it can be opened once login succeeds
                    if (viewId == R.id.tab_text_buy) {
                        pendingPosition = TAB_BUY;
                    } else if (viewId == R.id.tab_text_follow) {
                        pendingPosition = TAB_FOLLOW;
                    } else {
                        pendingPosition = TAB_MY;
                    }

                    // Returning leaves the tab as it is; onEventRefresh moves to pendingPosition
                    // once a login-success event arrives.
                    LoginActivity.start(this);
                    return;
                }

                if (viewId == R.id.tab_text_buy) {
                    selectTab(TAB_BUY, tabTitleIds[TAB_BUY]);
                } else if (viewId == R.id.tab_text_follow) {
                    selectTab(TAB_FOLLOW, tabTitleIds[TAB_FOLLOW]);
                } else {
                    selectTab(TAB_MY, tabTitleIds[TAB_MY]);
                }

                break;
            }
            // Both the player image and its label open the player screen with no login check.
            case R.id.tab_text_player:
            case R.id.tab_image_player: {
                PlayerActivity.launch(this);
                break;
            }
        }
    }

    /**
     * A titleId of 0 hides the title, and any other id shows it and sets its text. The pager and
     * icons change only when position differs from currentPosition, so calling with the current
     * tab refreshes just the title.
     */
    private void selectTab(int position, int titleId) {
        if (titleId == 0) {
            mTextTitle.setVisibility(View.GONE);
        } else {
            if (mTextTitle.getVisibility() == View.GONE) {
                mTextTitle.setVisibility(View.VISIBLE);
            }
            mTextTitle.setText(getString(titleId));
        }

        int oldPosition = currentPosition;
        currentPosition = position;
        if (oldPosition != currentPosition) {
            mViewPager.setCurrentItem(currentPosition, false);
            // The old tab gets its normal icon and the new tab its selected one; for example,
            // moving from 0 to 3 sets home to normal and my to selected.
            updateTabIcon(oldPosition, true);
            updateTabIcon(currentPosition, false);
        }
    }

    /**
     * isNormal true picks the unselected image; positions outside the four tabs are ignored.
     */
    private void updateTabIcon(int position, boolean isNormal) {
        switch (position) {
            case TAB_HOME:
                setTabIcon(mTextHome,
                        isNormal ? R.mipmap.ic_tab_home_normal : R.mipmap.ic_tab_home_selected);
                break;
            case TAB_BUY:
                setTabIcon(mTextBuy,
                        isNormal ? R.mipmap.ic_tab_buy_normal : R.mipmap.ic_tab_buy_selected);
                break;
            case TAB_FOLLOW:
                setTabIcon(mTextCollect,
                        isNormal ? R.mipmap.ic_tab_collect_normal : R.mipmap.ic_tab_collect_selected);
                break;
            case TAB_MY:
                setTabIcon(mTextMy,
                        isNormal ? R.mipmap.ic_tab_my_normal : R.mipmap.ic_tab_my_selected);
                break;
        }
    }

    private void setTabIcon(TextView textView, int resId) {
        // Draws the icon above the tab text, at its own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing is by result code, not request code: 1 goes to myFragment and 2 to buyFragment,
        // each only if made; other codes stop at super.
        if (resultCode == 1) {
            if (myFragment != null) {
                myFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 2) {
            if (buyFragment != null) {
                buyFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeListener(downloadListener);
        MessageBus.get().unregister(this);

        // The controller may never have been obtained, so the callback is removed only if it
        // exists; the service binding itself is released in onStop.
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
    }

    /**
     * Handles Integer events from MessageBus; equals compares the constants with the boxed value
     * by value, and values that match none are ignored.
     */
    @Subscribe
    public void onEventRefresh(Integer position) {
        if (Constants.RX_BUS_LOGIN_SUCCESS.equals(position)) {
            if (mViewPager != null) {
                // Without removing the old pages the new adapter would find them by tag and reuse
                // them; after removal getItem makes fresh pages that see the logged-in state.
                removePages();
                pagerAdapter = new HomePagerAdapter(getFragmentManager());
                mViewPager.setAdapter(pagerAdapter);
                // setAdapter puts the pager back on page 0, so it is taken back to the current tab.
                mViewPager.setCurrentItem(currentPosition, false);

                // For example, on tab 0 with pendingPosition 2, selectTab moves to follow; if they
                // are equal the current tab simply stays.
                if (pendingPosition != currentPosition) {
                    selectTab(pendingPosition, tabTitleIds[pendingPosition]);
                }
            }
        } else if (Constants.RX_BUS_LOGOUT.equals(position)) {
            if (mViewPager != null) {
                removePages();
                pagerAdapter = new HomePagerAdapter(getFragmentManager());
                mViewPager.setAdapter(pagerAdapter);
                // After logout the pages are rebuilt the same way and the pager returns to home,
                // whose title is set again.
                selectTab(TAB_HOME, R.string.home);
            }
        } else if (Constants.RX_BUS_PLAYER_CONTROL.equals(position)) {
            if (mediaController != null) {
                mediaController.getTransportControls().pause();
            }
        }
    }

    /**
     * Removes the old page fragments, and the buy tab's two pages beside them in this manager, so
     * that the next adapters' getItem makes new ones.
     */
    private void removePages() {
        // The buy tab's two inner pages live in this same manager, so they are removed too.
        // commitAllowingStateLoss does not throw if state has already been saved, and
        // executePendingTransactions finishes the removal before the new adapter looks for pages.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment page : new Fragment[]{homeFragment, buyFragment, followFragment, myFragment,
                buyFragment == null ? null : buyFragment.buyedFragment,
                buyFragment == null ? null : buyFragment.downloadFragment}) {
            if (page != null) {
                transaction.remove(page);
            }
        }
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, PlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the result decides whether
        // onStop must unbind.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind only what onStart bound. Calling unbindService on a connection that is
        // not bound throws.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Posts an RxBusData with the given code and the playing item's media id as message, except
     * code 25, which gets an empty string; nothing is posted before the controller exists.
     */
    private void postPlaybackEvent(int type) {
        if (mediaController != null) {
            // The paused/idle event carries no media id
            String id = 25 != type ?
                    mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : "";
            MessageBus.get().post(new RxBusData.Builder()
                    .code(type)
                    .message(id)
                    .build());
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // activity and its registrations stay alive.
        moveTaskToBack(true);
    }

    /**
     * Keeps rows of the download table, matched by the task's tag as id, in step with
     * FileDownloader tasks.
     */
    final DownloadManager.TaskListener downloadListener = new DownloadManager.TaskListener() {

        @Override
        public void onTaskChanged(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // Each change reported here writes progress 100 and status 3 to the row whose id
            // equals the task tag.
            database.update("download",
                    new Download.Builder().progress(100).status(3)
                            .build(), "id = ?", new String[]{task.getTag().toString()});
        }

        @Override
        public void onTaskProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int so_far, int total) {
            // Progress is written only for status 3 and a partial count, so zero and complete
            // counts are skipped and total cannot be 0 in the division; for example, 250 of 1000
            // gives 250 / 1000f * 100 = 25.
            if (task.getStatus() == 3 && so_far > 0
                    && so_far < total) {
                String id = task.getTag().toString();
                database.update("download",
                        new Download.Builder().progress((int) ((float) (so_far) / total * 100))
                                .build(), "id = ?", new String[]{id});
            }
        }
    };

    @Subscribe
    public void onBusData(RxBusData busData) {
        // Code 6 starts playback and code 24 queues a download row; other codes are ignored.
        int code = busData.code;

        if (6 == code) {
            // The event's message is passed straight to PlayerService.play as what to play.
            PlayerService.play(this, busData.message, true);
        } else if (24 == code) {
            final DoctorSaid doctorSaid = (DoctorSaid) busData.object;
            if (doctorSaid != null) {
                // Counts rows for this course id that are free (user_id 0) or belong to the
                // current user. The query re-emits whenever the table changes, which the insert
                // itself would cause, so take(1) keeps only the first count.
                database.createQuery("download",
                        "SELECT COUNT(_id) as item_count FROM download WHERE id = ? AND (user_id = 0 OR user_id = ?)",
                        new String[]{doctorSaid.mCourseId, String.valueOf(application.userId)})
                        // count and insert on the main thread, one code-24 event after another
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .lift(com.squareup.sqlbrite.SqlBrite.Query.mapToOne(PlayList.MAPPER_COUNT))
                        .take(1)
                        .subscribe(new rx.functions.Action1<Integer>() {

                            @Override
                            public void call(Integer integer) {
                                // A row is added only when the count is 0, so the same course is
                                // not queued twice. A free course (mIsFree 1) is stored with
                                // user_id 0 so it matches for any user, an empty doctor id becomes
                                // 0, and the row starts at progress 0 with status 1.
                                if (integer == 0) {
                                    database.insert("download",
                                            new Download.Builder()
                                                    .id(doctorSaid.mCourseId)
                                                    .doctorId(
                                                            TextUtils.isEmpty(doctorSaid.mDoctorId)
                                                                    ? 0 : Integer.parseInt(doctorSaid.mDoctorId))
                                                    .userId(doctorSaid.mIsFree == 1 ? 0 : application.userId)
                                                    .subject(doctorSaid.mSubject)
                                                    .face(doctorSaid.mFace)
                                                    .url(doctorSaid.mFileUrl)
                                                    .size(doctorSaid.mFileSize)
                                                    .progress(0)
                                                    .status(1)
                                                    .build());
                                }
                            }
                        });
            }

        }
    }

    /**
     * Each getItem call builds a new page and stores it in the matching field, so the fields
     * follow the pages the pager actually made; any position outside the four tabs falls back to a
     * home page.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            BaseLazyFragment fragment;
            switch (position) {
                case TAB_BUY: {
                    buyFragment = new BuyFragment();
                    fragment = buyFragment;
                    break;
                }
                case TAB_FOLLOW: {
                    followFragment = new FollowFragment();
                    fragment = followFragment;
                    break;
                }
                case TAB_MY: {
                    myFragment = new MyFragment();
                    fragment = myFragment;
                    break;
                }
                case TAB_HOME:
                default: {
                    homeFragment = new HomeFragment();
                    fragment = homeFragment;
                }
            }

            return fragment;
        }
    }
}
