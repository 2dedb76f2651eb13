/*
 * Base for dialog fragments: fields are injected in the constructor, onCreateView inflates the
 * subclass's layout, and onViewCreated binds views to it and then runs initView. Between resume
 * and pause the simple class name is reported to analytics as an open page, and bindings are
 * released in onDetach.
 */
package com.lansano.app.android.huijiayi.ui.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.net.ApiClient;
import com.lansano.app.android.huijiayi.injection.component.AppComponent.AppComponentHolder;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment {

    @Inject
    protected ApiClient dataManager;
    @Inject
    protected HuiJiaYiApplication application;
    protected View rootView;
    private Unbinder unbinder;

    public BaseDialogFragment() {
        AppComponentHolder.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment machinery adds the returned view
        // itself; rootView keeps it for subclasses.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the view returned by onCreateView, so initView sees the bound fields.
        unbinder = ButterKnife.bind(this, view);
        //初始化视图
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding happens on detach, not when the view is destroyed, so bound fields stay set
        // between those two events.
        unbinder.unbind();
    }
}
