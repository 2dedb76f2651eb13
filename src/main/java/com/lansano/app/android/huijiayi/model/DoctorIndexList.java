/*
 * Paged doctor list response. Its nested DoctorList has the same fields as Index.Data.DoctorList
 * but is a separate class, so a change to one does not reach the other.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorIndexList extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("doctor_list")
        public DoctorList mDoctorList;

        public static class DoctorList {

            @SerializedName("list")
            public List<Doctor> mList;

            @SerializedName("page")
            public int mPage;

            @SerializedName("hasMore")
            public boolean mHasMore;

        }
    }
}
