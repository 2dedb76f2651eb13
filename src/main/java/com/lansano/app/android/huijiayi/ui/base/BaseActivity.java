/*
 * Common base for activities: dependencies are injected in the constructor, the subclass's layout
 * id becomes the content view, ButterKnife binds the views, and then the subclass's initView runs.
 * It also loads saved user details into the shared application object, colours the status bar,
 * reports resume and pause to analytics and unbinds views on destroy.
 */
package com.lansano.app.android.huijiayi.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.sqlbrite.BriteDatabase;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.net.ApiClient;
import com.lansano.app.android.huijiayi.injection.component.AppComponent.AppComponentHolder;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public abstract class BaseActivity extends RxAppCompatActivity {

    @Inject
    protected ApiClient dataManager;
    @Inject
    protected HuiJiaYiApplication application;
    @Inject
    protected BriteDatabase database;
    private Unbinder unbinder;

    /**
     * Injection happens in the constructor, before onCreate, so application is already set when
     * the lines below run.
     */
    public BaseActivity() {
        AppComponentHolder.getInstance().inject(this);
        //获取用户相关信息
        if (TextUtils.isEmpty(application.token)) {
            // Reached only while the in-memory token is empty; once a token is present, later
            // activities keep what application already holds. Missing preferences default to 0,
            // empty strings and false.
            application.userId = (Integer) PreferenceHelper.getValue(application, "user_id", 0);
            application.token = (String) PreferenceHelper.getValue(application, "token", "");
            application.deviceUuid = (String) PreferenceHelper.getValue(application, "device_uuid", "");
            application.isLogin = (Boolean) PreferenceHelper.getValue(application, "is_login", false);
        }
    }

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables can be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Applies only on API 20 and above, since SDK_INT must exceed 19.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(application, R.color.white), true);
        }
        // Binding must follow setContentView because views are found in the inflated layout, and
        // must precede initView, which uses them.
        unbinder = ButterKnife.bind(this);
        //初始化view
        initView(savedInstanceState);
    }

    /**
     * Takes a View so a layout can name it in android:onClick.
     */
    public void onBackClick(View view) {
        finish();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields, so subclass code running after super.onDestroy finds them null.
        unbinder.unbind();
    }
}
