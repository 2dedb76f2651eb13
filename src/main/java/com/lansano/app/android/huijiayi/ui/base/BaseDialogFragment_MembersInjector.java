package com.lansano.app.android.huijiayi.ui.base;

import a.f_2;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.api.ApiClient;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements f_2<BaseDialogFragment> {
    private final Provider<ApiClient> dataManagerProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;

    public BaseDialogFragment_MembersInjector(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static f_2<BaseDialogFragment> create(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        return new BaseDialogFragment_MembersInjector(dataManagerProvider, applicationProvider);
    }

    @Override
    public void a(BaseDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.b();
        instance.application = applicationProvider.b();
    }

    public static void injectDataManager(BaseDialogFragment instance, Provider<ApiClient> dataManagerProvider) {
        instance.dataManager = dataManagerProvider.b();
    }

    public static void injectApplication(BaseDialogFragment instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.b();
    }
}
