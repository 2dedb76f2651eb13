/*
 * Static helpers that read a typed value from the current row of a Cursor by column name.
 */
package com.lansano.app.android.huijiayi.util;

import android.database.Cursor;

public final class CursorHelper {

    public static final int FALSE_VALUE = 0;
    private static final int TRUE_VALUE = 1;

    public static String getString(Cursor cursor, String columnName) {
        // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, and
        // every getter here uses it.
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static boolean getBoolean(Cursor cursor, String columnName) {
        // Only 1 reads as true; 0, 2 or -1 all read as false.
        return getInt(cursor, columnName) == TRUE_VALUE;
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    private CursorHelper() {
        throw new AssertionError("No instances.");
    }
}
