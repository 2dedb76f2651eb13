/*
 * Paged response of DoctorSaid items with a hasMore flag; total arrives as a String here, while
 * DoctorSaidList reads the same key as an int.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Buyed extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("total")
        public String mTotal;

        @SerializedName("list")
        public List<DoctorSaid> mList;

        @SerializedName("hasMore")
        public boolean mHasMore;
    }
}
