/*
 * Dagger factory that yields a BriteDatabase by fetching the SqlBrite and SQLiteOpenHelper from
 * their providers and passing them to DatabaseModule.provideBriteDatabase. DaggerAppComponent
 * wraps it in DoubleCheck, so get runs once per component there.
 */
package com.lansano.app.android.huijiayi.util;

import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BriteDatabaseFactory implements Factory<BriteDatabase> {
    private final DatabaseModule module;

    private final Provider<SqlBrite> sqlBriteProvider;

    private final Provider<SQLiteOpenHelper> helperProvider;

    public BriteDatabaseFactory(DatabaseModule module,
                                         Provider<SqlBrite> sqlBriteProvider,
                                         Provider<SQLiteOpenHelper> helperProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null is stored and fails
        // later in get.
        assert module != null;
        this.module = module;
        assert sqlBriteProvider != null;
        this.sqlBriteProvider = sqlBriteProvider;
        assert helperProvider != null;
        this.helperProvider = helperProvider;
    }

    @Override
    public BriteDatabase get() {
        // Both providers are read on every call. A null result throws a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(
                module.provideBriteDatabase(sqlBriteProvider.get(), helperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BriteDatabase> create(
            DatabaseModule module,
            Provider<SqlBrite> sqlBriteProvider,
            Provider<SQLiteOpenHelper> helperProvider) {
        return new BriteDatabaseFactory(
                module, sqlBriteProvider, helperProvider);
    }

    /**
     * Calls the module directly, without provider lookups or the null check that get applies.
     */
    public static BriteDatabase provideBriteDatabase(
            DatabaseModule instance,
            SqlBrite sqlBrite, SQLiteOpenHelper helper) {
        return instance.provideBriteDatabase(sqlBrite, helper);
    }
}
