/*
 * Sets the two injected fields of BaseDialogFragment from providers, either both at once through
 * injectMembers, which rejects a null target, or one at a time through the static methods.
 */
package com.lansano.app.android.huijiayi.ui.base;

import dagger.MembersInjector;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.net.ApiClient;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
    private final Provider<ApiClient> dataManagerProvider;
    private final Provider<HuiJiaYiApplication> applicationProvider;

    public BaseDialogFragment_MembersInjector(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        // Checked only when assertions are enabled; otherwise a null provider surfaces later, at
        // get.
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static MembersInjector<BaseDialogFragment> create(
            Provider<ApiClient> dataManagerProvider,
            Provider<HuiJiaYiApplication> applicationProvider) {
        return new BaseDialogFragment_MembersInjector(dataManagerProvider, applicationProvider);
    }

    @Override
    public void injectMembers(BaseDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get may return a new or a shared object, depending on the provider's binding.
        instance.dataManager = dataManagerProvider.get();
        instance.application = applicationProvider.get();
    }

    /**
     * No null check here; a null instance fails with a NullPointerException on the assignment.
     */
    public static void injectDataManager(BaseDialogFragment instance, Provider<ApiClient> dataManagerProvider) {
        instance.dataManager = dataManagerProvider.get();
    }

    public static void injectApplication(BaseDialogFragment instance, Provider<HuiJiaYiApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }
}
