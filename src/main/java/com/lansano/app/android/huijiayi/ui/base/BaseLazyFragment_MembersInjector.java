/*
 * Sets the three injected fields of BaseLazyFragment from stored providers. injectMembers assigns
 * all three and rejects a null instance, while the static methods each assign one field from a
 * provider passed in.
 */
package com.lansano.app.android.huijiayi.ui.base;

import dagger.MembersInjector;

import com.squareup.sqlbrite.BriteDatabase;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.net.ApiClient;

import javax.inject.Provider;

public final class BaseLazyFragment_MembersInjector implements MembersInjector<BaseLazyFragment> {
    private final Provider<ApiClient> dataManagerProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;
    private final Provider<BriteDatabase> databaseProvider;

    public BaseLazyFragment_MembersInjector(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider,
            Provider<BriteDatabase> databaseProvider) {
        // Active only when assertions are enabled; without them a null provider is kept and fails
        // on its first get.
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
    }

    public static MembersInjector<BaseLazyFragment> create(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider,
            Provider<BriteDatabase> databaseProvider) {
        return new BaseLazyFragment_MembersInjector(dataManagerProvider, applicationProvider, databaseProvider);
    }

    @Override
    public void injectMembers(BaseLazyFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field takes a separate get, so sharing depends on the provider's scope.
        instance.dataManager = dataManagerProvider.get();
        instance.application = applicationProvider.get();
        instance.database = databaseProvider.get();
    }

    /**
     * Assigns a single field with no null check on the instance.
     */
    public static void injectDataManager(BaseLazyFragment instance, Provider<ApiClient> dataManagerProvider) {
        instance.dataManager = dataManagerProvider.get();
    }

    public static void injectApplication(BaseLazyFragment instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }

    public static void injectDatabase(BaseLazyFragment instance, Provider<BriteDatabase> databaseProvider) {
        instance.database = databaseProvider.get();
    }
}
