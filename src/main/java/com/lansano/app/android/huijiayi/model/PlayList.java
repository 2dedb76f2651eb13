/*
 * Holds the SQL, cursor mappers and ContentValues builder for the local "playlist" table. Reads
 * run one of the query strings and pass each Cursor row through an RxJava Func1 mapper, which
 * yields a PlayList, a bare DoctorSaid, a count or a progress pair. Writes build their column
 * values with Builder. The course id goes in the "id" column, while "_id" is a separate row key
 * used by QUERY_COUNT and Builder.id(long).
 */
package com.lansano.app.android.huijiayi.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lansano.app.android.huijiayi.util.CursorHelper;

import rx.functions.Func1;

public class PlayList {

    public static final String TABLE = "playlist";

    /**
     * Rows come newest first, by last_play_time, which Builder.lastPlayTime sets.
     */
    public static final String QUERY = "SELECT * FROM playlist ORDER BY last_play_time DESC";

    /**
     * The scalar subquery adds an item_count column to the single most recent row, so one query
     * returns both the latest item and the table size. MAPPER picks the count up through its
     * column check.
     */
    public static final String QUERY_WITH_LAST_PLAY_TIME = "SELECT ( SELECT COUNT(*) FROM playlist) as item_count, * FROM playlist ORDER BY last_play_time DESC LIMIT 1";

    /**
     * The placeholder binds against "id", the course id, not the "_id" row key.
     */
    public static final String QUERY_WITH_ID = "SELECT * FROM playlist WHERE id = ?";

    /**
     * Selects only the two columns that MAPPER_PROGRESS reads.
     */
    public static final String QUERY_PROGRESS = "SELECT progress, duration FROM playlist WHERE id = ?";

    /**
     * Column alias shared by QUERY_WITH_LAST_PLAY_TIME and QUERY_COUNT; MAPPER and MAPPER_COUNT
     * read it by this name.
     */
    static final String ITEM_COUNT = "item_count";

    /**
     * Counts non-null _id values under the item_count alias, so MAPPER_COUNT can read the result.
     */
    public static final String QUERY_COUNT = "SELECT COUNT(_id) as item_count FROM playlist";

    /**
     * Has no WHERE clause, so it removes every row in the table.
     */
    public static final String DELETE = "DELETE FROM playlist";

    public DoctorSaid mDoctorSaid;

    /**
     * Stays 0 unless the cursor row carried an item_count column.
     */
    public int mItemCount;

    public int mProgress;

    public int mDuration;

    /**
     * Reads the cursor's current row without moving it. It rebuilds a DoctorSaid from the stored
     * columns, then adds the count, progress and duration. is_free is read as an int, although
     * Builder writes it from a boolean.
     */
    public static final Func1<Cursor, PlayList> MAPPER = new Func1<Cursor, PlayList>() {
        @Override
        public PlayList call(Cursor cursor) {
            DoctorSaid doctorSaid = new DoctorSaid();
            doctorSaid.mCourseId = CursorHelper.getString(cursor, "id");
            doctorSaid.mDoctorId = CursorHelper.getString(cursor, "doctor_id");
            doctorSaid.mSubject = CursorHelper.getString(cursor, "subject");
            doctorSaid.mFileUrl = CursorHelper.getString(cursor, "url");
            doctorSaid.mFace = CursorHelper.getString(cursor, "face");
            doctorSaid.mIsFree = CursorHelper.getInt(cursor, "is_free");
            doctorSaid.mHasBuy = CursorHelper.getBoolean(cursor, "is_buy");
            doctorSaid.mPrice = CursorHelper.getString(cursor, "price");

            PlayList playListItem = new PlayList();
            playListItem.mDoctorSaid = doctorSaid;
            // Cursor.getColumnIndex returns -1 for an absent column. Of the queries here, only
            // QUERY_WITH_LAST_PLAY_TIME adds item_count to the full row, so rows from QUERY or
            // QUERY_WITH_ID keep mItemCount at 0.
            if (cursor.getColumnIndex(ITEM_COUNT) != -1) {
                playListItem.mItemCount = CursorHelper.getInt(cursor, ITEM_COUNT);
            }
            // These columns are read without a check; they are present whenever the row comes from
            // a SELECT * on playlist.
            playListItem.mProgress = CursorHelper.getInt(cursor, "progress");
            playListItem.mDuration = CursorHelper.getInt(cursor, "duration");
            return playListItem;
        }
    };

    /**
     * Reads the same eight columns as MAPPER but returns only the DoctorSaid, without count,
     * progress or duration.
     */
    public static final Func1<Cursor, DoctorSaid> MAPPER_SIDE = new Func1<Cursor, DoctorSaid>() {
        @Override
        public DoctorSaid call(Cursor cursor) {
            DoctorSaid doctorSaid = new DoctorSaid();
            doctorSaid.mCourseId = CursorHelper.getString(cursor, "id");
            doctorSaid.mDoctorId = CursorHelper.getString(cursor, "doctor_id");
            doctorSaid.mSubject = CursorHelper.getString(cursor, "subject");
            doctorSaid.mFileUrl = CursorHelper.getString(cursor, "url");
            doctorSaid.mFace = CursorHelper.getString(cursor, "face");
            doctorSaid.mIsFree = CursorHelper.getInt(cursor, "is_free");
            doctorSaid.mHasBuy = CursorHelper.getBoolean(cursor, "is_buy");
            doctorSaid.mPrice = CursorHelper.getString(cursor, "price");
            return doctorSaid;
        }
    };

    /**
     * Expects a row with the item_count alias, as QUERY_COUNT produces.
     */
    public static final Func1<Cursor, Integer> MAPPER_COUNT = new Func1<Cursor, Integer>() {
        @Override
        public Integer call(Cursor cursor) {
            return CursorHelper.getInt(cursor, ITEM_COUNT);
        }
    };

    /**
     * Index 0 is progress and index 1 is duration; a row with progress 30 and duration 120 gives
     * {30, 120}.
     */
    public static final Func1<Cursor, Integer[]> MAPPER_PROGRESS = new Func1<Cursor, Integer[]>() {
        @Override
        public Integer[] call(Cursor cursor) {
            return new Integer[]{
                    CursorHelper.getInt(cursor, "progress"),
                    CursorHelper.getInt(cursor, "duration")
            };
        }
    };

    /**
     * Each setter puts one column into a single ContentValues and returns this for chaining.
     * Calling the same setter twice keeps only the later value.
     */
    public static final class Builder {
        private final ContentValues values = new ContentValues();

        /**
         * Overload resolution picks the column: id(5L) writes "_id", while id(5) with an int
         * writes the course-id column "id".
         */
        public Builder id(long id) {
            values.put("_id", id);
            return this;
        }

        public Builder id(int id) {
            values.put("id", id);
            return this;
        }

        /**
         * Written as an int, though MAPPER reads doctor_id back as a String.
         */
        public Builder doctorId(int id) {
            values.put("doctor_id", id);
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

        /**
         * The mappers do not read the "singer" column.
         */
        public Builder singer(String singer) {
            values.put("singer", singer);
            return this;
        }

        /**
         * Stored from a boolean; MAPPER reads is_free back with getInt and is_buy with getBoolean.
         */
        public Builder isFree(boolean isFree) {
            values.put("is_free", isFree);
            return this;
        }

        public Builder isBuy(boolean isBuy) {
            values.put("is_buy", isBuy);
            return this;
        }

        public Builder price(String price) {
            values.put("price", price);
            return this;
        }

        public Builder progress(int progress) {
            values.put("progress", progress);
            return this;
        }

        public Builder duration(int duration) {
            values.put("duration", duration);
            return this;
        }

        /**
         * This value sets the order in QUERY and picks the row returned by
         * QUERY_WITH_LAST_PLAY_TIME.
         */
        public Builder lastPlayTime(long lastPlayTime) {
            values.put("last_play_time", lastPlayTime);
            return this;
        }

        /**
         * Returns the builder's own ContentValues, so setters called after build() still change
         * the returned object.
         */
        public ContentValues build() {
            return values;
        }
    }
}
