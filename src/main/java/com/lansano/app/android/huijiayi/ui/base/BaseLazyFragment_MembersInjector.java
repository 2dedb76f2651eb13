package com.lansano.app.android.huijiayi.ui.base;

import a.f_2;

import com.j.b.b_2;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.api.ApiClient;

import javax.inject.Provider;

public final class BaseLazyFragment_MembersInjector implements f_2<BaseLazyFragment> {
    private final Provider<ApiClient> dataManagerProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;
    private final Provider<b_2> eventBusProvider;

    public BaseLazyFragment_MembersInjector(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider,
            Provider<b_2> eventBusProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static f_2<BaseLazyFragment> create(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider,
            Provider<b_2> eventBusProvider) {
        return new BaseLazyFragment_MembersInjector(dataManagerProvider, applicationProvider, eventBusProvider);
    }

    @Override
    public void a(BaseLazyFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.b();
        instance.application = applicationProvider.b();
        instance.eventBus = eventBusProvider.b();
    }

    public static void injectDataManager(BaseLazyFragment instance, Provider<ApiClient> dataManagerProvider) {
        instance.dataManager = dataManagerProvider.b();
    }

    public static void injectApplication(BaseLazyFragment instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.b();
    }

    public static void injectEventBus(BaseLazyFragment instance, Provider<b_2> eventBusProvider) {
        instance.eventBus = eventBusProvider.b();
    }
}
