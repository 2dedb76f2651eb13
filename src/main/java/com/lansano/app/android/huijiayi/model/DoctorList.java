/*
 * Response wrapper for a titled list of Doctor entries; unlike DoctorIndexList it reports an
 * integer total instead of a page number, plus a hasMore flag.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorList extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("title")
        public String mTitle;

        @SerializedName("total")
        public int mTotal;

        @SerializedName("list")
        public List<Doctor> mList;

        @SerializedName("hasMore")
        public boolean mHasMore;

    }
}
