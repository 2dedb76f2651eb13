/*
 * Gson maps a paged list response into this class: "data" holds the total, the page number, a
 * hasMore flag and a list of Said entries. Each Said is one course row with its counts, status and
 * owner id.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManageSaid extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("total")
        public int mTotal;

        /**
         * Together with mPage, this lets a caller decide whether to ask for the next page; Gson
         * leaves it false when the key is absent.
         */
        @SerializedName("hasMore")
        public boolean mHasMore;

        @SerializedName("page")
        public int mPage;

        @SerializedName("list")
        public List<Said> mSaidList;

        /**
         * Sale and support counts, course id, free flag, add time and doctor id are all declared
         * String. Numeric use of them needs parsing, while status alone is an int.
         */
        public static class Said {
            @SerializedName("sale_num")
            public String mSaleNum;

            @SerializedName("support_num")
            public String mSupportNum;

            @SerializedName("course_id")
            public String mCourseId;

            @SerializedName("status")
            public int mStatus;

            @SerializedName("is_free")
            public String mIsFree;

            @SerializedName("addtime")
            public String mAddtime;

            @SerializedName("subject")
            public String mSubject;

            @SerializedName("doctor_id")
            public String mDoctorId;
        }
    }
}
