/*
 * Gson maps a page of withdrawal records into this class. The hasMore flag tells whether another
 * page follows, and the list holds Record entries.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawalRecord extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("hasMore")
        public boolean mHasMore;

        @SerializedName("list")
        public List<Record> mRecordList;

        /**
         * Each record keeps its date, id and remark as strings, with the id a String and not an
         * int.
         */
        public static class Record {
            @SerializedName("date")
            public String mDate;

            @SerializedName("id")
            public String mId;

            @SerializedName("remark")
            public String mRemark;
        }
    }

}
