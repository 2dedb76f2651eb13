/*
 * Shows the account security layout, whose only wired action opens ChangePhoneNumberActivity when
 * the change-phone-number text is tapped. AccountSecurityActivity_ViewBinding routes that tap
 * here.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;

public class AccountSecurityActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Takes no View parameter because only one id is bound to it.
     */
    @OnClick(R.id.account_text_change_phone_number)
    public void onClick() {
        ChangePhoneNumberActivity.start(this);
    }
}
