/*
 * Adapts DataModule.provideGson to a Factory. get() asks the module on every call, which returns a
 * new default Gson, and null-checks it.
 */
package com.lansano.app.android.huijiayi.injection.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds Gson from the module; it needs no other dependencies.
 */
public final class GsonFactory implements Factory<Gson> {
    private final DataModule module;

    public GsonFactory(DataModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Gson get() {
        // A null from the module becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(DataModule module) {
        return new GsonFactory(module);
    }

    public static Gson provideGson(DataModule instance) {
        return instance.provideGson();
    }
}
