package com.lansano.app.android.huijiayi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lansano.app.android.huijiayi.injection.ComponentInjector;
import com.lansano.app.android.huijiayi.injection.component.AppComponent;
import com.lansano.app.android.huijiayi.injection.component.DaggerAppComponent;
import com.lansano.app.android.huijiayi.util2.ImagePickerLoader;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.imagepicker.ImagePicker;

import java.io.File;

/**
 * The application: a singleton holding the login state, the toast helpers and the start-up wiring
 * (the Dagger components every Activity, Fragment and the PlayerService inject from).
 */
public class HuiJiaYiApplication extends Application {

    /**
     * Set in onCreate. Until then getInstance returns null, and showToast has no context to use.
     */
    private static HuiJiaYiApplication instance;

    private static HttpProxyCacheServer proxy;

    /**
     * This is empty rather than null until login sets it.
     */
    public String token = "";

    public int userId;

    public String deviceUuid = "";

    public boolean isLogin;

    // Prefix of a recorded file's name (and so of its OSS object name).
    public String filePrefix = "android_";

    public static HuiJiaYiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the components built below call getInstance, through
        // AppModule.provideApplication and DataModule.provideHuijiayiApi.
        instance = this;
        FileDownloader.setup(this);
        ImagePicker.getInstance().setImageLoader(new ImagePickerLoader());
        // The network component comes first: the AppModule's ApiClient injects itself from it.
        ComponentInjector.inject();
        AppComponent.AppComponentHolder.setInstance(DaggerAppComponent.builder().build());
    }

    // The local caching proxy the player streams course audio through, made on first use.
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            // The application context keeps the long-lived proxy from holding on to an Activity.
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    // Safe from any thread: the toast is shown on the main thread.
    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    // Clears what Settings measures as the cache: the files dir, the cache dir and app_webview.
    public void clearCache() {
        deleteContents(getFilesDir());
        deleteContents(getCacheDir());
        // app_webview sits beside files/, in the parent of getFilesDir.
        deleteContents(new File(getFilesDir().getParent() + "/app_webview"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path or a non-directory, which leaves nothing to
        // delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first because File.delete fails on a non-empty directory.
                deleteContents(file);
            }
            if (!file.delete()) {
                // Stops at the first failure: the rest of this directory and the directories
                // clearCache has not reached yet are left in place.
                throw new IllegalStateException("cannot delete " + file);
            }
        }
    }
}
