package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Paged withdrawal history; it has hasMore but no page number.
 */
public class WithdrawalRecord extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "hasMore")
        public boolean mHasMore;

        @c_2(a = "list")
        public List<Record> mRecordList;

        public static class Record {
            @c_2(a = "date")
            public String mDate;

            /**
             * The id arrives as a string in this response.
             */
            @c_2(a = "id")
            public String mId;

            @c_2(a = "remark")
            public String mRemark;
        }
    }

}
