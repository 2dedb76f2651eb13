/*
 * Base for fragments whose data loading waits until they are both shown and have a view, as with
 * pager pages that receive setUserVisibleHint. onCreateView and setUserVisibleHint each call
 * tryLoadData, and whichever meets the last missing condition triggers lazyLoad. Visibility
 * changes are also reported to analytics as page start and end.
 */
package com.lansano.app.android.huijiayi.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.sqlbrite.BriteDatabase;
import com.trello.rxlifecycle.components.RxFragment;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.net.ApiClient;
import com.lansano.app.android.huijiayi.injection.component.AppComponent.AppComponentHolder;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public abstract class  BaseLazyFragment extends RxFragment {

    @Inject
    protected ApiClient dataManager;
    @Inject
    protected HuiJiaYiApplication application;
    @Inject
    protected BriteDatabase database;
    protected View rootView;
    private Unbinder unbinder;
    /**
     * Changed only by setUserVisibleHint; a fragment never given a true hint stays invisible here
     * and never loads.
     */
    private boolean isVisibleToUser = false;
    private boolean isViewCreated = false;
    /**
     * Never set back to true, so lazyLoad runs at most once per instance, even if the view is
     * rebuilt.
     */
    private boolean isFirstLoad = true;

    public BaseLazyFragment() {
        AppComponentHolder.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Views are bound here, before tryLoadData below may call lazyLoad.
        unbinder = ButterKnife.bind(this, rootView);
        isViewCreated = true;
        tryLoadData();
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            this.isVisibleToUser = true;
            // Page start is reported on every true hint, but page end only when a visible page
            // becomes hidden, so repeated false hints send nothing.
            MobclickAgent.onPageStart(getClass().getSimpleName());
            tryLoadData();
        } else {
            if(this.isVisibleToUser){
                this.isVisibleToUser = false;
                MobclickAgent.onPageEnd(getClass().getSimpleName());
            }
        }
        // The platform method runs after the fields above are updated, with the same flag.
        super.setUserVisibleHint(isVisibleToUser);
    }

    // Runs lazyLoad() only once, after the view exists and the fragment is visible
    private void tryLoadData() {
        if (isFirstLoad && isVisibleToUser && isViewCreated) {
            lazyLoad();
            isFirstLoad = false;
        }
    }

    protected abstract void lazyLoad();

    // Always writes a placeholder entry into the saved state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("KEY", "BUG_VALUE");
        super.onSaveInstanceState(outState);
    }
}
