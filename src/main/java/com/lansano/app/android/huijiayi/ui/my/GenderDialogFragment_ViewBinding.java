/*
 * Wires the male and female rows of GenderDialogFragment to its onClick through debounced
 * listeners, and fails at once if either row is missing. Only these two views get listeners, so
 * the fragment's default case is reached only when onClick is called with some other view.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class GenderDialogFragment_ViewBinding<T extends GenderDialogFragment> implements Unbinder {
    protected T target;

    private View viewTextMale;
    private View viewTextFemale;

    @UiThread
    public GenderDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.dialog_fragment_gender_text_male, "method 'onClick'");
        viewTextMale = view;
        // Debouncing keeps a double tap from sending the gender update twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_fragment_gender_text_female, "method 'onClick'");
        viewTextFemale = view;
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

        // Detaching the listeners releases the fragment they reference.
        viewTextMale.setOnClickListener(null);
        viewTextMale = null;
        viewTextFemale.setOnClickListener(null);
        viewTextFemale = null;

        this.target = null;
    }
}
