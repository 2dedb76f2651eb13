/*
 * Dagger module that supplies the database singletons: HuiJiaYiDatabaseHelper as the
 * SQLiteOpenHelper, a SqlBrite instance with a logger, and a BriteDatabase that wraps the helper
 * with that SqlBrite.
 */
package com.lansano.app.android.huijiayi.util;

import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import rx.schedulers.Schedulers;

@Module
public final class DatabaseModule {
    @Provides
    @Singleton
    SQLiteOpenHelper provideSQLiteOpenHelper(HuiJiaYiApplication application) {
        return new HuiJiaYiDatabaseHelper(application);
    }

    @Provides
    @Singleton
    SqlBrite provideSqlBrite() {
        // SqlBrite's messages are routed to Logger at verbose level under the tag Database.
        return new SqlBrite.Builder().
                logger(new SqlBrite.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.v("Database", message);
                    }
                }).build();
    }

    @Provides
    @Singleton
    BriteDatabase provideBriteDatabase(SqlBrite sqlBrite, SQLiteOpenHelper helper) {
        // Query notifications from the wrapped database are scheduled on the RxJava io scheduler.
        BriteDatabase briteDatabase = sqlBrite.wrapDatabaseHelper(
                helper, Schedulers.io());
        // Enabled unconditionally, whatever the build type.
        briteDatabase.setLoggingEnabled(true);
        return briteDatabase;
    }
}
