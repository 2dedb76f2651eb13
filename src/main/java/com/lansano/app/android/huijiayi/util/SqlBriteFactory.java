/*
 * Dagger factory that yields SqlBrite from DatabaseModule.provideSqlBrite and rejects a null
 * result.
 */
package com.lansano.app.android.huijiayi.util;

import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SqlBriteFactory implements Factory<SqlBrite> {
    private final DatabaseModule module;

    public SqlBriteFactory(DatabaseModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SqlBrite get() {
        // Each call asks the module again, which builds a new SqlBrite unless the factory is
        // wrapped in DoubleCheck, as DaggerAppComponent does.
        return Preconditions.checkNotNull(
                module.provideSqlBrite(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SqlBrite> create(DatabaseModule module) {
        return new SqlBriteFactory(module);
    }

    /**
     * Skips the null check that get applies.
     */
    public static SqlBrite provideSqlBrite(DatabaseModule instance) {
        return instance.provideSqlBrite();
    }
}
