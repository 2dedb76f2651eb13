/*
 * Paged DoctorSaid list response with an integer total. Buyed has the same shape but keeps total
 * as a String.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorSaidList extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("total")
        public int mTotal;

        @SerializedName("list")
        public List<DoctorSaid> mDoctorSaidList;

        @SerializedName("hasMore")
        public boolean mHasMore;
    }
}
