package com.lansano.app.android.huijiayi.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lansano.app.android.huijiayi.R;

/**
 * Load-more footer of the paged lists: view_load_more, with its loading, load-failed and
 * no-more-data views.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The three ids below must be views inside view_load_more for the footer to switch between
        // its states.
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
