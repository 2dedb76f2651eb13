/*
 * Implements PlaylistComponent by wiring the network stack from DataModule. A logging interceptor
 * feeds the OkHttpClient, Gson feeds the Retrofit converter factory, and both the client and the
 * converter factory feed the HuijiayiApi. Each binding is wrapped in DoubleCheck so it is built at
 * most once, and inject fills an InjectableBase from the api and Gson providers.
 */
package com.lansano.app.android.huijiayi.injection.component;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;
import com.lansano.app.android.huijiayi.injection.InjectableBase;
import com.lansano.app.android.huijiayi.injection.InjectableMembersInjector;
import com.lansano.app.android.huijiayi.injection.module.ConverterFactoryFactory;
import com.lansano.app.android.huijiayi.injection.module.DataModule;
import com.lansano.app.android.huijiayi.injection.module.GsonFactory;
import com.lansano.app.android.huijiayi.injection.module.HttpClientFactory;
import com.lansano.app.android.huijiayi.injection.module.HuijiayiApiFactory;
import com.lansano.app.android.huijiayi.injection.module.InterceptorFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import retrofit2.Converter;

import javax.inject.Provider;

public final class DaggerPlaylistComponent implements PlaylistComponent {
    private Provider<HttpLoggingInterceptor> interceptorProvider;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<Gson> gsonProvider;

    private Provider<Converter.Factory> converterFactoryProvider;

    private Provider<HuijiayiApi> apiProvider;

    private MembersInjector<InjectableBase> injector;

    private DaggerPlaylistComponent(PlaylistComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static PlaylistComponentBuilder builder() {
        return new PlaylistComponentBuilder();
    }

    public static PlaylistComponent create() {
        return builder().build();
    }

    /**
     * Providers are assigned in dependency order, since each factory must be given providers that
     * are already set.
     */
    private void initialize(final PlaylistComponentBuilder builder) {
        this.interceptorProvider = DoubleCheck.provider(InterceptorFactory.create(builder.dataModule));
        this.httpClientProvider =
                DoubleCheck.provider(HttpClientFactory.create(builder.dataModule, interceptorProvider));
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.dataModule));
        // Uses the same cached Gson instance that is later injected into InjectableBase.
        this.converterFactoryProvider =
                DoubleCheck.provider(ConverterFactoryFactory.create(builder.dataModule, gsonProvider));
        // Creating apiProvider does not build the client or the converter; DoubleCheck defers each
        // of them until its first get.
        this.apiProvider =
                DoubleCheck.provider(
                        HuijiayiApiFactory.create(builder.dataModule, httpClientProvider, converterFactoryProvider));
        // Not cached itself. Each inject call reads the api and Gson singletons from their
        // providers.
        this.injector = InjectableMembersInjector.create(apiProvider, gsonProvider);
    }

    @Override
    public void inject(InjectableBase injectable) {
        injector.injectMembers(injectable);
    }

    public static final class PlaylistComponentBuilder {
        private DataModule dataModule;

        private PlaylistComponentBuilder() {
        }

        /**
         * A missing DataModule is replaced with a new one, so initialize receives a non-null
         * module.
         */
        public PlaylistComponent build() {
            if (dataModule == null) {
                this.dataModule = new DataModule();
            }
            return new DaggerPlaylistComponent(this);
        }

        /**
         * Null is rejected with a NullPointerException.
         */
        public PlaylistComponentBuilder dataModule(DataModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }
    }
}
