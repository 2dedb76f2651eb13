/*
 * Connects the activity's layout to BindPhoneActivity. The constructor finds each required view by
 * id in source and assigns six of them to the activity's fields. It also routes clicks from five
 * views to target.onClick through debouncing listeners. Views that carry listeners are kept here
 * so unbind can detach them. unbind clears the activity's fields, removes the listeners and drops
 * target, so it works only once.
 */
package com.lansano.app.android.huijiayi.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
    protected T target;

    /**
     * These references exist so unbind can remove listeners; the refresh, submit and cancel views
     * have no field on the activity.
     */
    private View viewRefresh;
    private View viewVerCode;
    private View viewMessageCode;
    private View viewSubmit;
    private View viewCancel;

    @UiThread
    public BindPhoneActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.bind_phone_edit_phone, "field 'mEditPhone'", EditText.class);
        target.mEditVerCode = Utils.findRequiredViewAsType(source, R.id.bind_phone_edit_ver_code, "field 'mEditVerCode'", EditText.class);
        // One lookup serves both the field and the click listener; castView then checks that the
        // view is a VerificationCodeView.
        view = Utils.findRequiredView(source, R.id.bind_phone_text_ver_code, "field 'mTextVerCode' and method 'onClick'");
        target.mTextVerCode = Utils.castView(view, R.id.bind_phone_text_ver_code, "field 'mTextVerCode'", VerificationCodeView.class);
        viewVerCode = view;
        // The debouncing listener filters rapid repeated clicks before forwarding the clicked
        // view, so the id switch in onClick decides the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mEditMessageCode = Utils.findRequiredViewAsType(source, R.id.bind_phone_edit_message_code, "field 'mEditMessageCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bind_phone_text_message_code, "field 'mTextMessageCode' and method 'onClick'");
        target.mTextMessageCode = Utils.castView(view, R.id.bind_phone_text_message_code, "field 'mTextMessageCode'", TextView.class);
        viewMessageCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.bind_phone_text_refresh, "method 'onClick'");
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_phone_text_submit, "method 'onClick'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_phone_text_cancel, "method 'onClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mEditPhone = null;
        target.mEditVerCode = null;
        target.mTextVerCode = null;
        target.mEditMessageCode = null;
        target.mTextMessageCode = null;
        target.mFrameProgress = null;

        // Clearing each listener releases the anonymous listener objects, which hold a reference
        // to target.
        viewVerCode.setOnClickListener(null);
        viewVerCode = null;
        viewMessageCode.setOnClickListener(null);
        viewMessageCode = null;
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        this.target = null;
    }
}
