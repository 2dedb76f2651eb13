package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Lesson list with an int total and a hasMore flag.
 */
public class DoctorSaidList extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "total")
        public int mTotal;

        @c_2(a = "list")
        public List<DoctorSaid> mDoctorSaidList;

        @c_2(a = "hasMore")
        public boolean mHasMore;
    }
}
