/*
 * Adapts DataModule.provideHuijiayiApi to a Factory. get() resolves the client first and then the
 * converter factory, passes both to the module, and rejects a null API. Those providers may in
 * turn build the interceptor and Gson, so one get() can set off the whole network chain.
 */
package com.lansano.app.android.huijiayi.injection.module;

import com.lansano.app.android.huijiayi.api.HuijiayiApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

import javax.inject.Provider;

/**
 * Builds the Retrofit API from the module, taking the client and the converter factory from their
 * providers at call time.
 */
public final class HuijiayiApiFactory implements Factory<HuijiayiApi> {
    private final DataModule module;

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Converter.Factory> converterFactoryProvider;

    public HuijiayiApiFactory(DataModule module,
                              Provider<OkHttpClient> clientProvider,
                              Provider<Converter.Factory> converterFactoryProvider) {
        assert module != null;
        this.module = module;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
        assert converterFactoryProvider != null;
        this.converterFactoryProvider = converterFactoryProvider;
    }

    @Override
    public HuijiayiApi get() {
        // The module builds a new Retrofit proxy on every call unless a caching provider wraps
        // this factory. A null result throws NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideHuijiayiApi(clientProvider.get(), converterFactoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HuijiayiApi> create(
            DataModule module,
            Provider<OkHttpClient> clientProvider,
            Provider<Converter.Factory> converterFactoryProvider) {
        return new HuijiayiApiFactory(module, clientProvider, converterFactoryProvider);
    }

    public static HuijiayiApi provideHuijiayiApi(
            DataModule instance,
            OkHttpClient client,
            Converter.Factory converterFactory) {
        return instance.provideHuijiayiApi(client, converterFactory);
    }
}
