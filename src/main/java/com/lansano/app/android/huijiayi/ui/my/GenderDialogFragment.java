/*
 * Dialog that maps its two rows to the sex codes sent to the server, male 0 and female 1. It hands
 * the label and code to the hosting EditUserInfoActivity, then closes.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment2;

public class GenderDialogFragment extends BaseDialogFragment2 {

    public static GenderDialogFragment newInstance() {
        return new GenderDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_gender;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @OnClick({R.id.dialog_fragment_gender_text_male, R.id.dialog_fragment_gender_text_female})
    protected void onClick(View view) {
        String gender;
        int sex;
        switch (view.getId()) {
            // Any other view gives a null label and code 2. setGender sends that code without
            // changing the text on screen.
            default:
                gender = null;
                sex = 2;
                break;
            case R.id.dialog_fragment_gender_text_male:
                gender = getString(R.string.male);
                sex = 0;
                break;
            case R.id.dialog_fragment_gender_text_female:
                gender = getString(R.string.female);
                sex = 1;
                break;
        }
        // The host must be EditUserInfoActivity for the cast to work. When the activity is null,
        // the dialog only closes.
        EditUserInfoActivity activity = (EditUserInfoActivity) getActivity();
        if (activity != null) activity.setGender(gender, sex);
        dismiss();
    }
}
