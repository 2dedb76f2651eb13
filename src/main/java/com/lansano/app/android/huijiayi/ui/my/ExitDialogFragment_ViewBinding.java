/*
 * Wires the logout and cancel rows of ExitDialogFragment to its onClick through debounced
 * listeners, and fails at once if either row is missing from the layout. Both row views are kept
 * so that unbind can detach their listeners and release the fragment.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class ExitDialogFragment_ViewBinding<T extends ExitDialogFragment> implements Unbinder {
    protected T target;

    private View viewTextLogout;
    private View viewTextCancel;

    @UiThread
    public ExitDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.exit_dialog_text_logout, "method 'onClick'");
        viewTextLogout = view;
        // Debouncing stops a quick double tap from calling logout twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_dialog_text_cancel, "method 'onClick'");
        viewTextCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once. A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        viewTextLogout.setOnClickListener(null);
        viewTextLogout = null;
        viewTextCancel.setOnClickListener(null);
        viewTextCancel = null;

        this.target = null;
    }
}
