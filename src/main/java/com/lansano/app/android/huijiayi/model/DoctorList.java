package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Flat doctor list. total is an int here.
 */
public class DoctorList extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "title")
        public String mTitle;

        @c_2(a = "total")
        public int mTotal;

        @c_2(a = "list")
        public List<Doctor> mList;

        @c_2(a = "hasMore")
        public boolean mHasMore;

    }
}
