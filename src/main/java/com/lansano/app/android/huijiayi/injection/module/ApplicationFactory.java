/*
 * Adapts AppModule.provideApplication to a Factory. Each get() reads whatever
 * HuiJiaYiApplication.getInstance() holds at that moment and null-checks it.
 */
package com.lansano.app.android.huijiayi.injection.module;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the application from the module; it needs no other dependencies.
 */
public final class ApplicationFactory implements Factory<HuiJiaYiApplication> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public HuiJiaYiApplication get() {
        // Until HuiJiaYiApplication.onCreate has stored the instance, the module returns null and
        // this throws. Injection from here must therefore come after onCreate has begun.
        return Preconditions.checkNotNull(
                module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HuiJiaYiApplication> create(AppModule module) {
        return new ApplicationFactory(module);
    }

    public static HuiJiaYiApplication provideApplication(AppModule instance) {
        return instance.provideApplication();
    }
}
