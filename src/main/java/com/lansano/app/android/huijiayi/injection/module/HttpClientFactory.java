/*
 * Adapts DataModule.provideHttpClient to a Factory. get() takes an interceptor from
 * interceptorProvider, hands it to the module, and null-checks the client the module builds. The
 * static provideHttpClient skips both the provider and the null check.
 */
package com.lansano.app.android.huijiayi.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import javax.inject.Provider;

/**
 * Builds the HTTP client from the module, taking the interceptor from its provider at call time.
 */
public final class HttpClientFactory implements Factory<OkHttpClient> {
    private final DataModule module;

    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public HttpClientFactory(DataModule module,
                             Provider<HttpLoggingInterceptor> interceptorProvider) {
        // This check runs only with assertions enabled. Without them, a null provider shows up as
        // a NullPointerException on the first get().
        assert module != null;
        this.module = module;
        assert interceptorProvider != null;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // interceptorProvider is asked on every call. Whether clients share one interceptor
        // depends on that provider's scope, not on this factory.
        return Preconditions.checkNotNull(
                module.provideHttpClient(interceptorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(
            DataModule module,
            Provider<HttpLoggingInterceptor> interceptorProvider) {
        return new HttpClientFactory(module, interceptorProvider);
    }

    public static OkHttpClient provideHttpClient(
            DataModule instance,
            HttpLoggingInterceptor interceptor) {
        return instance.provideHttpClient(interceptor);
    }
}
