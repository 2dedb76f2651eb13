/*
 * Local database record for a downloaded lesson. The query strings read rows of the "download"
 * table where user_id is 0 or equals the bound user; MAPPER turns each cursor row into a Download,
 * and Builder collects ContentValues for writing a row. Column names in the queries, MAPPER and
 * Builder must agree.
 */
package com.lansano.app.android.huijiayi.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lansano.app.android.huijiayi.util.CursorHelper;

import rx.functions.Func1;

public class Download {

    public static final String TABLE = "download";

    /**
     * Bind order is the user id, then the row offset. The page size of 20 is written into the SQL,
     * so an offset of 40 returns rows 41 to 60.
     */
    public static final String QUERY =
            "SELECT * FROM " + TABLE
                    + " WHERE user_id = 0 OR user_id = ?"
                    + " LIMIT 20 OFFSET ?";
    public static final String QUERY_WITH_ID =
            "SELECT * FROM " + TABLE
                    + " WHERE id = ? AND (user_id = 0 OR user_id = ?)";

    /**
     * Counts by _id, the column Builder.id(long) fills, while filtering on the separate string id
     * column.
     */
    public static final String QUERY_COUNT =
            "SELECT COUNT(_id) as item_count FROM " + TABLE
                    + " WHERE id = ? AND (user_id = 0 OR user_id = ?)";

    /**
     * Used with MAPPER_STATUS to read only the status integer.
     */
    public static final String QUERY_STATUS =
            "SELECT status FROM " + TABLE
                    + " WHERE id = ? AND (user_id = 0 OR user_id = ?)";


    public String mId;
    public String mDoctorId;
    public String mSubject;
    public String mFace;
    public String mUrl;
    public String mSize;
    public int mProgress;
    public int mStatus;

    /**
     * Copies eight columns by name through CursorHelper; user_id and _id are not copied onto the
     * object.
     */
    public static final Func1<Cursor, Download> MAPPER = new Func1<Cursor, Download>() {
        @Override
        public Download call(Cursor cursor) {
            final Download download = new Download();
            download.mId = CursorHelper.getString(cursor, "id");
            download.mDoctorId = CursorHelper.getString(cursor, "doctor_id");
            download.mSubject = CursorHelper.getString(cursor, "subject");
            download.mFace = CursorHelper.getString(cursor, "face");
            download.mUrl = CursorHelper.getString(cursor, "url");
            download.mSize = CursorHelper.getString(cursor, "size");
            download.mProgress = CursorHelper.getInt(cursor, "progress");
            download.mStatus = CursorHelper.getInt(cursor, "status");

            return download;
        }
    };

    public static final Func1<Cursor, Integer> MAPPER_STATUS = new Func1<Cursor, Integer>() {
        @Override
        public Integer call(Cursor cursor) {
            return CursorHelper.getInt(cursor, "status");
        }
    };


    /**
     * Repeats the LIMIT 20 written in QUERY; the code does not link the two, so each must be
     * changed with the other.
     */
    public static final int LIMIT_COUNT = 20;

    /**
     * Each setter puts one column and returns the same Builder for chaining. build returns the
     * held ContentValues itself, so setter calls made after build still change it.
     */
    public static final class Builder {
        private final ContentValues values = new ContentValues();

        /**
         * The two id overloads fill different columns: the long goes to "_id" and the String goes
         * to "id".
         */
        public Builder id(long id) {
            values.put("_id", id);
            return this;
        }

        public Builder id(String id) {
            values.put("id", id);
            return this;
        }

        public Builder doctorId(int doctorId) {
            values.put("doctor_id", doctorId);
            return this;
        }

        public Builder userId(int userId) {
            values.put("user_id", userId);
            return this;
        }

        public Builder subject(String subject) {
            values.put("subject", subject);
            return this;
        }

        public Builder face(String face) {
            values.put("face", face);
            return this;
        }

        public Builder url(String url) {
            values.put("url", url);
            return this;
        }

        public Builder progress(int progress) {
            values.put("progress", progress);
            return this;
        }

        public Builder size(String size) {
            values.put("size", size);
            return this;
        }

        public Builder status(int status) {
            values.put("status", status);
            return this;
        }

        public ContentValues build() {
            return values;
        }
    }
}
