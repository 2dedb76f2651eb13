/*
 * Settings screen. initView restores the help and service-agreement URLs from saved state or the
 * intent, sets the mobile-network toggle from the "allow_mobile" preference, and shows the
 * combined size of three app folders. One @OnClick handler dispatches every menu row: saving the
 * toggle, confirming and clearing the cache, opening other screens or web pages, and showing the
 * exit dialog. logout is public and is not called from within this class. It asks the server to
 * log out, then clears the session fields and stored keys, posts EVENT_LOGOUT and finishes.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CacheUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import java.io.File;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity {
    @BindView(R.id.settings_text_cache)
    TextView mTextCache;
    /**
     * Overlay shown only while the logout request runs.
     */
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    @BindView(R.id.settings_toggle_allow_mobile)
    ToggleButton mToggleButton;

    /**
     * When null or empty, the matching menu row does nothing when clicked.
     */
    private String helpUrl;
    private String serviceUrl;

    public static final String EXTRA_HELP_URL = "help_url";
    public static final String EXTRA_SERVICE_URL = "service_url";
    /**
     * Used as the fragment tag for the exit dialog.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();

    public static void start(Context context, String helpUrl, String serviceUrl) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(EXTRA_HELP_URL, helpUrl);
        intent.putExtra(EXTRA_SERVICE_URL, serviceUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The intent is read only on first creation; after recreation the values saved in
        // onSaveInstanceState are used.
        if (savedInstanceState == null) {
            helpUrl = getIntent().getStringExtra(EXTRA_HELP_URL);
            serviceUrl = getIntent().getStringExtra(EXTRA_SERVICE_URL);
        } else {
            helpUrl = savedInstanceState.getString(EXTRA_HELP_URL);
            serviceUrl = savedInstanceState.getString(EXTRA_SERVICE_URL);
        }

        // Defaults to false when the key was never saved; the cast means the stored value must be
        // a Boolean.
        Boolean isAllow = (Boolean) PreferenceHelper.getValue(application, "allow_mobile", false);
        // Only the true case is set, so for false the toggle keeps its unchecked state from the
        // layout.
        if (isAllow) {
            mToggleButton.setChecked(true);
        }

        // Sums three folders. The webview folder is found next to the files directory:
        // /data/data/pkg/files gives /data/data/pkg/app_webview.
        long folderSize = CacheUtils.getFolderSize(getFilesDir());
        folderSize += CacheUtils.getFolderSize(getCacheDir());
        folderSize += CacheUtils.getFolderSize(new File(getFilesDir().getParent() + "/app_webview"));
        String zeroKb = getString(R.string.zero_kb);
        // A total of 0 shows the zero_kb string instead of calling formatSize.
        String formatSize = folderSize > 0 ? CacheUtils.formatSize(folderSize) : zeroKb;
        mTextCache.setText(formatSize);
    }

    @OnClick({R.id.settings_toggle_allow_mobile, R.id.settings_text_clean_cache, R.id.settings_text_account_security,
            R.id.settings_text_help_center, R.id.settings_text_about_us, R.id.settings_text_service_agreement, R.id.settings_text_exit})
    public void onClick(View v) {
        switch (v.getId()) {
            // By the time onClick runs, the ToggleButton has already switched, so the preference
            // saved here matches the new state.
            case R.id.settings_toggle_allow_mobile:
                if (mToggleButton.isChecked()) {
                    PreferenceHelper.putValue(application, "allow_mobile", true);
                } else {
                    PreferenceHelper.putValue(application, "allow_mobile", false);
                }
                break;
            case R.id.settings_text_clean_cache:
                // Nothing is cleared until the positive button is pressed. The label is then set
                // straight to zero_kb and the folders are not measured again.
                new CommonDialog.Builder(this)
                        .setMessage(getString(R.string.clean_confirm))
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CacheUtils.clearCache();
                                mTextCache.setText(getString(R.string.zero_kb));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
            case R.id.settings_text_account_security:
                AccountSecurityActivity.start(this);
                break;
            case R.id.settings_text_help_center:
                // Blank URLs are skipped rather than opened in the web view.
                if (!TextUtils.isEmpty(helpUrl)) {
                    HuiJiaYiWebViewActivity.start(this, helpUrl);
                }
                break;
            case R.id.settings_text_about_us:
                AboutUsActivity.start(this);
                break;
            case R.id.settings_text_service_agreement:
                if (!TextUtils.isEmpty(serviceUrl)) {
                    HuiJiaYiWebViewActivity.start(this, serviceUrl);
                }
                break;
            case R.id.settings_text_exit:
                ExitDialogFragment.newInstance().show(getFragmentManager(), TAG);
                break;
            default:
                break;
        }
    }

    /**
     * 注销
     */
    public void logout() {
        android.support.v4.util.ArrayMap<String, Object> paramsMap = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(paramsMap, application);
        dataManager.getApi().logout(paramsMap)
                .retryWhen(AppUtils.retryOnTokenError(this, paramsMap))
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new rx.functions.Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        if (baseModel.errorCode == 0) {
                            application.userId = 0;
                            application.token = "";
                            application.isLogin = false;
                            PreferenceHelper.remove(application, "token");
                            PreferenceHelper.remove(application, "user_id");
                            PreferenceHelper.remove(application, "is_login");
                            // Posted after the stored session is cleared, so subscribers that
                            // react to it find the user logged out.
                            com.event.bus.MessageBus.get().post(Constants.EVENT_LOGOUT);
                            finish();
                        } else {
                            AppUtils.showModelError(baseModel);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the keys that initView reads back when savedInstanceState is present.
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_HELP_URL, helpUrl);
        outState.putString(EXTRA_SERVICE_URL, serviceUrl);
    }
}
