/*
 * Bottom sheet that offers logout or cancel. Logout calls logout on the hosting SettingsActivity,
 * and both choices close the sheet.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BottomDialogFragment;

public class ExitDialogFragment extends BottomDialogFragment {

    public static ExitDialogFragment newInstance() {
        return new ExitDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exit_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @OnClick({R.id.exit_dialog_text_logout, R.id.exit_dialog_text_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_dialog_text_logout:
                // The host must be a SettingsActivity, because getActivity() is cast to it. When
                // the fragment is detached, getActivity() is null and the sheet only closes.
                SettingsActivity activity = (SettingsActivity) getActivity();
                if (activity != null) activity.logout();
                dismiss();
                break;

            case R.id.exit_dialog_text_cancel:
                dismiss();
                break;
        }
    }
}
