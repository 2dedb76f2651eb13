/*
 * Fills PlayerService's database, apiClient and application fields from three providers.
 * injectMembers sets all three at once, and each static inject method sets just one. The fields
 * are assigned directly, so they must stay visible to this package and cannot be made private.
 */
package com.lansano.app.android.huijiayi;

import dagger.MembersInjector;

import com.squareup.sqlbrite.BriteDatabase;
import com.lansano.app.android.huijiayi.net.ApiClient;

import javax.inject.Provider;

public final class PlayerService_MembersInjector implements MembersInjector<PlayerService> {
    private final Provider<BriteDatabase> databaseProvider;
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;

    public PlayerService_MembersInjector(
            Provider<BriteDatabase> databaseProvider,
            Provider<ApiClient> apiClientProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        // These checks run only when the JVM enables assertions. Without them, a null provider is
        // stored here and fails with a NullPointerException at the first injection.
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static MembersInjector<PlayerService> create(
            Provider<BriteDatabase> databaseProvider,
            Provider<ApiClient> apiClientProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        return new PlayerService_MembersInjector(databaseProvider, apiClientProvider, applicationProvider);
    }

    @Override
    public void injectMembers(PlayerService instance) {
        // A null service is refused before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() runs at injection time. Whether it returns a shared or a new object depends
        // on the provider's scope.
        instance.database = databaseProvider.get();
        instance.apiClient = apiClientProvider.get();
        instance.application = applicationProvider.get();
    }

    public static void injectDatabase(PlayerService instance, Provider<BriteDatabase> databaseProvider) {
        instance.database = databaseProvider.get();
    }

    public static void injectApiClient(PlayerService instance, Provider<ApiClient> apiClientProvider) {
        instance.apiClient = apiClientProvider.get();
    }

    public static void injectApplication(PlayerService instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }
}
