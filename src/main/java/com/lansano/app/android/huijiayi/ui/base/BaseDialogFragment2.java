/*
 * Builds the dialog for subclasses of BaseDialogFragment: a title-less window whose content is an
 * empty wrap-content FrameLayout, sized 280dp wide and as tall as its content.
 */
package com.lansano.app.android.huijiayi.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lansano.app.android.huijiayi.util2.ScreenUtils;

public abstract class BaseDialogFragment2 extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();

        if (window == null) {
            return dialog;
        }

        // The title feature has to be requested before setContentView below, because Android
        // rejects window features once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(root);
        // The width is fixed at 280 dip converted to pixels by ScreenUtils, and the height wraps
        // the content.
        window.setLayout(ScreenUtils.getInstance(application).dipToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }
}
