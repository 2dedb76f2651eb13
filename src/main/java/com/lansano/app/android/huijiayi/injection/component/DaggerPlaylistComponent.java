package com.lansano.app.android.huijiayi.injection.component;

import okhttp3.OkHttpClient;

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

/**
 * Builds the network stack in order: interceptor, HTTP client, Gson, converter factory, then the
 * API.
 */
public final class DaggerPlaylistComponent implements PlaylistComponent {
    private Provider<okhttp3.logging.HttpLoggingInterceptor> contextProvider;

    private Provider<OkHttpClient> sqliteProvider;

    private Provider<Gson> helperProvider;

    private Provider<Converter.Factory> retrofitProvider;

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

    private void initialize(final PlaylistComponentBuilder builder) {
        this.contextProvider = DoubleCheck.provider(InterceptorFactory.create(builder.dataModule));
        this.sqliteProvider =
                DoubleCheck.provider(HttpClientFactory.create(builder.dataModule, contextProvider));
        this.helperProvider = DoubleCheck.provider(GsonFactory.create(builder.dataModule));
        // The converter factory uses the same cached Gson that is injected into InjectableBase, so
        // both share one configuration.
        this.retrofitProvider =
                DoubleCheck.provider(ConverterFactoryFactory.create(builder.dataModule, helperProvider));
        // The API must be built last, since it needs both the client and the converter providers.
        this.apiProvider =
                DoubleCheck.provider(
                        HuijiayiApiFactory.create(builder.dataModule, sqliteProvider, retrofitProvider));
        this.injector = InjectableMembersInjector.create(apiProvider, helperProvider);
    }

    @Override
    public void inject(InjectableBase injectable) {
        injector.injectMembers(injectable);
    }

    public static final class PlaylistComponentBuilder {
        private DataModule dataModule;

        private PlaylistComponentBuilder() {
        }

        public PlaylistComponent build() {
            if (dataModule == null) {
                this.dataModule = new DataModule();
            }
            return new DaggerPlaylistComponent(this);
        }

        public PlaylistComponentBuilder dataModule(DataModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }
    }
}
