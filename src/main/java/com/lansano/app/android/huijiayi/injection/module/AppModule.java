package com.lansano.app.android.huijiayi.injection.module;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.injection.ApiRequestsImpl;
import com.lansano.app.android.huijiayi.net.ApiClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Supplies the app-wide API client and the application itself.
 */
@Module
public final class AppModule {
    @Provides
    @Singleton
    ApiClient provideApiClient() {
        // ApiRequestsImpl injects itself from the PlaylistComponent, which must be set up first.
        return new ApiClient(new ApiRequestsImpl());
    }

    @Provides
    @Singleton
    HuiJiaYiApplication provideApplication() {
        // This is null until HuiJiaYiApplication.onCreate has run, and ApplicationFactory.get then
        // throws.
        return HuiJiaYiApplication.getInstance();
    }
}
