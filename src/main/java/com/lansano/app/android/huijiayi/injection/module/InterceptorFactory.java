/*
 * Adapts DataModule.provideInterceptor to a Factory. Each get() asks the module, which builds a
 * new BODY-level logging interceptor, and then null-checks the result.
 */
package com.lansano.app.android.huijiayi.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the logging interceptor from the module; it needs no other dependencies.
 */
public final class InterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final DataModule module;

    public InterceptorFactory(DataModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // If the module returns null, this throws NullPointerException with this message rather
        // than injecting null.
        return Preconditions.checkNotNull(
                module.provideInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpLoggingInterceptor> create(DataModule module) {
        return new InterceptorFactory(module);
    }

    public static HttpLoggingInterceptor provideInterceptor(DataModule instance) {
        return instance.provideInterceptor();
    }
}
