/*
 * Connects EditUserInfoActivity to its layout. It looks up the five views the activity uses by id
 * and stores them in its fields. It then gives the icon, gender and birthday rows debounced click
 * listeners that all call the activity's single onClick. Lookups use the required-view helpers, so
 * a missing or wrongly typed view stops binding at once instead of leaving a null field.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
    protected T target;

    /**
     * These row views are kept only so that unbind can clear their listeners.
     */
    private View viewTextIcon;
    private View viewTextGender;
    private View viewTextBirthday;

    @UiThread
    public EditUserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.edit_user_info_image_icon, "field 'mImageIcon'", ImageView.class);
        target.mEditNickname = Utils.findRequiredViewAsType(source, R.id.edit_user_info_edit_nickname, "field 'mEditNickname'", EditText.class);
        target.mTextGender = Utils.findRequiredViewAsType(source, R.id.edit_user_info_text_gender_value, "field 'mTextGender'", TextView.class);
        target.mTextBirthday = Utils.findRequiredViewAsType(source, R.id.edit_user_info_text_birthday_value, "field 'mTextBirthday'", TextView.class);
        target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.edit_user_info_text_icon, "method 'onClick'");
        viewTextIcon = view;
        // The debounced listener ignores a second click that arrives before the first one has been
        // handled, so a double tap opens only one picker or dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_user_info_text_gender, "method 'onClick'");
        viewTextGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_user_info_text_birthday, "method 'onClick'");
        viewTextBirthday = view;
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
        // unbind runs only once. target is set to null at the end of the first call, so a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields and listeners drops the references to the views and, through the
        // anonymous listeners, to the activity.
        target.mImageIcon = null;
        target.mEditNickname = null;
        target.mTextGender = null;
        target.mTextBirthday = null;
        target.mFrameProgress = null;

        viewTextIcon.setOnClickListener(null);
        viewTextIcon = null;
        viewTextGender.setOnClickListener(null);
        viewTextGender = null;
        viewTextBirthday.setOnClickListener(null);
        viewTextBirthday = null;

        this.target = null;
    }
}
