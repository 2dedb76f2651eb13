package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Paged list of lessons. Here total is a string, unlike the int in DoctorSaidList.
 */
public class Buyed extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "total")
        public String mTotal;

        @c_2(a = "list")
        public List<DoctorSaid> mList;

        @c_2(a = "hasMore")
        public boolean mHasMore;
    }
}
