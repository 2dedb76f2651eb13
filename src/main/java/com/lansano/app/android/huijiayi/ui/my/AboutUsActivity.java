/*
 * Fills the about screen with the app's version name and with a phone number and an email address
 * shown as blue clickable spans. Tapping either span opens a CommonDialog asking for confirmation.
 * The positive button hands a tel: or mailto: URI to another app through an Intent, and both
 * buttons close the dialog. The three TextViews come from AboutUsActivity_ViewBinding, and all of
 * the setup happens in initView.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.view.CommonDialog;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {

    /**
     * Shows the version name formatted through the ver_code string resource; it keeps its layout
     * text if the version lookup fails.
     */
    @BindView(R.id.about_us_text_version_value)
    TextView mTextVersion;
    /**
     * Holds the phone span and is also the widget passed to its SpecialClickableUnit.
     */
    @BindView(R.id.about_us_text_phone_number)
    TextView mTextPhone;
    @BindView(R.id.about_us_text_email_value)
    TextView mTextEmail;

    /**
     * Launches the screen with no extras, since initView reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // AppUtils.getVersionName can throw the checked PackageManager.NameNotFoundException. On
        // failure the stack trace is printed, the version field keeps its layout text, and the
        // rest of the setup still runs.
        try {
            mTextVersion.setText(getString(R.string.ver_code, AppUtils.getVersionName(this)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The displayed form keeps the hyphen; it is removed only for the prompt and the dial URI.
        final String phone = "0000-12345678";
        // SimplifySpanBuild wraps the whole string as one SpecialTextUnit, so the entire text is
        // colored R.color.blue and clickable. The color is read through the application field
        // inherited from BaseActivity.
        mTextPhone.setText(new cn.iwgang.simplifyspan.SimplifySpanBuild(phone,
                new cn.iwgang.simplifyspan.unit.SpecialTextUnit(phone)
                        .setTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue))
                        .setClickableUnit(
                                new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(mTextPhone, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                                    @Override
                                    public void onClick(TextView textView, String clickText) {
                                        // replaceAll removes every hyphen, so "0000-12345678"
                                        // becomes "000012345678" for both the prompt and the tel:
                                        // URI.
                                        final String number = phone.replaceAll("-", "");
                                        new CommonDialog.Builder(AboutUsActivity.this)
                                                .setMessage("拨打电话：" + number)
                                                .setPositiveListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The tel: URI is sent with ACTION_VIEW, so the
                                                        // receiving app decides how to handle it. The dialog
                                                        // is dismissed after startActivity returns.
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("tel:" + number)));
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The cancel button only closes the dialog; nothing
                                                        // is dialed.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }))
        ).build());
        // Built the same way as the phone span, but the address is used unchanged in both the
        // prompt and the mailto: URI.
        final String email = "contact@mail.example";
        mTextEmail.setText(new cn.iwgang.simplifyspan.SimplifySpanBuild(email,
                new cn.iwgang.simplifyspan.unit.SpecialTextUnit(email)
                        .setTextColor(android.support.v4.content.ContextCompat.getColor(application, R.color.blue))
                        .setClickableUnit(
                                new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(mTextEmail, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                                    @Override
                                    public void onClick(TextView textView, String clickText) {
                                        new CommonDialog.Builder(AboutUsActivity.this)
                                                .setMessage("发送邮件：" + email)
                                                .setPositiveListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // ACTION_SENDTO with a mailto: URI needs an app that
                                                        // handles mail. When none can take it, startActivity
                                                        // throws and the catch shows a toast instead of
                                                        // crashing. The dialog is dismissed in both cases.
                                                        try {
                                                            startActivity(new Intent(Intent.ACTION_SENDTO, Uri
                                                                    .parse("mailto:" + email)));
                                                        } catch (Exception e) {
                                                            HuiJiaYiApplication.showToast("请先安装邮件或设置邮件账户");
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }))
        ).build());
    }
}
