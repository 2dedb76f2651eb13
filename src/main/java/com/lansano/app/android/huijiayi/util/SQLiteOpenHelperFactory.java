/*
 * Dagger factory that yields the SQLiteOpenHelper by passing the application from its provider to
 * DatabaseModule.provideSQLiteOpenHelper. It rejects a null result.
 */
package com.lansano.app.android.huijiayi.util;

import android.database.sqlite.SQLiteOpenHelper;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SQLiteOpenHelperFactory implements Factory<SQLiteOpenHelper> {
    private final DatabaseModule module;

    private final Provider<HuiJiaYiApplication> applicationProvider;

    public SQLiteOpenHelperFactory(DatabaseModule module,
                                            Provider<HuiJiaYiApplication> applicationProvider) {
        // These asserts run only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SQLiteOpenHelper get() {
        // Reads the application provider on each call. Caching comes from the DoubleCheck wrapper
        // that DaggerAppComponent puts around this factory.
        return Preconditions.checkNotNull(
                module.provideSQLiteOpenHelper(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SQLiteOpenHelper> create(
            DatabaseModule module,
            Provider<HuiJiaYiApplication> applicationProvider) {
        return new SQLiteOpenHelperFactory(module, applicationProvider);
    }

    /**
     * Does the same construction as get, but takes the module and application directly and does
     * not null-check the result.
     */
    public static SQLiteOpenHelper provideSQLiteOpenHelper(
            DatabaseModule instance,
            HuiJiaYiApplication application) {
        return instance.provideSQLiteOpenHelper(application);
    }
}
