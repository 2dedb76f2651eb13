/*
 * Adapts AppModule.provideApiClient to a Factory. get() asks the module on every call and rejects
 * a null result, and the static helpers either create the factory or call the module directly.
 */
package com.lansano.app.android.huijiayi.injection.module;

import com.lansano.app.android.huijiayi.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the ApiClient from the module; it needs no other dependencies.
 */
public final class ApiClientFactory implements Factory<ApiClient> {
    private final AppModule module;

    public ApiClientFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ApiClient get() {
        // If the module returns null, this throws NullPointerException with this message instead
        // of injecting null.
        return Preconditions.checkNotNull(
                module.provideApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiClient> create(AppModule module) {
        return new ApiClientFactory(module);
    }

    public static ApiClient provideApiClient(AppModule instance) {
        return instance.provideApiClient();
    }
}
