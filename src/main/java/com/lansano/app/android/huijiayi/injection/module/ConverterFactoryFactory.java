/*
 * Adapts DataModule.provideConverterFactory to a Factory. get() first pulls a Gson from
 * gsonProvider, then passes it to the module, which wraps it in the app's GsonConverterFactory,
 * and finally null-checks the result.
 */
package com.lansano.app.android.huijiayi.injection.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

import javax.inject.Provider;

/**
 * Builds the converter factory from the module, taking Gson from its provider at call time.
 */
public final class ConverterFactoryFactory implements Factory<Converter.Factory> {
    private final DataModule module;

    private final Provider<Gson> gsonProvider;

    public ConverterFactoryFactory(DataModule module, Provider<Gson> gsonProvider) {
        assert module != null;
        this.module = module;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Converter.Factory get() {
        // This class keeps no result, so every get() asks gsonProvider and the module again.
        // Sharing one converter factory needs a caching provider around this one.
        return Preconditions.checkNotNull(
                module.provideConverterFactory(gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Converter.Factory> create(DataModule module, Provider<Gson> gsonProvider) {
        return new ConverterFactoryFactory(module, gsonProvider);
    }

    public static Converter.Factory provideConverterFactory(DataModule instance, Gson gson) {
        return instance.provideConverterFactory(gson);
    }
}
