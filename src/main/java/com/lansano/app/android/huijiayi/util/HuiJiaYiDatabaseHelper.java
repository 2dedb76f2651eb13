/*
 * SQLiteOpenHelper for the app's database file at version 1. It creates a playlist table and a
 * download table on first open and does nothing on upgrade.
 */
package com.lansano.app.android.huijiayi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class HuiJiaYiDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "huijiayi.db";
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String TABLE_DOWNLOAD = "download";
    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite assigns it when it is omitted; id is a separate
     * text column. is_free, is_buy, progress and duration default to 0.
     */
    private static final String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + "(" +
            "_id" + " INTEGER NOT NULL PRIMARY KEY," +
            "id" + " TEXT NOT NULL," +
            "doctor_id" + " TEXT NOT NULL," +
            "subject" + " TEXT NOT NULL," +
            "face" + " TEXT NOT NULL DEFAULT \"\"," +
            "url" + " TEXT NOT NULL," +
            "singer" + " TEXT," +
            "is_free" + " INTEGER DEFAULT 0," +
            "is_buy" + " INTEGER DEFAULT 0," +
            "price" + " TEXT," +
            "progress" + " INTEGER DEFAULT 0," +
            "duration" + " INTEGER DEFAULT 0," +
            "last_play_time" + " INTEGER" +
            ")";
    /**
     * Shares id, doctor_id, subject, face and progress with the playlist table. Here url may be
     * null and status has no default.
     */
    private static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE " + TABLE_DOWNLOAD + "(" +
            "_id" + " INTEGER NOT NULL PRIMARY KEY," +
            "id" + " TEXT NOT NULL," +
            "doctor_id" + " TEXT NOT NULL," +
            "user_id" + " INTEGER DEFAULT 0," +
            "subject" + " TEXT NOT NULL," +
            "face" + " TEXT NOT NULL DEFAULT \"\"," +
            "url" + " TEXT," +
            "progress" + " INTEGER DEFAULT 0," +
            "size" + " TEXT DEFAULT \"\"," +
            "status" + " INTEGER" +
            ")";


    HuiJiaYiDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, and both tables are created in the
        // same call.
        db.execSQL(CREATE_PLAYLIST_TABLE);
        db.execSQL(CREATE_DOWNLOAD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
