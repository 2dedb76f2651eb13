/*
 * Connects a SettingsActivity to its layout. Three views are assigned to its fields: the cache
 * label, the progress overlay and the toggle. Seven views get click listeners that forward to
 * target.onClick, one of them being the toggle. References to those seven views are kept so unbind
 * can remove the listeners. unbind nulls the fields, the kept views and the target, and a second
 * call throws IllegalStateException.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    /**
     * Cleared in unbind; a null value marks bindings that are already released.
     */
    protected T target;

    /**
     * These seven references exist only so unbind can detach the click listeners it attached.
     */
    private View viewAllowMobile;
    private View viewCleanCache;
    private View viewAccountSecurity;
    private View viewHelpCenter;
    private View viewAboutUs;
    private View viewServiceAgreement;
    private View viewExit;

    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTextCache = Utils.findRequiredViewAsType(source, R.id.settings_text_cache, "field 'mTextCache'", TextView.class);
        target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
        View view;
        // The toggle is needed both as a field and as a click source, so the view is found once
        // and then cast to ToggleButton.
        view = Utils.findRequiredView(source, R.id.settings_toggle_allow_mobile, "field 'mToggleButton' and method 'onClick'");
        target.mToggleButton = Utils.castView(view, R.id.settings_toggle_allow_mobile, "field 'mToggleButton'", ToggleButton.class);
        viewAllowMobile = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the pending click
        // has been handled, so one quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The target is final in the constructor so these listeners can call it; every
                // listener routes to the same onClick, which switches on the view id.
                target.onClick(v);
            }
        });
        // Bound only for the click, with no field; the description string names the method for the
        // error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.settings_text_clean_cache, "method 'onClick'");
        viewCleanCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_text_account_security, "method 'onClick'");
        viewAccountSecurity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_text_help_center, "method 'onClick'");
        viewHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_text_about_us, "method 'onClick'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_text_service_agreement, "method 'onClick'");
        viewServiceAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The exit row shows ExitDialogFragment through onClick.
        view = Utils.findRequiredView(source, R.id.settings_text_exit, "method 'onClick'");
        viewExit = view;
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
        // Guards against a second call, which would otherwise hit the views already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the activity fields lets the views be released even if the activity outlives its
        // layout.
        target.mTextCache = null;
        target.mFrameProgress = null;
        target.mToggleButton = null;

        // Each listener is removed before its reference is dropped, so a view still on screen
        // cannot call into a released target.
        viewAllowMobile.setOnClickListener(null);
        viewAllowMobile = null;
        viewCleanCache.setOnClickListener(null);
        viewCleanCache = null;
        viewAccountSecurity.setOnClickListener(null);
        viewAccountSecurity = null;
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewServiceAgreement.setOnClickListener(null);
        viewServiceAgreement = null;
        viewExit.setOnClickListener(null);
        viewExit = null;

        // Cleared last; from here on the guard at the top of unbind throws.
        this.target = null;
    }
}
