/*
 * Hosts two pages, purchased and downloaded, in a ViewPager. Two RoundTextView buttons act as
 * tabs. A tap moves the pager through switchTab, and a swipe restyles the buttons through
 * onPageSelected. Both paths share currentPosition and previousPosition. The tab and both page
 * fragments are saved and restored across state loss, and activity results with code 2 are passed
 * to the download page.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.buy.BuyedFragment;
import com.lansano.app.android.huijiayi.ui.buy.DownloadFragment;

public class BuyFragment extends BaseLazyFragment {

    @BindView(R.id.buy_text_buyed)
    RoundTextView mTextBuyed;
    @BindView(R.id.buy_text_downloaded)
    RoundTextView mTextDownloaded;
    @BindView(R.id.buy_view_pager)
    ViewPager mViewPager;

    /**
     * Set by HomePagerAdapter.getItem or restored in onCreate; null until the page has been
     * created.
     */
    BuyedFragment buyedFragment;
    DownloadFragment downloadFragment;

    /**
     * currentPosition is 0 or 1. previousPosition only tells updateTabButtons which button to
     * reset.
     */
    private int currentPosition;
    private int previousPosition;

    private static final String CURT_POSITION_KEY = "CURT_POSITION";
    private static final String BUYED_FRAGMENT_KEY = "BUYED_FRAGMENT";
    private static final String DOWNLOAD_FRAGMENT_KEY = "DOWNLOAD_FRAGMENT";

    private static final int TAB_BUYED = 0;
    /**
     * Any tab value other than 1 is treated as the purchased tab by getTabView and getItem.
     */
    private static final int TAB_DOWNLOAD = TAB_BUYED + 1;

    /**
     * Only results with this code reach the download page.
     */
    private static final int RESULT_CODE_UPDATED = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentPagerAdapter skips getItem for fragments it finds already added. Without this
        // restore, the fields would stay null after recreation.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(CURT_POSITION_KEY);
            buyedFragment = (BuyedFragment) getFragmentManager()
                    .getFragment(savedInstanceState, BUYED_FRAGMENT_KEY);
            downloadFragment = (DownloadFragment) getFragmentManager()
                    .getFragment(savedInstanceState, DOWNLOAD_FRAGMENT_KEY);
        }
    }

    @Override
    protected void lazyLoad() {
        mViewPager.setOffscreenPageLimit(2);

        HomePagerAdapter adapter = new HomePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(adapter);
        // Goes straight to the saved tab without animation.
        mViewPager.setCurrentItem(currentPosition, false);
        // Styles the buttons for the restored tab, as no page change is reported for it.
        updateTabButtons();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also runs after switchTab's setCurrentItem. For example, a tap on download from
                // tab 0 sets previous 0 and current 1 and restyles. The pager then reports page 1,
                // setting both to 1, and the second restyle leaves the download button selected.
                previousPosition = currentPosition;
                currentPosition = position;

                updateTabButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments are saved only once created, matching the null checks on restore.
        outState.putInt(CURT_POSITION_KEY, currentPosition);
        if (buyedFragment != null) {
            getFragmentManager().putFragment(outState, BUYED_FRAGMENT_KEY, buyedFragment);
        }
        if (downloadFragment != null) {
            getFragmentManager().putFragment(outState, DOWNLOAD_FRAGMENT_KEY, downloadFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The null check covers a download page that was never
        // created.
        if (resultCode == RESULT_CODE_UPDATED) {
            if (downloadFragment != null) {
                downloadFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @OnClick({R.id.buy_text_buyed, R.id.buy_text_downloaded})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_text_buyed:
                // 已购买
                switchTab(TAB_BUYED);
                break;
            case R.id.buy_text_downloaded:
                // 已下载
                switchTab(TAB_DOWNLOAD);
                break;
            default:
                break;
        }
    }

    private void switchTab(int tabNumber) {
        previousPosition = currentPosition;
        currentPosition = tabNumber;

        // Tapping the tab that is already selected changes nothing.
        if (previousPosition != currentPosition) {
            updateTabButtons();
            mViewPager.setCurrentItem(currentPosition, false);
        }
    }

    /**
     * Swaps the tab button styles: the previous tab goes back to blue text on
     * white and the current one gets white text on blue.
     */
    private void updateTabButtons() {
        // 按钮状态
        RoundTextView previousTextView = getTabView(previousPosition);
        int textWhiteColor = ContextCompat.getColor(application, R.color.white);
        int textBlueColor = ContextCompat.getColor(application, R.color.blue);
        // getTabView returns a bound field, which is null before binding or after unbind.
        if (previousTextView != null) {
            previousTextView.getDelegate().setBackgroundColor(textWhiteColor);
            previousTextView.setTextColor(textBlueColor);
        }

        // Runs last, so when previous and current are the same tab, that button ends up selected.
        RoundTextView roundTextView = getTabView(currentPosition);
        if (roundTextView != null) {
            roundTextView.getDelegate().setBackgroundColor(textBlueColor);
            roundTextView.setTextColor(textWhiteColor);
        }
    }

    /**
     * Any position other than TAB_DOWNLOAD maps to the purchased button.
     */
    private RoundTextView getTabView(int position) {
        RoundTextView roundTextView;
        switch (position) {
            case TAB_DOWNLOAD:
                roundTextView = mTextDownloaded;
                break;
            default:
                roundTextView = mTextBuyed;
                break;
        }
        return roundTextView;
    }

    /**
     * Two pages. getItem makes a new fragment and stores it in the matching field, so each field
     * holds the latest instance for its page.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseLazyFragment fragment;
            switch (position) {
                case TAB_DOWNLOAD:
                    downloadFragment = new DownloadFragment();
                    fragment = downloadFragment;
                    break;
                default:
                    buyedFragment = new BuyedFragment();
                    fragment = buyedFragment;
                    break;
            }
            return fragment;
        }
    }
}
