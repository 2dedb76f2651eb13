package com.lansano.app.android.huijiayi.ui.base;

import a.f_2;

import com.j.b.b_2;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.api.ApiClient;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements f_2<BaseActivity>{
    private final Provider<ApiClient> dataManagerProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;
    private final Provider<b_2> eventBusProvider;

    public BaseActivity_MembersInjector(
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

    public static f_2<BaseActivity> create(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider,
            Provider<b_2> eventBusProvider) {
        return new BaseActivity_MembersInjector(dataManagerProvider, applicationProvider, eventBusProvider);
    }

    @Override
    public void a(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.b();
        instance.application = applicationProvider.b();
        instance.eventBus = eventBusProvider.b();
    }

    public static void injectDataManager(BaseActivity instance, Provider<ApiClient> dataManagerProvider) {
        instance.dataManager = dataManagerProvider.b();
    }

    public static void injectApplication(BaseActivity instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.b();
    }

    public static void injectEventBus(BaseActivity instance, Provider<b_2> eventBusProvider) {
        instance.eventBus = eventBusProvider.b();
    }
}
