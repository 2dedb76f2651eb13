/*
 * Acts as a startup screen: once the countdown emits its last value, it makes sure a device id is
 * stored, copies the bundled city database to its local path and opens HomeActivity. It then
 * finishes itself, so back from the home screen does not return here.
 */
package com.lansano.app.android.huijiayi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import rx.functions.Action1;

import java.util.UUID;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountdownTimer.countdown(1).last().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                HuiJiaYiApplication application = HuiJiaYiApplication.getInstance();
                String uuid = (String) PreferenceHelper.getValue(application, "device_uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    // Written only once: a random UUID with its four hyphens removed, 32 hex
                    // characters, kept under device_uuid, the key BaseActivity later reads into
                    // the application.
                    PreferenceHelper.putValue(application, "device_uuid", UUID.randomUUID().toString().replaceAll("-", ""));
                }
                // Copy the bundled city database out of the raw resources
                AppUtils.copyRawResource(application, Constants.getCityDbPath(getApplicationContext()), R.raw.city_v1);
                HomeActivity.start(MainActivity.this);
                finish();
            }
        });
    }
}
