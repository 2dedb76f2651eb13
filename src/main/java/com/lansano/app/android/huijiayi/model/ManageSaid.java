package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Paged list response; hasMore and page describe the position in a paged listing.
 */
public class ManageSaid extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "total")
        public int mTotal;

        @c_2(a = "hasMore")
        public boolean mHasMore;

        @c_2(a = "page")
        public int mPage;

        @c_2(a = "list")
        public List<Said> mSaidList;

        /**
         * Most numeric-looking fields here are strings, so callers must parse them before doing
         * arithmetic.
         */
        public static class Said {
            @c_2(a = "sale_num")
            public String mSaleNum;

            @c_2(a = "support_num")
            public String mSupportNum;

            @c_2(a = "course_id")
            public String mCourseId;

            /**
             * Status is the one int field in this item.
             */
            @c_2(a = "status")
            public int mStatus;

            @c_2(a = "is_free")
            public String mIsFree;

            @c_2(a = "addtime")
            public String mAddtime;

            @c_2(a = "subject")
            public String mSubject;

            @c_2(a = "doctor_id")
            public String mDoctorId;
        }
    }
}
