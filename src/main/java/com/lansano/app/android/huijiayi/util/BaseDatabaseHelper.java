/*
 * SQLiteOpenHelper for a database whose name the caller gives, at version 1. Its create and
 * upgrade callbacks only log and create no tables.
 */
package com.lansano.app.android.huijiayi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;

public class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = BaseDatabaseHelper.class.getSimpleName();

    /**
     * Public construction goes through the name-only constructor, which chains here with a null
     * CursorFactory, so default cursors are used.
     */
    private BaseDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private BaseDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public BaseDatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "create a database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgrade a database");
    }
}
